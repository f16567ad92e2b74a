/*
 * Shows the signed-in user's passbook: it POSTs the stored mobile number to the transaction
 * endpoint, turns each element of the response's "data" array into a TransactionsResponseData, and
 * lists the kept entries under a fixed horizontal header row. onCreate wires the views, builds the
 * URL and starts the request. The response callback fills liTransactions and sets the paging
 * counters that the Previous and Next buttons then move through in steps of three. The bottom
 * navigation bar switches to the app's other screens, and every back action is sent through it to
 * the home item.
 */
package com.dorvidor.ratan.matka;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorvidor.ratan.matka.adapters.HorizontalAdapter;
import com.dorvidor.ratan.matka.adapters.PassbookListAdapter;
import com.dorvidor.ratan.matka.models.TransactionsResponseData;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassbookActivity extends AppCompatActivity implements View.OnClickListener {

    private RequestQueue requestQueue;
    private LinearLayout liLayNoListAvailableLayout;
    private RecyclerView recyclerview;
    private ArrayList<TransactionsResponseData> liTransactions;
    private ImageView ivBack;
    private String url;
    ViewDialog progressDialog;
    private Button btnPrevious, btnCount, btnNext;
    private String sFragmentFrom;
    private BottomNavigationView bottomNavigationView;
    /**
     * One-based index of the row the paging buttons last scrolled to, and the number of rows
     * loaded; both feed the "current/total" text on btnCount.
     */
    private int iRvCurrentPosition, iRvTotalItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_passbook);
        // initView must run before bindViews, because bindViews attaches listeners to the fields
        // initView assigns. The url must be set before apicall, because the request reads it when
        // it is built.
        initView();
        bindViews();

        url = Constants.prefix + getString(R.string.transaction);
        apicall();
    }

    private void initView() {
        sFragmentFrom = getIntent().getStringExtra("FragmentFrom");
        RecyclerView recyclerViewTop = findViewById(R.id.recyclerViewTop);
        recyclerview = findViewById(R.id.recyclerview);
        liLayNoListAvailableLayout = findViewById(R.id.liLayNoListAvailableLayout);
        ivBack = findViewById(R.id.ivBack);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnCount = findViewById(R.id.btnCount);
        btnNext = findViewById(R.id.btnNext);
        bottomNavigationView = findViewById(R.id.bottomNavigation);
        // Selecting the passbook item here runs before bindViews attaches the selection listener,
        // so it only highlights the item and starts no navigation.
        bottomNavigationView.setSelectedItemId(R.id.mPassbook);

        // The bar is visible only when the launching intent's "FragmentFrom" extra equals
        // "BottomNavigation". A missing extra or any other value hides it.
        if (sFragmentFrom != null) {
            if (sFragmentFrom.equals("BottomNavigation"))
                bottomNavigationView.setVisibility(View.VISIBLE);
            else
                bottomNavigationView.setVisibility(View.GONE);
        } else
            bottomNavigationView.setVisibility(View.GONE);

        // The column titles scroll sideways as one fixed header row, separate from the vertical
        // transaction list below.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewTop.setLayoutManager(layoutManager);

        List<String> data = new ArrayList<>();

        data.add("Transaction Date");
        data.add("Particulars");
        data.add("previous amount");
        data.add("transaction amount");
        data.add("current amount");

        HorizontalAdapter adapter = new HorizontalAdapter(data);

        recyclerViewTop.setAdapter(adapter);
    }

    private void bindViews() {
        ivBack.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnCount.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // Every item except the passbook one opens its screen with NEW_TASK and CLEAR_TOP and
        // finishes this activity. Returning true marks the item as selected; an unknown id returns
        // false and nothing changes.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.mHome:
                    Intent inHome = new Intent(getApplicationContext(), MainActivity.class);
                    inHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(inHome);
                    finish();
                    return true;
                case R.id.mPassbook:
                    //nothing
                    return true;
                case R.id.mMyBids:
                    Intent inMyBids = new Intent(getApplicationContext(), MyBidsActivity.class);
                    inMyBids.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inMyBids.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(inMyBids);
                    finish();
                    return true;
                case R.id.mFunds:
                    Intent inFunds = new Intent(getApplicationContext(), FundsActivity.class);
                    inFunds.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inFunds.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(inFunds);
                    finish();
                    return true;
                case R.id.mSupport:
                    Intent inSupport = new Intent(getApplicationContext(), SupportActivity.class);
                    inSupport.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inSupport.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(inSupport);

                    finish();
                    return true;
                default:
                    return false;

            }
        });
    }

    @Override
    public void onClick(View view) {
        // btnCount is registered as a listener but has no case here, so tapping it does nothing.
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.btnNext:
                // Next moves three rows forward only while a full step stays below the total. With
                // 10 rows it goes from 1 to 4 to 7; at 7 the check 10 > 10 fails, so it stays at
                // 7.
                if (iRvTotalItemCount > iRvCurrentPosition + 3) {
                    iRvCurrentPosition += 3;
                    justScroll(iRvCurrentPosition);
                    btnCount.setText(iRvCurrentPosition + "/" + iRvTotalItemCount);
                }
                break;
            case R.id.btnPrevious:
                // Previous moves back only while the result stays above zero. From 7 it goes to 4
                // and then 1; at 1 the check -2 > 0 fails.
                if (iRvCurrentPosition - 3 > 0) {
                    iRvCurrentPosition -= 3;
                    justScroll(iRvCurrentPosition);
                    btnCount.setText(iRvCurrentPosition + "/" + iRvTotalItemCount);
                }
                break;
        }
    }

    /**
     * The scroll is posted after 500 ms and subtracts one, because the counter is one-based and
     * smoothScrollToPosition takes a zero-based adapter index.
     */
    public void justScroll(final int position) {
        recyclerview.postDelayed(new Runnable() {

            @Override
            public void run() {
                recyclerview.smoothScrollToPosition(position - 1);
            }
        }, 500);
    }

    private void apicall() {
        // A new progress dialog is made for each call. Every path through the callbacks hides it
        // again.
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        // The queue is created once and reused by later calls. onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.e("Response : ", response);
                        progressDialog.hideDialog();
                        try {
                            // A body that is not JSON, or has no "data" array, throws
                            // JSONException and lands in the catch branch below, which shows the
                            // empty-list layout.
                            JSONObject root = new JSONObject(response);
                            liTransactions = new ArrayList<>();
                            JSONArray jsonArray = root.getJSONArray("data");
                            Gson gsonObj = new Gson();
                            for (int i = 0; jsonArray.length() > i; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                TransactionsResponseData transactionsResponseData = gsonObj.fromJson(String.valueOf(jsonObject), TransactionsResponseData.class);
                                // bet placements are left out of the passbook
                                if (!("Bet placed".equals(transactionsResponseData.remark)))
                                    liTransactions.add(transactionsResponseData);
                            }

                            // A new adapter and layout manager are set on each response, so a
                            // reload replaces the whole list instead of adding to it.
                            PassbookListAdapter rc = new PassbookListAdapter(PassbookActivity.this, liTransactions);
                            recyclerview.setLayoutManager(new GridLayoutManager(PassbookActivity.this, 1));
                            recyclerview.setAdapter(rc);
                            rc.notifyDataSetChanged();

                            liLayNoListAvailableLayout.setVisibility(liTransactions.isEmpty() ? View.VISIBLE : View.GONE);
                            recyclerview.setVisibility(liTransactions.isEmpty() ? View.GONE : View.VISIBLE);
                            // When no rows are kept, the position keeps its old value (0 on the
                            // first load), so the counter reads "0/0".
                            if (!liTransactions.isEmpty())
                                iRvCurrentPosition = 1;
                            iRvTotalItemCount = liTransactions.size();
                            btnCount.setText(iRvCurrentPosition + "/" + iRvTotalItemCount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.hideDialog();
                            liLayNoListAvailableLayout.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.GONE);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        error.printStackTrace();
                        progressDialog.hideDialog();
                        // Any Volley failure, whether a network error or an error status, shows
                        // the same toast and the empty-list layout.
                        Toast.makeText(PassbookActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                        liLayNoListAvailableLayout.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                SharedPreferences prefs = getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);
                params.put("mobile", prefs.getString("mobile", null));
                Log.e("Request Params : ", params.toString());
                return params;
            }
        };
        // The policy sets a 0 ms initial timeout and keeps Volley's default retry count and
        // backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    @Override
    public void onBackPressed() {
        // Selecting the home item fires the navigation listener, which opens MainActivity and
        // finishes this screen. This happens even when the bar is hidden.
        bottomNavigationView.setSelectedItemId(R.id.mHome);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and routed through the same home navigation as
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers, so queued requests are not processed after
            // the activity is gone.
            requestQueue.stop();
        }
    }
}
