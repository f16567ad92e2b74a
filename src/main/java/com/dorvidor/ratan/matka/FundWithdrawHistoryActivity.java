/*
 * Shows the user's withdrawal history. onCreate finds the views, wires clicks, sets the
 * transaction endpoint and calls apicall. apicall posts the mobile number saved in preferences and
 * parses the data array of the reply into TransactionsResponseData objects with Gson. Records
 * whose remark is not Deposit and whose type is 0 go to FundsWithdrawHistoryListAdapter, and the
 * screen switches between the list and an empty placeholder. Parse and network failures show the
 * placeholder.
 */
package com.dorvidor.ratan.matka;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorvidor.ratan.matka.adapters.FundsWithdrawHistoryListAdapter;
import com.dorvidor.ratan.matka.models.TransactionsResponseData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundWithdrawHistoryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Lazily created in apicall and reused across calls; stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    /**
     * Progress dialog covering the request, hidden by both the success and the failure callback.
     */
    ViewDialog progressDialog;
    String url;
    private ImageView ivBack;
    private RecyclerView recyclerview;
    private LinearLayout liLayNoListAvailableLayout;
    private Button btnPrevious, btnCount, btnNext;

    /**
     * Withdrawal records kept from the most recent reply; replaced on every reply and shared with
     * the adapter by reference.
     */
    private ArrayList<TransactionsResponseData> liWithdrawalHistory;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_fund_withdraw_history);

        initView();
        bindViews();
        // Assigned before apicall, which reads it when building the request.
        url = Constants.prefix + getString(R.string.transaction);
        apicall();
    }

    private void initView() {
        recyclerview = findViewById(R.id.recyclerview);
        liLayNoListAvailableLayout = findViewById(R.id.liLayNoListAvailableLayout);

        ivBack = findViewById(R.id.ivBack);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnCount = findViewById(R.id.btnCount);
        btnNext = findViewById(R.id.btnNext);
    }

    private void bindViews() {
        ivBack.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnCount.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }

    }


    private void apicall() {
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();

        if (requestQueue == null) {
            // The application context keeps the queue from holding a reference to this activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        // Form POST to the transaction endpoint; the body is supplied by getParams, and both
        // callbacks arrive on the main thread.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // response
                Log.e("Response : ", response);
                // Closing the dialog first means it also goes away if parsing throws a
                // JSONException.
                progressDialog.hideDialog();
                try {

                    JSONObject root = new JSONObject(response);
                    ArrayList<TransactionsResponseData> liTransactions = new ArrayList<>();
                    JSONArray jsonArray = root.getJSONArray("data");
                    Gson gsonObj = new Gson();


                    for (int i = 0; jsonArray.length() > i; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each array element is serialised back to a string so Gson can map it
                        // onto the model class.
                        TransactionsResponseData transactionsResponseData = gsonObj.fromJson(String.valueOf(jsonObject), TransactionsResponseData.class);
                        liTransactions.add(transactionsResponseData);
                    }

                    liWithdrawalHistory = new ArrayList<>();

                    for (int j = 0; j < liTransactions.size(); j++) {
                        // Both tests must pass: a record with remark Withdraw and type 0 is kept,
                        // the same record with type 1 is dropped, and a record with remark Deposit
                        // is always dropped.
                        if (!liTransactions.get(j).remark.equals("Deposit") && liTransactions.get(j).type.equals("0")) {
                            liWithdrawalHistory.add(liTransactions.get(j));
                        }
                    }
                    FundsWithdrawHistoryListAdapter adapter = new FundsWithdrawHistoryListAdapter(FundWithdrawHistoryActivity.this, liWithdrawalHistory);
                    // Span count 1, so the grid shows one row per record.
                    recyclerview.setLayoutManager(new GridLayoutManager(FundWithdrawHistoryActivity.this, 1));
                    recyclerview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // No matching records: show the placeholder, hide the list and hide the
                    // counter button.
                    if (liWithdrawalHistory.size() < 1) {
                        liLayNoListAvailableLayout.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                        int currentPage = recyclerview.getItemDecorationCount();
                        int totalCount = liWithdrawalHistory.size();
                        btnCount.setVisibility(View.GONE);
                    } else {
                        liLayNoListAvailableLayout.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                        int currentPage = recyclerview.getItemDecorationCount();
                        int totalCount = liWithdrawalHistory.size();
                        btnCount.setVisibility(View.VISIBLE);
                        // Counter shows page one over the record count, for example 3 withdrawals
                        // give 1/3.
                        btnCount.setText("1/" + totalCount);
                    }
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                    progressDialog.hideDialog();
                    liLayNoListAvailableLayout.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                error.printStackTrace();
                progressDialog.hideDialog();
                // Shown for every Volley failure, whether the cause is a timeout, no connection or
                // an error status from the server.
                Toast.makeText(FundWithdrawHistoryActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                liLayNoListAvailableLayout.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Read when Volley builds the body; a missing mobile entry puts null into the map.
                SharedPreferences preferences = getSharedPreferences(Constants.prefs, MODE_PRIVATE);
                String mobile = preferences.getString("mobile", null);
                params.put("mobile", mobile);
                Log.e("Request Params : ", params.toString());

                return params;
            }
        };
        // Initial timeout of zero milliseconds, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue stops its dispatcher threads, so pending requests are not sent once
        // the screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
