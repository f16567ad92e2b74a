/*
 * Fetches the user's bid history with a POST to the games endpoint. Each element of the response's
 * data array becomes a BidHistoryResponseData through Gson and is shown in a one-column list; an
 * empty-state layout appears instead when nothing comes back or the request or parsing fails.
 * onCreate sets url before its first apicall, which sends only the stored mobile number. Picking a
 * date stores it in dateOpen and calls apicall again, and getParams then adds it. One RequestQueue
 * is created on first use, reused by every later call and stopped in onDestroy.
 */
package com.dorvidor.ratan.matka;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.dorvidor.ratan.matka.models.BidHistoryResponseData;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidHistoryActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private RequestQueue requestQueue;
    private RecyclerView recyclerview;
    private LinearLayout liLayFilter, liLayNoListAvailableLayout;
    private ImageView ivBack;
    private Button btnPrevious, btnCount, btnNext;
    /**
     * dateOpen stays empty until a date is picked. Nothing clears it afterwards, so once set it
     * goes with every later request.
     */
    String dateOpen = "", url;
    ViewDialog progressDialog;
    /**
     * One-based position shown as current/total in btnCount and the number of loaded bids. The
     * position stays 0 until a non-empty list arrives.
     */
    private int iRvCurrentPosition, iRvTotalItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_bid_history);
        initView();
        bindViews();
        // url has to be set before apicall, because the request is built from it.
        url = Constants.prefix + getString(R.string.games);
        apicall();
    }

    private void initView() {
        recyclerview = findViewById(R.id.recyclerview);
        liLayFilter = findViewById(R.id.liLayFilter);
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
        liLayFilter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // Next advances three only when the total exceeds current plus three. With 5 bids,
                // 1 goes to 4, and from 4 it stops because 5 > 7 fails. Previous goes back three
                // only if the result is 1 or more.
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
            // Opens a date picker preset to today. This activity is the listener, so the chosen
            // date arrives in onDateSet.
            case R.id.liLayFilter:
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            // Last case, so the missing break has no effect.
            case R.id.ivBack: {
                onBackPressed();
            }

        }
    }

    /**
     * Runs the scroll 500 ms after the tap. The position is the one-based counter shown in
     * btnCount; the list index is one less.
     */
    public void justScroll(int position) {
        recyclerview.postDelayed(new Runnable() {
            public void run() {
                recyclerview.smoothScrollToPosition(position - 1);
            }
        }, 500);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based like Calendar.MONTH, so month is set as received: index
        // 2 formats as 03 in the string.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // dd/MM/yyyy, as the server expects. getParams sends it with the request made here.
        dateOpen = new SimpleDateFormat("dd/MM/yyyy").format(mCalendar.getTime());
        // Each pick shows a new progress dialog and sends a new request. The current list is
        // replaced only when that response arrives.
        apicall();

    }

    /**
     * Shows a progress dialog, then queues a POST to url. Both the success listener and the error
     * listener hide the dialog.
     */
    private void apicall() {
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        // Created once and reused, so repeated date picks share one queue, which onDestroy stops.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response : ", response);
                        progressDialog.hideDialog();
                        try {
                            // A response that is not a JSON object, or that lacks a data array,
                            // throws JSONException. Control then goes to the catch block, which
                            // shows the empty-state layout.
                            JSONObject root = new JSONObject(response);

                            ArrayList<BidHistoryResponseData> liBids = new ArrayList<>();
                            ArrayList<String> date = new ArrayList<>();
                            ArrayList<String> bazar = new ArrayList<>();
                            ArrayList<String> amount = new ArrayList<>();
                            ArrayList<String> bet = new ArrayList<>();

                            JSONArray jsonArray = root.getJSONArray("data");

                            Gson gsonObj = new Gson();
                            for (int i = 0; jsonArray.length() > i; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                BidHistoryResponseData bidHistoryData = gsonObj.fromJson(String.valueOf(jsonObject), BidHistoryResponseData.class);
                                liBids.add(bidHistoryData);
                                // getString throws JSONException when an entry lacks date, amount,
                                // bazar or number. One incomplete entry therefore sends the whole
                                // response to the catch block.
                                date.add(jsonObject.getString("date"));
                                amount.add(jsonObject.getString("amount"));
                                bazar.add(jsonObject.getString("bazar").replace("_", " "));
                                bet.add(jsonObject.getString("number"));

                            }
                            // A new adapter is built for each response, so the list is replaced
                            // rather than appended to.
                            BidHistoryListAdapter rc = new BidHistoryListAdapter(BidHistoryActivity.this, liBids);
                            LinearLayoutManager layoutManager = new GridLayoutManager(BidHistoryActivity.this, 1);
                            recyclerview.setLayoutManager(layoutManager);
                            recyclerview.setAdapter(rc);
                            rc.notifyDataSetChanged();
                            // An empty data array shows the empty-state layout instead of the
                            // list.
                            liLayNoListAvailableLayout.setVisibility(liBids.isEmpty() ? View.VISIBLE : View.GONE);
                            recyclerview.setVisibility(liBids.isEmpty() ? View.GONE : View.VISIBLE);
                            // On an empty list the position keeps its previous value, so a first
                            // empty load shows 0/0.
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
                        Toast.makeText(BidHistoryActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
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
                if (!dateOpen.equals("")) {
                    params.put("date", dateOpen);
                }
                Log.e("Request Params : ", params.toString());
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
