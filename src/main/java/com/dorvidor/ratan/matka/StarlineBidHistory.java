/*
 * Shows the user's bid history from the games endpoint, with an optional date filter. onCreate
 * wires the views, builds the URL and sends a request with only the stored mobile number. Picking
 * a date in the picker stores it in dateOpen and requests again with that date added. Each
 * response replaces the list with BidHistoryListAdapter rows and resets the paging counters that
 * Previous and Next move through in steps of three.
 */
package com.dorvidor.ratan.matka;

import android.app.DatePickerDialog;
import android.content.Context;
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

public class StarlineBidHistory extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private RequestQueue requestQueue;
    private LinearLayout liLayNoListAvailableLayout, liLayFilter;
    private RecyclerView recyclerview;
    private ImageView ivBack;
    private Button btnPrevious, btnCount, btnNext;
    /**
     * dateOpen stays empty until a date is picked, and from then on every later request sends it.
     */
    String url, dateOpen = "";
    ViewDialog progressDialog;
    /**
     * One-based index of the row last scrolled to and the row count, shown as "current/total" on
     * btnCount.
     */
    private int iRvCurrentPosition, iRvTotalItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_starline_bid_history);

        initView();
        bindViews();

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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.btnNext:
                // Forward paging stops before passing the total. With 8 rows it goes from 1 to 4
                // to 7; from 7 the check 8 > 10 fails, so it stays at 7.
                if (iRvTotalItemCount > iRvCurrentPosition + 3) {
                    iRvCurrentPosition += 3;
                    justScroll(iRvCurrentPosition);
                    btnCount.setText(iRvCurrentPosition + "/" + iRvTotalItemCount);
                }
                break;
            case R.id.btnPrevious:
                // Backward paging stops once the result would be zero or less. From 7 it goes to 4
                // and then 1; at 1 the check -2 > 0 fails.
                if (iRvCurrentPosition - 3 > 0) {
                    iRvCurrentPosition -= 3;
                    justScroll(iRvCurrentPosition);
                    btnCount.setText(iRvCurrentPosition + "/" + iRvTotalItemCount);
                }
                break;
            case R.id.liLayFilter:
                Calendar calendar = Calendar.getInstance();
                // The picker opens on today's date, and this activity receives the chosen date
                // through onDateSet.
                new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    public void justScroll(final int position) {
        recyclerview.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The 500 ms delayed post scrolls to the zero-based index, one less than the
                // one-based counter.
                recyclerview.smoothScrollToPosition(position - 1);
            }
        }, 500);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, year);
        // DatePicker months are zero-based, the same as Calendar.MONTH, so the value is set
        // unchanged. Month index 2, day 5 formats as "05/03/" followed by the four-digit year.
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The pattern uses the device's default locale, and the result is sent as the "date"
        // parameter.
        dateOpen = new SimpleDateFormat("dd/MM/yyyy").format(mCalendar.getTime());
        apicall();
    }

    private void apicall() {
        progressDialog = new ViewDialog(this);
        // The queue is created on the first call and reused for each later date pick.
        progressDialog.showDialog();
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
                            JSONObject root = new JSONObject(response);
                            ArrayList<BidHistoryResponseData> liBids = new ArrayList<BidHistoryResponseData>();
                            ArrayList<String> date = new ArrayList<String>();
                            ArrayList<String> bazar = new ArrayList<String>();
                            ArrayList<String> amount = new ArrayList<String>();
                            ArrayList<String> bet = new ArrayList<String>();
                            JSONArray jsonArray = root.getJSONArray("data");
                            Gson gsonObj = new Gson();
                            for (int i = 0; jsonArray.length() > i; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                BidHistoryResponseData bidHistoryData = gsonObj.fromJson(String.valueOf(jsonObject), BidHistoryResponseData.class);
                                liBids.add(bidHistoryData);
                                // getString throws JSONException when an element lacks "date",
                                // "amount", "bazar" or "number". One such element sends the whole
                                // response to the catch branch, and nothing from it is shown.
                                date.add(jsonObject.getString("date"));
                                amount.add(jsonObject.getString("amount"));
                                bazar.add(jsonObject.getString("bazar").replace("_", " "));
                                bet.add(jsonObject.getString("number"));
                            }

                            // A new adapter and layout manager are set on each response, so
                            // picking a date replaces the list shown before.
                            BidHistoryListAdapter rc = new BidHistoryListAdapter(StarlineBidHistory.this, liBids);
                            recyclerview.setLayoutManager(new GridLayoutManager(StarlineBidHistory.this, 1));
                            recyclerview.setAdapter(rc);
                            rc.notifyDataSetChanged();

                            liLayNoListAvailableLayout.setVisibility(liBids.isEmpty() ? View.VISIBLE : View.GONE);
                            recyclerview.setVisibility(liBids.isEmpty() ? View.GONE : View.VISIBLE);
                            // For an empty result the position keeps its previous value, so the
                            // counter can read "4/0" after a filtered reload, or "0/0" on the
                            // first load.
                            if (!liBids.isEmpty())
                                iRvCurrentPosition = 1;
                            iRvTotalItemCount = liBids.size();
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
                        // Any Volley failure shows the same toast and the empty-list layout.
                        Toast.makeText(StarlineBidHistory.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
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
                // The first load sends only "mobile". The "date" key is added once a date has been
                // picked.
                if (!dateOpen.equals(""))
                    params.put("date", dateOpen);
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
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers, so queued requests are not processed after
            // the activity is destroyed.
            requestQueue.stop();
        }
    }
}
