/*
 * Runs a bulk betting screen where the player picks a point amount and taps digit tiles 0 to 9 to
 * build a list of single-digit bets, then submits them in one POST request. Each tap checks the
 * amount and game type, then either adds a new bet for the digit or adds the amount to that
 * digit's existing bet. A long press removes a digit's bet. After every change,
 * hideShowBottomLayout recalculates the cached totals, which the submit check and the confirmation
 * dialog read. Submitting checks the totals against the locally held wallet balance, shows a
 * confirmation dialog and only then posts the comma-joined bet lists; the server reply can log the
 * user out, deduct the balance or show an error.
 */
package com.dorvidor.ratan.matka.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.dorvidor.ratan.matka.Constants;
import com.dorvidor.ratan.matka.LoginActivity;
import com.dorvidor.ratan.matka.R;
import com.dorvidor.ratan.matka.Utility;
import com.dorvidor.ratan.matka.ViewDialog;
import com.dorvidor.ratan.matka.adapters.AdapterBetDisplayListItems;
import com.dorvidor.ratan.matka.models.BetModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click, long-click and spinner listener for every tile and button, so
 * each callback branches on the view id.
 */
public class SingleDigitBulkActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnLongClickListener {

    /**
     * Created on the first submit and reused after that; onDestroy stops it.
     */
    private RequestQueue requestQueue;
    //region Decers Objects
    private double dBalance;
    /**
     * sNumbersApplied, sPointsApplied and sGameTypesApplied are rebuilt by
     * convertArrayObjectToSendingVariables just before each request and read back in getParams.
     */
    private String sApiUrl, sStarlineGameName,sGame, sTime,sMarket,
            sNumbersApplied,sPointsApplied,sGameTypesApplied, sGameType;
    private int iPts0,iPts1,iPts2,iPts3,iPts4,iPts5,iPts6,iPts7,iPts8,iPts9;
    private AlertDialog mBetConformationDialog;
    private DecimalFormat decimalFormat;
    private Utility mUtility;
    private LinearLayout liLayBottomLayout;
    /**
     * Holds at most one entry per digit, in the order the digits were first tapped; every change
     * must be followed by hideShowBottomLayout so the cached totals stay in step.
     */
    private List<BetModel> liBets;
    private ArrayAdapter gameTypeSpAdapter;
    /**
     * The spinner offers both entries only when the open_av extra is "1"; otherwise CLOSE is the
     * only choice.
     */
    private String[] sArrGameTypesOpen = {"OPEN", "CLOSE"}, sArrGameTypesClose = {"CLOSE"};
    /**
     * Cached copies of the sum of points and the number of entries in liBets, refreshed only by
     * hideShowBottomLayout.
     */
    private int iTotalPoints = 0, iTotalBids = 0;

    //Declaring Layouts
    private LinearLayout liLayGameType;

    //Declaring TextView
    private TextView tvTitle, tvlatBalance, tvPoints, tvBids,
    tv0Points, tv1Points, tv2Points, tv3Points, tv4Points, tv5Points, tv6Points, tv7Points, tv8Points, tv9Points;

    //declaring edit text and button
    private EditText etPoints;
    private Button btnSubmit;

    //declaring imageview
    private ImageView ivBack;

    //declaring RelativeLayout
    private RelativeLayout
    reLay0, reLay1, reLay2, reLay3, reLay4, reLay5, reLay6, reLay7, reLay8, reLay9;


    //declaring Spinner
    private Spinner spGameType;

    //declare Progress Dialog
    private ViewDialog progressDialog;

