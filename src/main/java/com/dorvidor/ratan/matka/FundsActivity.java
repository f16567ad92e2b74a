/*
 * Serves as the Funds tab: it shows the stored wallet balance and opens the add, withdraw, history
 * and bank-detail screens from six cards. A bottom navigation bar switches tabs by starting the
 * matching activity with CLEAR_TOP and finishing this one. The Funds item is marked before the
 * listener is attached, so opening this screen does not navigate away. The back key, the back
 * arrow and Up all select Home, which sends the user to MainActivity instead of popping this
 * screen.
 */
package com.dorvidor.ratan.matka;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class FundsActivity extends AppCompatActivity implements View.OnClickListener {

    private BottomNavigationView bottomNavigationView;
    private ImageView ivback;
    private TextView tvlatBalance;
    /**
     * Each card opens a separate screen through onClick.
     */
    private CardView cvAddFund, cvWithdrawFund, cvFundDepositHistory, cvFundWithdrawalHistory,
            cvAddBankDetails, cvBankChangeHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funds);

        initViews();
        bindViews();
    }


    private void initViews() {
        ivback = findViewById(R.id.ivBack);
        tvlatBalance = findViewById(R.id.tvlatBalance);

        cvAddFund = findViewById(R.id.cvAddFund);
        cvWithdrawFund = findViewById(R.id.cvWithdrawFund);
        cvFundDepositHistory = findViewById(R.id.cvFundDepositHistory);
        cvFundWithdrawalHistory = findViewById(R.id.cvFundWithdrawalHistory);
        cvAddBankDetails = findViewById(R.id.cvAddBankDetails);
        cvBankChangeHistory = findViewById(R.id.cvBankChangeHistory);

        //bottom_navigation_view
        bottomNavigationView = findViewById(R.id.bottomNavigation);
        // Must run before bindViews attaches the listener; otherwise selecting this tab here would
        // fire the navigation switch.
        bottomNavigationView.setSelectedItemId(R.id.mFunds);

        Utility preferences = new Utility(FundsActivity.this);
        // Reads the wallet value under the key wallet, passing 0.00 as the default argument, and
        // shows it unchanged as text.
        String Wallet = preferences.getSharedValue("wallet", "0.00");
        tvlatBalance.setText(Wallet);
    }

    private void bindViews() {
        ivback.setOnClickListener(this);
        cvAddFund.setOnClickListener(this);
        cvWithdrawFund.setOnClickListener(this);
        cvFundDepositHistory.setOnClickListener(this);
        cvFundWithdrawalHistory.setOnClickListener(this);
        cvAddBankDetails.setOnClickListener(this);
        cvBankChangeHistory.setOnClickListener(this);

        // Each tab other than Funds starts its activity and then finishes this one, so tabs
        // replace each other instead of stacking.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.mHome:
                    Intent inHome = new Intent(getApplicationContext(), MainActivity.class);
                    // CLEAR_TOP removes any activities stacked above an existing MainActivity in
                    // the task.
                    inHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(inHome);
                    finish();
                    return true;

                case R.id.mMyBids:
                    Intent inMyBids = new Intent(getApplicationContext(), MyBidsActivity.class);
                    inMyBids.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inMyBids.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(inMyBids);
                    finish();
                    return true;

                // Reselecting Funds keeps this screen and reports the item as handled.
                case R.id.mFunds:
                    return true;
                case R.id.mPassbook:
                    Intent inPassbook = new Intent(getApplicationContext(), PassbookActivity.class);
                    inPassbook.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inPassbook.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Tells PassbookActivity that it was opened from the bottom bar.
                    inPassbook.putExtra("FragmentFrom", "BottomNavigation");
                    startActivity(inPassbook);
                    finish();
                    return true;

                case R.id.mSupport:
                    Intent inSupport = new Intent(getApplicationContext(), SupportActivity.class);
                    inSupport.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inSupport.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(inSupport);
                    finish();
                    return true;
            }
            // Unknown item ids return false, so the bar does not mark them as selected.
            return false;
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Card taps open their screens on top of this one without finishing it, so back returns
        // here.
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.cvWithdrawFund:
                startActivity(new Intent(this, WithdrawFundActivity.class));
                break;
            case R.id.cvAddFund:
                startActivity(new Intent(this, AddFundActivity.class));
                break;
            case R.id.cvFundWithdrawalHistory:
                startActivity(new Intent(this, FundWithdrawHistoryActivity.class));
                break;
            case R.id.cvFundDepositHistory:
                startActivity(new Intent(this, FundDepositHistoryActivity.class));
                break;
            case R.id.cvAddBankDetails:
                startActivity(new Intent(this, WithdrawDetails.class));
                break;
            case R.id.cvBankChangeHistory:
                startActivity(new Intent(this, BankChangeHistoryActivity.class));
                break;
        }

    }
    @Override
    public void onBackPressed() {
        // Selecting Home fires the navigation listener, which opens MainActivity and finishes this
        // screen.
        bottomNavigationView.setSelectedItemId(R.id.mHome);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is routed through the same Home navigation and reported as
        // consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up action also goes to Home instead of the parent screen.
        onBackPressed();
        return true;
    }

}
