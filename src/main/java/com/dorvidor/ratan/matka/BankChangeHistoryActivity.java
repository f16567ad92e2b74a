/*
 * Shows the bank details saved under the BankUpdate keys as a single entry in a one-column list,
 * with Previous and Next buttons that move a one-based position counter in steps of three and
 * scroll the list to it. onCreate runs initView, bindViews and showBank in that order, since the
 * last two use the views initView looks up. The counter lives in two int fields. showBank sets
 * them, onClick changes them, and btnCount displays them as current/total.
 */
package com.dorvidor.ratan.matka;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorvidor.ratan.matka.models.BankHistoryModel;
import com.dorvidor.ratan.matka.models.BidHistoryResponseData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankChangeHistoryActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerview;
    private LinearLayout liLayNoListAvailableLayout;
    private ImageView ivBack;
    private Button btnPrevious, btnCount, btnNext;
    String url;
    ViewDialog progressDialog;
    /**
     * One-based position shown in btnCount and the number of list entries. Both stay 0 until
     * showBank sets them to 1.
     */
    private int iRvCurrentPosition, iRvTotalItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_bank_change_history);
        // Order matters: bindViews and showBank call methods on the fields initView fills, so
        // running them first would throw NullPointerException.
        initView();
        bindViews();
        showBank();

    }

    /**
     * Builds one BankHistoryModel from three stored values and hands a one-item list to
     * BankChangeHistoryListAdapter. Each lookup passes an empty string as its default.
     */
    private void showBank(){
        String name = new Utility(this).getSharedValue("BankUpdateName","");
        String ifsc = new Utility(this).getSharedValue("BankUpdateIFSC","");
        String accountNumber = new Utility(this).getSharedValue("BankUpdateAccount","");


        BankHistoryModel bankHistoryModel = new BankHistoryModel();
        bankHistoryModel.accountNumber = accountNumber;
        bankHistoryModel.accountHolderName = name;
        bankHistoryModel.ifsc = ifsc;

        ArrayList<BankHistoryModel> modelList = new ArrayList<>();
        modelList.add(bankHistoryModel);

        BankChangeHistoryListAdapter rc = new BankChangeHistoryListAdapter(this, modelList);
        // A GridLayoutManager with span count 1 lays items out in a single column. It is a
        // subclass of LinearLayoutManager, so the declared type fits.
        LinearLayoutManager layoutManager = new GridLayoutManager(BankChangeHistoryActivity.this, 1);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(rc);
        rc.notifyDataSetChanged();
        // The list here always holds exactly one entry, so the empty-state layout is hidden
        // without a check.
        liLayNoListAvailableLayout.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);

        // With one entry the counter reads 1/1. onClick's step tests then both fail (1 > 4 for
        // Next, -2 > 0 for Previous), so the pager buttons never move it on this screen.
        iRvCurrentPosition = 1;
        iRvTotalItemCount = 1;
        btnCount.setText( iRvCurrentPosition + "/" + iRvTotalItemCount);
    }

    private void initView() {
        recyclerview = findViewById(R.id.recyclerview);
        liLayNoListAvailableLayout = findViewById(R.id.liLayNoListAvailableLayout);
        ivBack = findViewById(R.id.ivBack);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnCount = findViewById(R.id.btnCount);
        btnNext = findViewById(R.id.btnNext);
    }

    /**
     * Sends taps on the back arrow, both pager buttons and the counter to onClick. btnCount has no
     * case there, so tapping it does nothing.
     */
    private void bindViews() {
        ivBack.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnCount.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Next advances three only while the total exceeds the current position plus three, so it
        // can stop short of the last item. Previous moves back three only while the result stays
        // at 1 or above. With 10 items starting at 1, Next gives 4, then 7, then stops because 10
        // > 10 fails. Previous from 7 gives 4, then 1.
        switch (v.getId()) {
            case R.id.btnNext:
                if (iRvTotalItemCount > iRvCurrentPosition + 3) {
                    iRvCurrentPosition = iRvCurrentPosition + 3;
                    justScroll(iRvCurrentPosition);
                    btnCount.setText( iRvCurrentPosition + "/" + iRvTotalItemCount);
                }
                break;
            case R.id.btnPrevious:
                if (iRvCurrentPosition - 3 > 0) {
                    iRvCurrentPosition = iRvCurrentPosition - 3;
                    justScroll(iRvCurrentPosition);
                    btnCount.setText( iRvCurrentPosition + "/" + iRvTotalItemCount);

                }
                break;
            // The back case comes last, so the missing break changes nothing.
            case R.id.ivBack: {
                onBackPressed();
            }

        }
    }

    /**
     * Posts the scroll to the RecyclerView with a 500 ms delay, so it runs on the main thread
     * after the tap handler has returned. The position passed in is used directly as the adapter
     * index.
     */
    public void justScroll(int position) {
        recyclerview.postDelayed(new Runnable() {
            public void run() {
                recyclerview.smoothScrollToPosition(position);
            }
        }, 500);
    }

    private void apicall() {
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response : ", response);
                        progressDialog.hideDialog();
                        try {
                            JSONObject root = new JSONObject(response);

                            ArrayList<BidHistoryResponseData> liBids = new ArrayList<>();

                            JSONArray jsonArray = root.getJSONArray("data");

                            Gson gsonObj = new Gson();
                            for (int i = 0; jsonArray.length() > i; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                BidHistoryResponseData bidHistoryData = gsonObj.fromJson(String.valueOf(jsonObject), BidHistoryResponseData.class);
                                liBids.add(bidHistoryData);
                            }
                            BankChangeHistoryListAdapter rc = new BankChangeHistoryListAdapter(BankChangeHistoryActivity.this, new ArrayList<BankHistoryModel>());
                            LinearLayoutManager layoutManager = new GridLayoutManager(BankChangeHistoryActivity.this, 1);
                            recyclerview.setLayoutManager(layoutManager);
                            recyclerview.setAdapter(rc);
                            rc.notifyDataSetChanged();
                            liLayNoListAvailableLayout.setVisibility(View.GONE);
                            recyclerview.setVisibility(View.VISIBLE);
                            if (!liBids.isEmpty()) {
                                iRvCurrentPosition = 1;
                            }
                            iRvTotalItemCount = liBids.size();
                            btnCount.setText( iRvCurrentPosition + "/" + iRvTotalItemCount);
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            progressDialog.hideDialog();
                            liLayNoListAvailableLayout.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progressDialog.hideDialog();
                        Toast.makeText(BankChangeHistoryActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                        liLayNoListAvailableLayout.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                SharedPreferences pref = getSharedPreferences(Constants.prefs, MODE_PRIVATE);
                String mobile = pref.getString("mobile", null);
                params.put("mobile", mobile);
                Log.e("Request Params : ", params.toString());
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }
}
