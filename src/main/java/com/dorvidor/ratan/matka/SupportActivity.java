/*
 * Support screen that shows a four-option dialog every time it resumes. Three options close the
 * dialog and open a new ZohoSalesIQ chat under the "Online" department; Cancel goes to the home
 * screen. The bottom navigation is preselected on support. Its other items start their screens
 * with clear-top and new-task flags and then finish this one. The web view gets this activity as
 * its listener, but every callback is empty.
 */
package com.dorvidor.ratan.matka;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zoho.salesiqembed.ZohoSalesIQ;

import im.delight.android.webview.AdvancedWebView;

public class SupportActivity extends AppCompatActivity implements AdvancedWebView.Listener {

    private BottomNavigationView bottomNavigationView;
    /**
     * Holds the dialog currently on screen; it is replaced on each resume, and the button handlers
     * dismiss through it.
     */
    private AlertDialog mSupportDialog;
    AdvancedWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        initViews();
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the chat screen shows the options again.
        showSupportDialog();

    }

    /**
     * Sets the chat theme, uses the department string as both department and title, and opens a
     * new chat each time.
     */
    private void loadZohoChat(String department, String inquiry) {
        // Apply the theme

        ZohoSalesIQ.setTheme(R.style.ZohoChatTheme);

        // Set the department for the chat
        ZohoSalesIQ.Chat.setDepartment(department);

        // Set the title of the chat
        ZohoSalesIQ.Chat.setTitle(department);

        ZohoSalesIQ.Chat.openNewChat();
    }

    private void showSupportDialog() {
        // Check if an alert dialog is already showing and dismiss it
        if (mSupportDialog != null && mSupportDialog.isShowing()) {
            mSupportDialog.dismiss();
            mSupportDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Inflate the custom layout
        View customLayout = getLayoutInflater().inflate(R.layout.dialog_support_options, null);
        builder.setView(customLayout);

        // Find buttons in the custom layout
        Button btnDeposit = customLayout.findViewById(R.id.btnDeposit);
        Button btnWithdraw = customLayout.findViewById(R.id.btnWithdraw);
        Button btnOther = customLayout.findViewById(R.id.btnOther);
        Button btnCancel = customLayout.findViewById(R.id.btnCancel);

        // Set onClick listeners
        btnDeposit.setOnClickListener(v -> {
            // The dialog is dismissed before the chat opens, so it does not stay behind the chat
            // screen.
            if (mSupportDialog != null) {
                mSupportDialog.dismiss();


                loadZohoChat("Online", "I want to deposit funds.");
            }
        });

        btnWithdraw.setOnClickListener(v -> {
            if (mSupportDialog != null) {
                mSupportDialog.dismiss();



                loadZohoChat("Online","I want to withdraw funds.");
            }
        });

        btnOther.setOnClickListener(v -> {
            if (mSupportDialog != null) {
                mSupportDialog.dismiss();
                loadZohoChat("Online","I have a different inquiry.");
            }
        });

        btnCancel.setOnClickListener(v -> {
            if (mSupportDialog != null) {
                mSupportDialog.dismiss();
                // Cancel leaves support entirely and returns to home instead of just closing the
                // dialog.
                navigateToHomeActivity();
            }
        });

        // Create and show the dialog
        mSupportDialog = builder.create();
        mSupportDialog.show();
    }


    private void navigateToHomeActivity() {
        Intent inHome = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP with NEW_TASK removes activities above an existing MainActivity in its task;
        // finish() then drops this screen from the back stack.
        inHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        inHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(inHome);
        finish();
    }


    private void initViews() {
        mWebView = findViewById(R.id.webview);
        bottomNavigationView=findViewById(R.id.bottomNavigation);
        // This runs before bindViews attaches the listener, so preselecting the support item does
        // not trigger navigation.
        bottomNavigationView.setSelectedItemId(R.id.mSupport);


    }

    private void bindViews() {


        // The first argument is the activity that hosts the web view; the second receives the page
        // callbacks below.
        mWebView.setListener(this, this);

        bottomNavigationView.setOnItemSelectedListener(item -> {
            switch (item.getItemId()){

                case R.id.mFunds:
                    Intent inFunds = new Intent(getApplicationContext(), FundsActivity.class);
                    inFunds.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    inFunds.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(inFunds);
                    finish();
                    return true;

                case R.id.mHome:
                    navigateToHomeActivity();
                    return true;


                case R.id.mMyBids:
                    Intent inMyBids = new Intent(getApplicationContext(), MyBidsActivity.class);
                    inMyBids.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    inMyBids.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(inMyBids);
                    finish();
                    return true;

                case R.id.mPassbook:
                    Intent inPassbook = new Intent(getApplicationContext(), PassbookActivity.class);
                    inPassbook.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    inPassbook.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Passes the key "FragmentFrom" with the value "BottomNavigation" for
                    // PassbookActivity to read.
                    inPassbook.putExtra("FragmentFrom","BottomNavigation");
                    startActivity(inPassbook);
                    finish();
                    return true;

                case R.id.mSupport:

                    // Already on this screen: returning true keeps the item selected and starts
                    // nothing.
                    return true;

                default:
                    // Returning false leaves the current selection unchanged for unknown items.
                    return false;
            }
        });
    }

    /**
     * Page events are ignored; this and the callbacks below have empty bodies.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

}