    /**
     * Formatted once in onCreate as dd/MM/yyyy with the device's default time zone; used only in
     * the confirmation dialog title.
     */
    private String sCurrentDate, sOpenAvailable;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_digit_bulk);

        // populateObjectsAndViews writes into views, so initViews has to run first; listeners are
        // attached last.
        initViews();
        populateObjectsAndViews();
        bindViews();
    }


    /**
     * This Init Method will instantiate all the views
     */
    private void initViews() {
        liLayBottomLayout = findViewById(R.id.liLayBottomLayout);
        liLayGameType = findViewById(R.id.liLayGameType);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvlatBalance = findViewById(R.id.tvlatBalance);
        spGameType = findViewById(R.id.spGameType);
        etPoints = findViewById(R.id.etPoints);
        tvBids = findViewById(R.id.tvBids);
        tvPoints = findViewById(R.id.tvPoints);
        btnSubmit =  findViewById(R.id.btnSubmit);

        //region Ids Of RElativelayout
        reLay0 = findViewById(R.id.reLay0);
        reLay1 = findViewById(R.id.reLay1);
        reLay2 = findViewById(R.id.reLay2);
        reLay3 = findViewById(R.id.reLay3);
        reLay4 = findViewById(R.id.reLay4);
        reLay5 = findViewById(R.id.reLay5);
        reLay6 = findViewById(R.id.reLay6);
        reLay7 = findViewById(R.id.reLay7);
        reLay8 = findViewById(R.id.reLay8);
        reLay9 = findViewById(R.id.reLay9);
        //endregion

        //region Ids Of Points TextViews
        tv0Points = findViewById(R.id.tv0Points);
        tv1Points = findViewById(R.id.tv1Points);
        tv2Points = findViewById(R.id.tv2Points);
        tv3Points = findViewById(R.id.tv3Points);
        tv4Points = findViewById(R.id.tv4Points);
        tv5Points = findViewById(R.id.tv5Points);
        tv6Points = findViewById(R.id.tv6Points);
        tv7Points = findViewById(R.id.tv7Points);
        tv8Points = findViewById(R.id.tv8Points);
        tv9Points = findViewById(R.id.tv9Points);
        //endregion
    }


    /**
     * This Method will bind all the setOnclickLisner to it's respective views
     */
    private void bindViews() {
        tvTitle.setSelected(true);
        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        spGameType.setOnItemSelectedListener(this);

        //region RElativeLayout onClick
        reLay0.setOnClickListener(this);
        reLay1.setOnClickListener(this);
        reLay2.setOnClickListener(this);
        reLay3.setOnClickListener(this);
        reLay4.setOnClickListener(this);
        reLay5.setOnClickListener(this);
        reLay6.setOnClickListener(this);
        reLay7.setOnClickListener(this);
        reLay8.setOnClickListener(this);
        reLay9.setOnClickListener(this);
        //endregion

        //region RElativeLayout OnLongClick
        reLay0.setOnLongClickListener(this);
        reLay1.setOnLongClickListener(this);
        reLay2.setOnLongClickListener(this);
        reLay3.setOnLongClickListener(this);
        reLay4.setOnLongClickListener(this);
        reLay5.setOnLongClickListener(this);
        reLay6.setOnLongClickListener(this);
        reLay7.setOnLongClickListener(this);
        reLay8.setOnLongClickListener(this);
        reLay9.setOnLongClickListener(this);
        //endregion
    }


    /**
     *  This Method Will populate All The Object Values And Views
     */
    private void populateObjectsAndViews() {
        // Only the market and game extras are required; StarlineGameName, time and open_av may be
        // absent and change the title, the spinner and the request.
        sStarlineGameName = getIntent().getStringExtra("StarlineGameName");
        sGame = getIntent().getStringExtra("game");
        sTime = getIntent().getStringExtra("time");
        sMarket = getIntent().getStringExtra("market");
        sOpenAvailable = getIntent().getStringExtra("open_av");

        // The bet endpoint is the shared Constants prefix plus a string resource.
        sApiUrl = Constants.prefix+getString(R.string.bet);
        // Always two decimals and at least one integer digit, e.g. 1234.5 shows as "1234.50" and 0
        // as "0.00".
        decimalFormat = new DecimalFormat("####0.00");
        mUtility = new Utility(SingleDigitBulkActivity.this);
        sCurrentDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

        //try to get balance
        try {
            // The wallet value is stored as text; a missing value falls back to "0.00", and
            // unparsable text leaves the balance at 0.
            dBalance = Double.parseDouble(mUtility.getSharedValue("wallet", "0.00"));
        } catch (NumberFormatException e) {
            dBalance = 0.00;
        }
        tvlatBalance.setText(decimalFormat.format(dBalance));

        // The market and game extras must be present, because toUpperCase on a null string throws
        // a NullPointerException here.
        if (sStarlineGameName!=null) {
            tvTitle.setText(sStarlineGameName.toUpperCase()+" "+sMarket.toUpperCase()+" "+sGame.toUpperCase());
        } else {
            tvTitle.setText(sMarket.toUpperCase()+" "+sGame.toUpperCase());
        }


        //Setup Spinner
        if (sOpenAvailable != null && !sOpenAvailable.isEmpty() && sOpenAvailable.equals("1")) {
            // Any open_av value other than "1", including null or empty, leads to the CLOSE-only
            // list.
            gameTypeSpAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, sArrGameTypesOpen);
        } else {
            gameTypeSpAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, sArrGameTypesClose);
        }

        gameTypeSpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spGameType.setAdapter(gameTypeSpAdapter);


        liBets = new ArrayList<>();

        // When a time extra is present, the game type row is hidden and every bet carries an empty
        // type; the same time is later sent as the timing parameter.
        if (sTime!=null) {
            liLayGameType.setVisibility(View.GONE);
            sGameType = "";
        } else {
            liLayGameType.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Submitting only opens the confirmation dialog; the request is sent from that
                // dialog's submit button.
                if (isSubmitValidated()) {
                    showBetConformationDialog();
                }
                break;

            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.reLay0:
                addPointsAndSetText(0, tv0Points);
                break;
            case R.id.reLay1:
                addPointsAndSetText(1, tv1Points);
                break;
            case R.id.reLay2:
                addPointsAndSetText(2, tv2Points);
                break;
            case R.id.reLay3:
                addPointsAndSetText(3, tv3Points);
                break;
            case R.id.reLay4:
                addPointsAndSetText(4, tv4Points);
                break;
            case R.id.reLay5:
                addPointsAndSetText(5, tv5Points);
                break;
            case R.id.reLay6:
                addPointsAndSetText(6, tv6Points);
                break;
            case R.id.reLay7:
                addPointsAndSetText(7, tv7Points);
                break;
            case R.id.reLay8:
                addPointsAndSetText(8, tv8Points);
                break;
            case R.id.reLay9:
                addPointsAndSetText(9, tv9Points);
                break;

        }

    }

    /**
     * Adds the typed amount to the bet for digitNo and shows the digit's new running total on its
     * tile. Example: tapping digit 3 with 10 and then with 20 leaves one entry for 3 with 30
     * points, and the tile shows 30.
     */
    private void addPointsAndSetText(int digitNo, TextView tvPoints) {
        if (isPointSelectionValidated()) {
            int iPointSelected;

            // The validation above has already parsed this text, so the fallback to 0 is reached
            // only if it passed validation anyway.
            try {
                iPointSelected = Integer.parseInt(etPoints.getText().toString());
            } catch (NumberFormatException e) {
                Log.e("Exception Occurred", "addPointsAndSetText()", e);
                iPointSelected = 0;
            }

            boolean isAdded;
            int iAddedDigitPosition = -1;
            BetModel sdgm = new BetModel();
            try {
                sdgm.digit = digitNo;
                sdgm.point = iPointSelected;
                sdgm.type = sGameType;
                isAdded = false;
                // Linear search for an existing entry with this digit; liBets never has more than
                // ten entries.
                for (int i = 0; i < liBets.size(); i++) {
                    if (liBets.get(i).digit == sdgm.digit) {
                        isAdded = true;
                        iAddedDigitPosition = i;
                        break;
                    }
                }
                // An existing entry only gains points; it keeps the type it was first added with,
                // even if the spinner has changed since.
                if (isAdded) {
                    liBets.get(iAddedDigitPosition).point = liBets.get(iAddedDigitPosition).point + sdgm.point;
                } else {
                    liBets.add(sdgm);
                    iAddedDigitPosition = liBets.size() - 1;
                }
            } catch (NumberFormatException e) {
                Log.e("Exception Occured : ", "addDigitToGame", e);
            }
            // Totals are refreshed before the tile is updated; the tvPoints parameter here is the
            // digit tile and shadows the field that shows the overall total.
            hideShowBottomLayout();
            tvPoints.setText(String.valueOf(liBets.get(iAddedDigitPosition).point));
        }
    }

    /**
     * Also stores the spinner's current selection in sGameType as a side effect, which
     * addPointsAndSetText reads right after. Every check runs, so more than one toast can appear
     * for one tap.
     */
    private boolean isPointSelectionValidated() {
        boolean isValid = true;
        //get value of spinner
        if (sTime!=null) {
            // Time-based games have no open/close choice, so the type is blank.
            sGameType = "";
        } else {
            sGameType = spGameType.getSelectedItem().toString();
        }
        //check any validation
        if (etPoints.getText().toString().isEmpty()) {
            // Empty input is reported here and skips the range checks.
            etPoints.setError("Please Select Points");
            Toast.makeText(this, "Please Select Points", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else {
            int iPoint;
            // Text that is not a valid int, including a number too large for int, clears the field
            // and fails; iPoint is then 0 and still goes through the range checks below.
            try {
                iPoint = Integer.parseInt(etPoints.getText().toString());
            } catch (NumberFormatException e) {
                Log.e("Exception Occured", "isDigitAddValidated : ", e);
                iPoint = 0;
                etPoints.setText("");
                isValid = false;
            }
            //check points value is not below the minimum

            if (iPoint < Constants.min_single ) {
                // Both bounds are inclusive: an amount equal to min_single or max_single passes.
                Toast.makeText(this, "Please Enter Points More Than Or Equal To " + Constants.min_single, Toast.LENGTH_SHORT).show();
                isValid = false;
            }

            //check points value is not above the maximum
            if (iPoint > Constants.max_single) {
                Toast.makeText(this, "Please Enter Points Less Than Or Equal To " + Constants.max_single, Toast.LENGTH_SHORT).show();
                isValid = false;
            }
        }
        //check game is selected or not
        if (sGameType==null) {
            Toast.makeText(SingleDigitBulkActivity.this, "Please Select Game Type", Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        return isValid;
    }

    /**
     * The digit's entry leaves liBets, so it is not sent. A later tap on the same digit adds a new
     * entry with the type selected then.
     */
    private void resetPointsAndSetText(int digitNo) {
        // bets are stored in insertion order, so look up the bet for this digit
        for (int i = 0; i < liBets.size(); i++) {
            // Each digit has at most one entry, so the loop stops after the first match; if none
            // matches, the list is left unchanged.
            if (liBets.get(i).digit == digitNo) {
                liBets.remove(i);
                break;
            }
        }
        // Recalculates the totals and hides the bottom bar when this was the last bet.
        hideShowBottomLayout();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Any change of game type clears the typed amount, so the user enters it again for the new
        // type.
        spGameType.setSelection(position);
        etPoints.setText("");

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onLongClick(View v) {
        // Removes the digit's bet and clears its tile; the tile's running total lives only in
        // liBets and its TextView.
        switch (v.getId()) {

            case R.id.reLay0:
                resetPointsAndSetText(0);
                tv0Points.setText("");
                break;
            case R.id.reLay1:
                resetPointsAndSetText(1);
                tv1Points.setText("");
                break;
            case R.id.reLay2:
                resetPointsAndSetText(2);
                tv2Points.setText("");
                break;
            case R.id.reLay3:
                resetPointsAndSetText(3);
                tv3Points.setText("");
                break;
            case R.id.reLay4:
                resetPointsAndSetText(4);
                tv4Points.setText("");
                break;
            case R.id.reLay5:
                resetPointsAndSetText(5);
                tv5Points.setText("");
                break;
            case R.id.reLay6:
                resetPointsAndSetText(6);
                tv6Points.setText("");
                break;
            case R.id.reLay7:
                resetPointsAndSetText(7);
                tv7Points.setText("");
                break;
            case R.id.reLay8:
                resetPointsAndSetText(8);
                tv8Points.setText("");
                break;
            case R.id.reLay9:
                resetPointsAndSetText(9);
                tv9Points.setText("");
                break;
        }
        // Returning true consumes the long press, so the tile's normal click does not also add
        // points.
        return true;
    }





    /**
     * Shows a progress dialog, flattens liBets into the request fields and posts them; all
     * outcomes are handled in the listeners below on the main thread.
     */
    private void placeBetAPI() {
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();

        // Must run before the request is queued, because getParams reads the joined strings when
        // Volley builds the body.
        convertArrayObjectToSendingVariables();
        //create proper request
        if (requestQueue == null) {
            // Uses the application context so the queue does not hold a reference to this
            // activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                sApiUrl,
                response -> {
                    //parse result
                    progressDialog.hideDialog();
                    // getString throws JSONException when a key is missing, so a reply without
                    // active, session or success ends in the generic error toast below.
                    try {
                        //parse response
                        JSONObject jsonObject = new JSONObject(response);


                        //Now Checking Status
                        if (jsonObject.getString("active").equals("0")) {
                            // An inactive account clears every stored preference and restarts at
                            // the login screen with the task cleared.
                            Toast.makeText(SingleDigitBulkActivity.this,"Your account temporarily disabled by admin",Toast.LENGTH_SHORT).show();
                            getSharedPreferences(Constants.prefs, MODE_PRIVATE).edit().clear().apply();
                            Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(in);
                            finish();
                            return;
                        }

                        // If no session is stored, the comparison with null is false and the user
                        // is logged out as well.
                        if (!jsonObject.getString("session").equals(getSharedPreferences(Constants.prefs, MODE_PRIVATE).getString("session", null))) {
                            Toast.makeText(SingleDigitBulkActivity.this,"Session expired ! Please login again",Toast.LENGTH_SHORT).show();
                            //if session differs logout
                            getSharedPreferences(Constants.prefs, MODE_PRIVATE).edit().clear().apply();
                            Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(in);
                            finish();
                            return;
                        }

                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            // The balance is deducted locally by the submitted total rather than
                            // read back from the server. Example: 100.00 minus 30 points shows
                            // "70.00".
                            dBalance = dBalance - iTotalPoints;
                            tvlatBalance.setText(decimalFormat.format(dBalance));
                            // Emptying the list and refreshing the totals hides the bottom bar and
                            // sets the cached totals back to 0.
                            liBets.clear();
                            hideShowBottomLayout();
                            mUtility.showBetSuccessDialog(SingleDigitBulkActivity.this);
                        } else {
                            // On failure, the server's msg text is shown and liBets is kept, so
                            // the user can submit again.
                            Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.hideDialog();
                        Toast.makeText(SingleDigitBulkActivity.this, "Something Went Wrong, Please Try Again Later.", Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors leave the bets in place; only the progress
                        // dialog is hidden.
                        error.printStackTrace();
                        progressDialog.hideDialog();
                        Toast.makeText(SingleDigitBulkActivity.this, "Something Went Wrong, Please Try Again Later.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Each list is comma-joined in the same order, so the n-th number, amount and type
                // describe one bet. mobile and session are read from preferences when the body is
                // built, and timing is included only for time-based games.
                Map<String, String> params = new HashMap<>();
                params.put("number", sNumbersApplied);
                params.put("amount", sPointsApplied);
                params.put("types", sGameTypesApplied);
                params.put("bazar", sMarket);
                params.put("total", iTotalPoints+"");
                params.put("game", sGame);
                if (sTime!=null) {
                    params.put("timing", sTime);
                }
                params.put("mobile", getSharedPreferences(Constants.prefs, MODE_PRIVATE).getString("mobile", null));
                params.put("session", getSharedPreferences(Constants.prefs, MODE_PRIVATE).getString("session", null));
                return params;
            }
        };

        // An initial timeout of 0 is passed; Volley's default stack hands it to HttpURLConnection,
        // where 0 means no time limit. Retry count and backoff are Volley's defaults.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        requestQueue.add(postRequest);
    }

    /**
     * Joins digits, points and types from liBets in list order. Example: bets {3, 30, OPEN} and
     * {7, 10, OPEN} give "3,7", "30,10" and "OPEN,OPEN"; with blank types, two bets give ",". An
     * empty list leaves all three strings empty.
     */
    private void convertArrayObjectToSendingVariables() {
        sNumbersApplied = "";
        sPointsApplied = "";
        sGameTypesApplied = "";
        for (int i = 0; i < liBets.size(); i++) {
            if (i == 0) {
                sNumbersApplied = String.valueOf(liBets.get(i).digit);
                sPointsApplied = String.valueOf(liBets.get(i).point);
                sGameTypesApplied = liBets.get(i).type;

            } else {
                sNumbersApplied = sNumbersApplied + "," + liBets.get(i).digit;
                sPointsApplied = sPointsApplied + "," + liBets.get(i).point;
                sGameTypesApplied = sGameTypesApplied + "," + liBets.get(i).type;
            }
        }
    }

    /**
     * Both checks always run, so both messages can appear together. The total is compared with the
     * balance loaded in onCreate less the bets placed here, not with a fresh value from the server.
     */
    private boolean isSubmitValidated() {
        boolean isValid = true;
        if (iTotalBids == 0) {
            Toast.makeText(SingleDigitBulkActivity.this, "Please Add Bets", Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        if (iTotalPoints > dBalance) {
            isValid = false;
            mUtility.showAlertDialog(SingleDigitBulkActivity.this,
                            "You Don't Have Enough Wallet Balance To Place This Bet, Recharge " +
                                    "Your Wallet To Play", "Close");
        }
        return isValid;
    }

    /**
     * The single place where iTotalPoints and iTotalBids are updated. The bar is shown only when
     * at least one bet exists; its counters are not rewritten when the bar is hidden.
     */
    private void hideShowBottomLayout() {
        iTotalPoints = calculatedTotalPoints();
        iTotalBids = liBets.size();
        if (iTotalBids > 0) {
            liLayBottomLayout.setVisibility(View.VISIBLE);
            tvBids.setText(String.valueOf(iTotalBids));
            tvPoints.setText(String.valueOf(iTotalPoints));
        } else {
            liLayBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sums the points of every entry; e.g. entries of 30 and 10 give 40.
     */
    private int calculatedTotalPoints() {
        int totalPoints = 0;
        for (int i = 0; i < liBets.size(); i++) {
            totalPoints = totalPoints + liBets.get(i).point;
        }

        return totalPoints;
    }


    /**
     * Builds a new dialog each time and dismisses any dialog still showing, so only one is open.
     * It lists the current bets with the cached totals and the balance before and after the bet.
     */
    public void showBetConformationDialog() {
        if (mBetConformationDialog != null && mBetConformationDialog.isShowing()) {
            mBetConformationDialog.dismiss();
            mBetConformationDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(SingleDigitBulkActivity.this);
        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent, because AlertDialog attaches the view itself.
        View customLayout = inflater.inflate(R.layout.dialog_bet_confirmation, null);
        builder.setView(customLayout);

        //Init Dialog Views
        TextView tvTitle = customLayout.findViewById(R.id.tvTitle);
        RecyclerView recycleView = customLayout.findViewById(R.id.recycleView);
        TextView tvTotalBids = customLayout.findViewById(R.id.tvTotalBids);
        TextView tvTotalPoints = customLayout.findViewById(R.id.tvTotalPoints);
        TextView tvWalletBal = customLayout.findViewById(R.id.tvWalletBal);
        TextView tvWalletBalAfter = customLayout.findViewById(R.id.tvWalletBalAfter);
        Button btnCancel = customLayout.findViewById(R.id.btnCancel);
        Button btnSubmit = customLayout.findViewById(R.id.btnSubmit);

        //Populate Data and Objects
        tvTitle.setText(sMarket.toUpperCase() + " - " + sCurrentDate);
        // The local tvTitle shadows the screen's title field; only the dialog's view is set here.
        tvTotalBids.setText(String.valueOf(liBets.size()));
        tvTotalPoints.setText(String.valueOf(iTotalPoints));
        tvWalletBal.setText(String.valueOf(dBalance));
        // Uses String.valueOf on a double instead of decimalFormat, so 100.0 minus 30 shows as
        // "70.0".
        tvWalletBalAfter.setText(String.valueOf(dBalance - iTotalPoints));
        AdapterBetDisplayListItems adapter = new AdapterBetDisplayListItems(SingleDigitBulkActivity.this, liBets, true, false, null);
        // A grid with one column lays the bets out as a single-column list.
        recycleView.setLayoutManager(new GridLayoutManager(SingleDigitBulkActivity.this, 1));
        recycleView.setAdapter(adapter);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBetConformationDialog != null) {
                    mBetConformationDialog.dismiss();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then sends, so a second tap cannot reach this dialog again.
                if (mBetConformationDialog != null) {
                    mBetConformationDialog.dismiss();
                    placeBetAPI();
                }
            }
        });
        // The dialog is stored so that cancel, submit and a later call can dismiss it.
        mBetConformationDialog = builder.create();
        mBetConformationDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue stops its dispatcher threads, so queued requests are no longer
        // processed after the screen is gone.
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
