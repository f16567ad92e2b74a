/*
 * Lists Starline games for a chosen date, fetched from the server. At creation it shows the stored
 * wallet value and today's date as dd/MM/yyyy. It then posts the market, the stored session and
 * that date to an endpoint built from Constants.prefix and a string resource. The JSON reply is
 * parsed with Gson, and its data list fills a one-column RecyclerView. Tapping the date opens a
 * picker that cannot go past today, and each pick repeats the request; the request queue is
 * stopped when the activity is destroyed.
 */
package com.dorvidor.ratan.matka;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.dorvidor.ratan.matka.models.StarlineGameData;
import com.dorvidor.ratan.matka.models.StarlineGamesResponseModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StarlineGameResultActivity extends AppCompatActivity implements View.OnClickListener {

    private RequestQueue requestQueue;
    private ImageView ivBack;
    private TextView tvlatBalance, tvDate;
    private Calendar mCalendar;
    private DatePickerDialog mDialog;
    /**
     * Captured once in initViews from the current time, so the picker always opens on today rather
     * than on the last picked date; the month is zero-based as Calendar returns it.
     */
    private int currentYear, currentMonth, currentDayOfMonth;
    /**
     * Shown in tvDate and sent as the "date" parameter; getParams reads it when the request body
     * is built, so it must be set before apicall runs.
     */
    private String sSelectedDate;

    private RecyclerView rvResults;

    private ViewDialog progressDialog;
    private String apiUrl;
    private StarlineGamesResponseModel starlineGamesResponseModel;
    private ArrayList<StarlineGameData> liStarlineGames;
    private StarlineGamesResultListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starline_game_results);
        // initViews must run first because apicall needs apiUrl and sSelectedDate to be set.
        initViews();
        bindViews();
        apicall();

    }

    private void initViews() {

        tvlatBalance = findViewById(R.id.tvlatBalance);
        tvDate = findViewById(R.id.tvDate);
        ivBack = findViewById(R.id.ivBack);
        rvResults = findViewById(R.id.rvResults);

        mCalendar = Calendar.getInstance();

        apiUrl = Constants.prefix + getString(R.string.starline_timings);



        currentYear = mCalendar.get(Calendar.YEAR);
        currentMonth = mCalendar.get(Calendar.MONTH);
        currentDayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
        // The month gets +1 because Calendar months start at zero: day 5 with Calendar.MONTH 2
        // gives "05/03/" followed by the year.
        sSelectedDate = setSelectedDate(currentDayOfMonth, currentMonth + 1, currentYear);
        // The stored wallet text is shown as saved, with no number formatting, or "0.00" when
        // nothing is stored.
        tvlatBalance.setText(new Utility(StarlineGameResultActivity.this).getSharedValue("wallet","0.00"));
        tvDate.setText(sSelectedDate);
    }

    private void bindViews() {
        tvDate.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    // Set selected date
    private String setSelectedDate(int day, int month, int year) {
        // Pads day and month to two digits and leaves the year as given: day 7, month 11 gives
        // "07/11/" plus the year.
        String currentDate = "";
        if (day < 10) {
            currentDate = "0" + day;
        } else {
            currentDate = String.valueOf(day);
        }
        if (month < 10) {
            currentDate = currentDate + "/" + "0" + month + "/" + year;
        } else {
            currentDate = currentDate + "/" + month + "/" + year;
        }
        return currentDate;
    }

    /**
     * Each call creates a new progress dialog; the request queue is made once and stopped in
     * onDestroy. It runs once at startup and again after every date pick.
     */
    private void apicall() {
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest postRequest = new StringRequest(Request.Method.POST, apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response : ", response);
                // The dialog is hidden before parsing starts, so it closes whether parsing
                // succeeds or fails.
                progressDialog.hideDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Gson gson = new Gson();
                    // Turning the reply into a JSONObject first makes a reply that is not a JSON
                    // object throw JSONException, which the catch below handles.
                    starlineGamesResponseModel = gson.fromJson(String.valueOf(jsonObject), StarlineGamesResponseModel.class);
                    Log.e("Response : ", starlineGamesResponseModel.toString());
                    Log.e("Response ToJson: ", gson.toJson(starlineGamesResponseModel));
                    liStarlineGames = starlineGamesResponseModel.data;
                    // Each reply builds a new adapter and layout manager, so the new list replaces
                    // the old one instead of updating it.
                    adapter = new StarlineGamesResultListAdapter(StarlineGameResultActivity.this, liStarlineGames);
                    rvResults.setLayoutManager(new GridLayoutManager(StarlineGameResultActivity.this, 1));
                    rvResults.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.hideDialog();
                    Toast.makeText(StarlineGameResultActivity.this, "Something Went Wrong, Please Try Again Later.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.hideDialog();
                Toast.makeText(StarlineGameResultActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("market", "Starline");
                // Falls back to null when no session has been stored under that key.
                params.put("session", getSharedPreferences(Constants.prefs, MODE_PRIVATE).getString("session", null));
                params.put("date", sSelectedDate);
                Log.e("Request Params : ", "market=" + params.get("market"));
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvDate:
                mDialog = new DatePickerDialog(
                        StarlineGameResultActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                sSelectedDate = setSelectedDate(dayOfMonth, monthOfYear + 1, year);
                                tvDate.setText(sSelectedDate);
                                // Repeats the request with the new date; each call also shows a
                                // new progress dialog.
                                apicall();
                            }
                        }, currentYear, currentMonth, currentDayOfMonth
                );
                // Caps the picker at the current moment, so future days cannot be chosen.
                mDialog.getDatePicker().setMaxDate(new Date().getTime());
                mDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // apicall creates the queue, so it is null-checked; stop() halts its dispatchers so no
        // queued requests are sent after the screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
