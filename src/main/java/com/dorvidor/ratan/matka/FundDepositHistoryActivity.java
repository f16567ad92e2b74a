/*
 * Shows the user's deposit history. onCreate looks up the views and wires clicks. It builds the
 * endpoint from Constants.prefix and the transaction string resource, then calls apicall, which
 * posts the stored mobile number through Volley. The response's data array is mapped by Gson into
 * transaction records, and only those whose remark is exactly Deposit are kept for
 * FundsDepositHistoryListAdapter in a one-column grid. An empty result, a JSON error and a network
 * error each show the empty-list layout instead of the list.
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
import com.dorvidor.ratan.matka.models.TransactionsResponseData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundDepositHistoryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created lazily on the first apicall and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    /**
     * Loading dialog shown before the request is queued and hidden by both the success and the
     * error callback.
     */
    ViewDialog progressDialog;
    String url;
    private ImageView ivBack;
    private RecyclerView recyclerview;
    private LinearLayout liLayNoListAvailableLayout;
    private Button btnPrevious, btnCount, btnNext;

    /**
     * Deposit entries from the latest response; rebuilt from scratch on each response and handed
     * to the adapter by reference.
     */
    private ArrayList<TransactionsResponseData> liDepositHistory;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_fund_deposit_history);

        initView();
        bindViews();
        // Must be set before apicall, because the request is built from this field.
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
            // Built on the application context, so the queue does not hold on to this activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        // POST request whose form body comes from getParams below; Volley delivers both callbacks
        // on the main thread, so they can update views directly.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // response
                Log.e("Response : ", response);
                // Hidden before parsing, so the dialog also closes when the JSON turns out to be
                // malformed.
                progressDialog.hideDialog();
                try {
                    JSONObject root = new JSONObject(response);
                    ArrayList<TransactionsResponseData> liTransactions = new ArrayList<>();
                    JSONArray jsonArray = root.getJSONArray("data");
                    Gson gsonObj = new Gson();

                    for (int i = 0; jsonArray.length() > i; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each element is turned back into JSON text and mapped field by field
                        // onto TransactionsResponseData.
                        TransactionsResponseData transactionsResponseData = gsonObj.fromJson(String.valueOf(jsonObject), TransactionsResponseData.class);
                       liTransactions.add(transactionsResponseData);
                    }

                    liDepositHistory = new ArrayList<>();

                    for (int j = 0; j < liTransactions.size(); j++) {
                        // Exact, case-sensitive match, so a remark such as deposit or Deposit
                        // Bonus is left out.
                        if (liTransactions.get(j).remark.equals("Deposit")) {
                            liDepositHistory.add(liTransactions.get(j));
                        }
                    }
                    FundsDepositHistoryListAdapter adapter = new FundsDepositHistoryListAdapter(FundDepositHistoryActivity.this, liDepositHistory);
                    // A span count of 1 lays the grid out as a single column.
                    recyclerview.setLayoutManager(new GridLayoutManager(FundDepositHistoryActivity.this, 1));
                    recyclerview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                        // With no entries the placeholder shows and the list and counter hide;
                        // with entries it is the reverse.
                        liLayNoListAvailableLayout.setVisibility(liDepositHistory.isEmpty() ? View.VISIBLE : View.GONE);
                        recyclerview.setVisibility(liDepositHistory.isEmpty() ? View.GONE : View.VISIBLE);
                        btnCount.setVisibility(liDepositHistory.isEmpty() ? View.GONE : View.VISIBLE);
                        int currentPage = recyclerview.getItemDecorationCount();
                        int totalCount = liDepositHistory.size();
                        // Counter text is the first page over the entry count: 5 deposits give
                        // 1/5, and an empty list gives 1/0 on the hidden button.
                        btnCount.setText("1/" + totalCount);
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
                // Every Volley error, including an error status from the server, shows this same
                // connectivity message.
                Toast.makeText(FundDepositHistoryActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                liLayNoListAvailableLayout.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The mobile number is read from the app's private preferences when the body is
                // built; if none is stored, the map holds null.
                SharedPreferences preferences = getSharedPreferences(Constants.prefs, MODE_PRIVATE);
                String mobile = preferences.getString("mobile", null);
                params.put("mobile", mobile);
                Log.e("Request Params : ", params.toString());

                return params;
            }
        };
        // Sets an initial timeout of zero milliseconds and keeps Volley's default retry count and
        // backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, so no request still waiting in it is sent after the
        // screen is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
