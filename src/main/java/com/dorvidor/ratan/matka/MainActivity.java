/*
 * Runs the Home tab. onCreate wires the views and requests the banner list once. Each onResume
 * redraws the cached wallet and requests the markets; that reply refreshes the wallet and rebuilds
 * the market rows. Every market row gets three game buttons that carry the market's JSONObject as
 * their tag. onClick sends those buttons to openGame, which turns the tag into extras for the
 * matching bulk-bet activity. The bottom navigation starts another tab and finishes this one.
 */
package com.dorvidor.ratan.matka;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorvidor.ratan.matka.activities.DoublePanaBulkActivity;
import com.dorvidor.ratan.matka.activities.SingleDigitBulkActivity;
import com.dorvidor.ratan.matka.activities.SinglePanaBulkActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab: wallet, banner slider, WhatsApp link, the market list that opens the three bulk-bet
 * screens, and entries to Videos, Settings and Change M-pin.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private BottomNavigationView bottomNavigationView;
    private TextView tvlatBalance;
    private LinearLayout liLaySlider, liLayMarkets;
    private Button btnWhatsapp;
    private CardView cvVideos, cvSettings, cvChangeMpin;
    private SliderAdapter sliderAdapter;
    private Utility mUtility;
    /**
     * Used only by the markets request; the banner request runs without a dialog.
     */
    private ViewDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        bindViews();
        // Banners load once per creation, while markets load on every onResume.
        loadBanners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Markets are fetched on every return to Home, so the wallet follows bets and fund requests.
        showWallet();
        apicall();
    }

    private void initViews() {
        tvlatBalance = findViewById(R.id.tvlatBalance);
        liLaySlider = findViewById(R.id.liLaySlider);
        liLayMarkets = findViewById(R.id.liLayMarkets);
        btnWhatsapp = findViewById(R.id.btnWhatsapp);
        cvVideos = findViewById(R.id.cvVideos);
        cvSettings = findViewById(R.id.cvSettings);
        cvChangeMpin = findViewById(R.id.cvChangeMpin);
        bottomNavigationView = findViewById(R.id.bottomNavigation);
        // Home is selected before bindViews attaches the listener, so this call marks the tab
        // without running the navigation switch.
        bottomNavigationView.setSelectedItemId(R.id.mHome);
        // Created once and refilled by every banner reply through renewItems.
        sliderAdapter = new SliderAdapter(this);
        mUtility = new Utility(this);
    }

    private void bindViews() {
        btnWhatsapp.setOnClickListener(this);
        cvVideos.setOnClickListener(this);
        cvSettings.setOnClickListener(this);
        cvChangeMpin.setOnClickListener(this);

        // Choosing another tab starts it with FLAG_ACTIVITY_NEW_TASK and finishes this screen, so
        // Home does not stay behind it. Choosing Home again just returns true.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.mHome:
                    return true;
                case R.id.mMyBids:
                    Intent inMyBids = new Intent(getApplicationContext(), MyBidsActivity.class);
                    inMyBids.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(inMyBids);
                    finish();
                    return true;
                case R.id.mFunds:
                    Intent inFunds = new Intent(getApplicationContext(), FundsActivity.class);
                    inFunds.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(inFunds);
                    finish();
                    return true;
                case R.id.mPassbook:
                    Intent inPassbook = new Intent(getApplicationContext(), PassbookActivity.class);
                    inPassbook.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Of the tabs started here, only Passbook gets FragmentFrom set to
                    // "BottomNavigation".
                    inPassbook.putExtra("FragmentFrom", "BottomNavigation");
                    startActivity(inPassbook);
                    finish();
                    return true;
                case R.id.mSupport:
                    Intent inSupport = new Intent(getApplicationContext(), SupportActivity.class);
                    inSupport.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(inSupport);
                    finish();
                    return true;
            }
            // Returning false leaves an unlisted item unselected.
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnWhatsapp:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.getWhatsapp(this))));
                break;
            case R.id.cvVideos:
                startActivity(new Intent(this, VideosActivity.class));
                break;
            case R.id.cvSettings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.cvChangeMpin:
                startActivity(new Intent(this, ChangeMPinActivity.class));
                break;
            // These three ids are never bound in bindViews; showMarkets makes this activity their
            // listener on each row it builds.
            case R.id.btnSingleDigit:
                openGame(SingleDigitBulkActivity.class, v);
                break;
            case R.id.btnSinglePana:
                openGame(SinglePanaBulkActivity.class, v);
                break;
            case R.id.btnDoublePana:
                openGame(DoublePanaBulkActivity.class, v);
                break;
        }
    }

    /**
     * The button carries its market row as tag; the game is the button's own text. Starline rows
     * (those with a time) also pass time and StarlineGameName.
     */
    private void openGame(Class<?> gameActivity, View v) {
        // optString returns "" for a missing key, so market and open_av are sent as "" when the
        // row lacks them.
        JSONObject market = (JSONObject) v.getTag();
        Intent in = new Intent(this, gameActivity);
        in.putExtra("market", market.optString("market"));
        in.putExtra("game", ((Button) v).getText().toString());
        in.putExtra("open_av", market.optString("open_av"));
        // Only rows with a "time" key get these two extras. For other markets they are absent, and
        // the target reads null from getStringExtra.
        if (market.has("time")) {
            in.putExtra("time", market.optString("time"));
            in.putExtra("StarlineGameName", market.optString("StarlineGameName"));
        }
        startActivity(in);
    }

    /**
     * Same formatting as in AddFundActivity: the stored "wallet" string, or 0 when it is missing
     * or not a number, shown with two decimals, so "250" becomes "250.00".
     */
    private void showWallet() {
        double dBalance;
        try {
            dBalance = Double.parseDouble(mUtility.getSharedValue("wallet", "0.00"));
        } catch (NumberFormatException e) {
            dBalance = 0.00;
        }
        tvlatBalance.setText(new DecimalFormat("####0.00").format(dBalance));
    }

    private void showMarkets(JSONArray jsonArray) throws JSONException {
        // Old rows are cleared first, because this runs on every markets reply.
        liLayMarkets.removeAllViews();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject market = jsonArray.getJSONObject(i);
            View row = getLayoutInflater().inflate(R.layout.market_list_item, liLayMarkets, false);
            TextView tvMarket = row.findViewById(R.id.tvMarket);
            // Rows with a time show it after the name: market "X" with time "10:00 AM" reads "X
            // 10:00 AM".
            tvMarket.setText(market.has("time") ? market.getString("market") + " " + market.getString("time") : market.getString("market"));
            for (int id : new int[]{R.id.btnSingleDigit, R.id.btnSinglePana, R.id.btnDoublePana}) {
                View btn = row.findViewById(id);
                // All three buttons in a row share the same JSONObject tag, so openGame tells the
                // games apart by the button text.
                btn.setTag(market);
                btn.setOnClickListener(this);
            }
            liLayMarkets.addView(row);
        }
    }

    /**
     * SliderAdapter is not an adapter any view accepts, so each banner is created, bound and added
     * to the horizontal strip by hand, one screen wide.
     */
    private void showBanners(JSONArray jsonArray) throws JSONException {
        List<SliderItem> liSliderItems = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++)
            liSliderItems.add(new SliderItem(jsonArray.getString(i)));
        sliderAdapter.renewItems(liSliderItems);
        // Old banner views are removed before new ones are added, so a repeated reply does not
        // stack them.
        liLaySlider.removeAllViews();
        for (int i = 0; i < sliderAdapter.getCount(); i++) {
            SliderAdapter.SliderAdapterVH holder = sliderAdapter.onCreateViewHolder(liLaySlider);
            sliderAdapter.onBindViewHolder(holder, i);
            // Each banner is as wide as the screen in pixels (1080 on a 1080-pixel-wide display)
            // and as tall as the strip.
            liLaySlider.addView(holder.itemView, new LinearLayout.LayoutParams(
                    getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void loadBanners() {
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.prefix + getString(R.string.banners),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response : ", response);
                        try {
                            // A JSON error is only logged and leaves the strip as it was.
                            showBanners(new JSONObject(response).getJSONArray("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Without banners the strip stays empty; the markets request reports the
                        // connection problem.
                        error.printStackTrace();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The banner request sends only the mobile, not the session.
                params.put("mobile", getSharedPreferences(Constants.prefs, MODE_PRIVATE).getString("mobile", null));
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    /**
     * Shows the progress dialog and posts mobile and session. A reply stores the wallet, then
     * redraws the balance and the market rows.
     */
    private void apicall() {
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.prefix + getString(R.string.markets),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response : ", response);
                        progressDialog.hideDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The wallet is read before data, so if "wallet" is missing, neither
                            // the balance nor the market list changes.
                            mUtility.setSharedValue("wallet", jsonObject.getString("wallet"));
                            showWallet();
                            // If a market object lacks "market", showMarkets throws after clearing
                            // the rows, leaving only the rows built before it.
                            showMarkets(jsonObject.getJSONArray("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, "Something Went Wrong, Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progressDialog.hideDialog();
                        Toast.makeText(MainActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", getSharedPreferences(Constants.prefs, MODE_PRIVATE).getString("mobile", null));
                params.put("session", getSharedPreferences(Constants.prefs, MODE_PRIVATE).getString("session", null));
                Log.e("Request Params : ", params.toString());
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }
}
