/*
 * Lets a user build a batch of pana bets by entering a point value and tapping one of ten digit
 * buttons, each of which adds the nine three-digit numbers of its fixed group to liBets, merging
 * repeats by summing their points. Each change to the list ends in hideShowBottomLayout, which
 * recomputes iTotalPoints and shows or hides the footer and the listing. Submit checks that the
 * list is non-empty and covered by the locally held balance, then opens a confirmation dialog over
 * the same liBets; only that dialog's submit button calls placeBetAPI. That call flattens the list
 * into comma-joined strings and posts them with Volley, and the reply decides whether to log the
 * user out, show a message, or clear the batch and deduct the total. Whether a "time" intent extra
 * is present switches off game-type selection and adds a timing parameter.
 */
package com.dorvidor.ratan.matka.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dorvidor.ratan.matka.interfaces.DoSomeOperationInterface;
import com.dorvidor.ratan.matka.models.BetModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the digit buttons, the submit button and the back icon, as the
 * spinner's selection listener, and as the callback handed to the on-screen list adapter.
 */
public class DoublePanaBulkActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, DoSomeOperationInterface {
    private RequestQueue requestQueue;
    /**
     * Spinner choices used when the "open_av" extra equals "1"; in every other case only CLOSE is
     * offered.
     */
    private String[] sArrGameTypesOpen = new String[]{"OPEN", "CLOSE"};
    private String[] sArrGameTypesClose = new String[]{"CLOSE"};
    private String sMarket, sGame, sTime, sOpenAvailable, sGameType, sGameTypesApplied, sStarlineGameName;
    /**
     * The three joined strings are filled by convertArrayObjectToSendingVariables right before
     * each request, and getParams reads them when Volley builds the body.
     */
    private String sNumbersApplied, sPointsApplied, sApiUrl, sCurrentDate;
    /**
     * Wallet balance read from the shared value "wallet" at start, then lowered locally by
     * iTotalPoints after each successful bet; this class never reloads it from the server.
     */
    private double dBalance;
    /**
     * Sum of points in liBets, refreshed only by hideShowBottomLayout, so it is stale after a list
     * change until that method runs.
     */
    private int iTotalPoints = 0;
    private DecimalFormat decimalFormat;
    /**
     * The batch being built, shared by reference with the screen adapter and the confirmation
     * dialog adapter, so each change must be followed by notifyDataSetChanged.
     */
    private List<BetModel> liBets;
    private AdapterBetDisplayListItems rvAdapter;
    private ArrayAdapter gameTypeSpAdapter;
    private Utility mUtility;
    private AlertDialog mBetConformationDialog;
    private ViewDialog progressDialog;
    /**
     * Fixed-size list view over one of the sArrN arrays, set by the most recent digit button.
     */
    private List<String> liSelectedPanasList;

    private ImageView ivBack;
    private TextView tvTitle, tvlatBalance;
    private Spinner spGameType;
    private EditText etPoints;
    private Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9;
    private Button btnSubmit;
    private TextView tvBids, tvPoints, tvGameType;
    private RecyclerView recycleView;
    private LinearLayout liLayBottomLayout, liLayListing, liLayGameType;

    //The Panas
    String[] sArr0 = new String[]{"118", "226", "244", "299", "334", "488", "550", "668", "677"};
    /**
     * Each array holds nine three-digit strings whose digit sum ends in the array's own digit, and
     * each string has exactly one pair of equal digits, for example 1+0+0 = 1 and 5+8+8 = 21 in
     * sArr1, or 1+1+8 = 10 in sArr0.
     */
    String[] sArr1 = new String[]{"100", "119", "155", "227", "335", "344", "399", "588", "669"};
    String[] sArr2 = new String[]{"110", "200", "228", "255", "336", "499", "660", "688", "778"};
    String[] sArr3 = new String[]{"166", "229", "300", "337", "355", "445", "599", "779", "788"};
    String[] sArr4 = new String[]{"112", "220", "266", "338", "400", "446", "455", "699", "770"};
    String[] sArr5 = new String[]{"113", "122", "177", "339", "366", "447", "500", "799", "889"};
    String[] sArr6 = new String[]{"114", "277", "330", "448", "466", "556", "600", "880", "899"};
    String[] sArr7 = new String[]{"115", "133", "188", "223", "377", "449", "557", "566", "700"};
    String[] sArr8 = new String[]{"116", "224", "233", "288", "440", "477", "558", "800", "990"};
    String[] sArr9 = new String[]{"117", "144", "199", "225", "388", "559", "577", "667", "900"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_pana_bulk);

        // initViews must run first because populateObjectsAndViews writes into the views;
        // listeners are attached last, once the spinner already has its adapter.
        initViews();
        populateObjectsAndViews();
        bindViews();
    }

    /**
     * Only looks views up by id; content and listeners are set in the two methods that follow in
     * onCreate.
     */
    private void initViews() {
        //main linear layouts
        liLayBottomLayout = findViewById(R.id.liLayBottomLayout);
        liLayListing = findViewById(R.id.liLayListing);
        liLayGameType = findViewById(R.id.liLayGameType);

        //toolbar
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvlatBalance = findViewById(R.id.tvlatBalance);

        //linear layout spGameType
        spGameType = findViewById(R.id.spGameType);
        //linear layout numbers digits
        etPoints = findViewById(R.id.etPoints);
        //linear panas layout
        btn0 = findViewById(R.id.btn0);
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        btn5 = findViewById(R.id.btn5);
        btn6 = findViewById(R.id.btn6);
        btn7 = findViewById(R.id.btn7);
        btn8 = findViewById(R.id.btn8);
        btn9 = findViewById(R.id.btn9);

        //layout of footer bid points submit
        tvBids = findViewById(R.id.tvBids);
        tvPoints = findViewById(R.id.tvPoints);
        tvGameType = findViewById(R.id.tvGameType);
        btnSubmit = findViewById(R.id.btnSubmit);

        //recycle view
        recycleView = findViewById(R.id.recycleView);
    }

    private void bindViews() {
        // All ten digit buttons, submit and back share the single onClick below, which branches on
        // the view id.
        tvTitle.setSelected(true); //for scrolling title

        ivBack.setOnClickListener(this);
        btn0.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        spGameType.setOnItemSelectedListener(this);
    }

    private void populateObjectsAndViews() {
        sStarlineGameName = getIntent().getStringExtra("StarlineGameName");
        sGame = getIntent().getStringExtra("game");
        sTime = getIntent().getStringExtra("time");
        sMarket = getIntent().getStringExtra("market");
        sOpenAvailable = getIntent().getStringExtra("open_av");
        // The endpoint is the shared URL prefix followed by the bet path string resource.
        sApiUrl = Constants.prefix + getString(R.string.bet);

        decimalFormat = new DecimalFormat("####0.00");
        mUtility = new Utility(this);
        // The date is formatted once at creation and is used only in the confirmation dialog
        // title.
        sCurrentDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // Stored wallet text that is not a number gives a balance of 0, so any later bet then
        // fails the balance check in isSubmitValidated.
        try {
            dBalance = Double.parseDouble(mUtility.getSharedValue("wallet", "0.00"));
        } catch (NumberFormatException e) {
            dBalance = 0;
        }
        tvlatBalance.setText(decimalFormat.format(dBalance));

        if (sStarlineGameName != null) {
            // With a starline name the title has three upper-cased parts, otherwise only market
            // and game.
            tvTitle.setText(sStarlineGameName.toUpperCase() + " " + sMarket.toUpperCase() + " " + sGame.toUpperCase());
        } else {
            tvTitle.setText(sMarket.toUpperCase() + " " + sGame.toUpperCase());
        }

        liBets = new ArrayList<>();
        // A null, empty or any value other than "1" falls through to the CLOSE-only list.
        if (sOpenAvailable != null && (!sOpenAvailable.isEmpty()) && sOpenAvailable.equals("1")) {
            gameTypeSpAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, sArrGameTypesOpen);
        } else {
            gameTypeSpAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, sArrGameTypesClose);
        }
        gameTypeSpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spGameType.setAdapter(gameTypeSpAdapter);

        if (sTime != null) {
            // The third adapter argument is false when a time was passed and true otherwise,
            // matching whether the game-type row is shown below.
            rvAdapter = new AdapterBetDisplayListItems(this, liBets, false, true, this);
        } else {
            rvAdapter = new AdapterBetDisplayListItems(this, liBets, true, true, this);
        }
        recycleView.setLayoutManager(new GridLayoutManager(this, 1));
        recycleView.setAdapter(rvAdapter);

        if (sTime != null) {
            // With a time present the game-type row and label are hidden and sGameType is empty,
            // so each bet added gets the type "".
            liLayGameType.setVisibility(View.GONE);
            sGameType = "";
            tvGameType.setVisibility(View.GONE);
        } else {
            liLayGameType.setVisibility(View.VISIBLE);
            tvGameType.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Each digit button follows the same steps: remember its group, validate the type and
            // points, then add all nine numbers with the entered points.
            case R.id.btn0:
                liSelectedPanasList = Arrays.asList(sArr0);
                if (isDigitAddValidated()) {
                    addDigitToGame(liSelectedPanasList);
                }
                break;
            case R.id.btn1:
                liSelectedPanasList = Arrays.asList(sArr1);
                if (isDigitAddValidated()) {
                    addDigitToGame(liSelectedPanasList);
                }
                break;
            case R.id.btn2:
                liSelectedPanasList = Arrays.asList(sArr2);
                if (isDigitAddValidated()) {
                    addDigitToGame(liSelectedPanasList);
                }
                break;
            case R.id.btn3:
                liSelectedPanasList = Arrays.asList(sArr3);
                if (isDigitAddValidated()) {
                    addDigitToGame(liSelectedPanasList);
                }
                break;
            case R.id.btn4:
                liSelectedPanasList = Arrays.asList(sArr4);
                if (isDigitAddValidated()) {
                    addDigitToGame(liSelectedPanasList);
                }
                break;
            case R.id.btn5:
                liSelectedPanasList = Arrays.asList(sArr5);
                if (isDigitAddValidated()) {
                    addDigitToGame(liSelectedPanasList);
                }
                break;
            case R.id.btn6:
                liSelectedPanasList = Arrays.asList(sArr6);
                if (isDigitAddValidated()) {
                    addDigitToGame(liSelectedPanasList);
                }
                break;
            case R.id.btn7:
                liSelectedPanasList = Arrays.asList(sArr7);
                if (isDigitAddValidated()) {
                    addDigitToGame(liSelectedPanasList);
                }
                break;
            case R.id.btn8:
                liSelectedPanasList = Arrays.asList(sArr8);
                if (isDigitAddValidated()) {
                    addDigitToGame(liSelectedPanasList);
                }
                break;
            case R.id.btn9:
                liSelectedPanasList = Arrays.asList(sArr9);
                if (isDigitAddValidated()) {
                    addDigitToGame(liSelectedPanasList);
                }
                break;

            case R.id.btnSubmit:
                // Submit only opens the confirmation dialog; the request itself is sent from that
                // dialog.
                if (isSubmitValidated()) {
                    showBetConformationDialog();
                }
                break;

            case R.id.ivBack:
                onBackPressed();
                break;
        }

    }

    /**
     * Sends every bet in liBets at once. On success the list is cleared and the totals reset. A
     * reply missing "active", "session" or "success" throws JSONException, which hides the
     * progress dialog and says so.
     */
    private void placeBetAPI() {
        // The progress dialog is shown before the list is flattened, and each listener path below
        // hides it again.
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();

        // Must run before the request is queued, because getParams reads the joined strings when
        // Volley sends the body, not when the request is built.
        convertArrayObjectToSendingVariables();

        // The queue is created lazily, reused for later bets and stopped in onDestroy.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest postRequest = new StringRequest(Request.Method.POST, sApiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // the response carries the session token, so its body is not logged
                        Log.e("placeBetAPI", "Response received");
                        progressDialog.hideDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // An "active" value of "0" clears all stored preferences and opens the
                            // login screen; the return skips the session and success checks.
                            if (jsonObject.getString("active").equals("0")) {
                                Toast.makeText(DoublePanaBulkActivity.this, "Your account temporarily disabled by admin", Toast.LENGTH_SHORT).show();
                                getSharedPreferences(Constants.prefs, MODE_PRIVATE).edit().clear().apply();
                                Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(in);
                                finish();
                                return;
                            }
                            // The reply's session must equal the stored one; if no session is
                            // stored, equals with null is false and the user is logged out the
                            // same way.
                            if (!jsonObject.getString("session").equals(getSharedPreferences(Constants.prefs, MODE_PRIVATE).getString("session", null))) {
                                Toast.makeText(DoublePanaBulkActivity.this, "Session expired ! Please login again", Toast.LENGTH_SHORT).show();
                                getSharedPreferences(Constants.prefs, MODE_PRIVATE).edit().clear().apply();
                                Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(in);
                                finish();
                                return;
                            }
                            if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                // Example: a balance of 500.00 and nine bets of 10 give a total of
                                // 90, so the label shows 410.00; clearing the list and calling
                                // hideShowBottomLayout then resets iTotalPoints to 0 and hides the
                                // footer.
                                dBalance = dBalance - iTotalPoints;
                                tvlatBalance.setText(decimalFormat.format(dBalance));
                                liBets.clear();
                                rvAdapter.notifyDataSetChanged();
                                hideShowBottomLayout();
                                mUtility.showBetSuccessDialog(DoublePanaBulkActivity.this);
                            } else {
                                // A reply without "msg" here throws JSONException and ends in the
                                // generic toast below.
                                Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON, or lacks an expected key, leaves
                            // liBets and the balance untouched.
                            progressDialog.hideDialog();
                            Toast.makeText(DoublePanaBulkActivity.this, "Something Went Wrong, Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the batch is kept, so the user can submit
                        // it again.
                        error.printStackTrace();
                        progressDialog.hideDialog();
                        Toast.makeText(DoublePanaBulkActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                // number, amount and types are parallel lists, so the nth entry of each belongs to
                // the same bet.
                params.put("number", sNumbersApplied);
                params.put("amount", sPointsApplied);
                params.put("types", sGameTypesApplied);
                params.put("bazar", sMarket);
                params.put("total", "" + iTotalPoints);
                params.put("game", sGame);
                // The timing key is sent only when a time extra was given, matching the hidden
                // game-type row.
                if (sTime != null) {
                    params.put("timing", sTime);
                }
                // Mobile and session come from the same preferences that the reply's session is
                // checked against.
                params.put("mobile", getSharedPreferences(Constants.prefs, MODE_PRIVATE).getString("mobile", null));
                params.put("session", getSharedPreferences(Constants.prefs, MODE_PRIVATE).getString("session", null));

                // only the keys are logged, the values hold the session token and mobile number
                Log.e("Request Params : ", params.keySet().toString());

                return params;
            }
        };
        // Sets an initial timeout of 0 ms with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    /**
     * Example: bets 118 and 226 with 10 points each, both OPEN, give "118,226", "10,10" and
     * "OPEN,OPEN"; an empty list leaves all three as empty strings.
     */
    private void convertArrayObjectToSendingVariables() {
        sNumbersApplied = "";
        sPointsApplied = "";
        sGameTypesApplied = "";
        for (int i = 0; i < liBets.size(); i++) {
            // The first bet starts each string, so no leading comma is written.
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
     * Both checks always run, so an empty list and a short balance can each show a message.
     */
    private boolean isSubmitValidated() {
        boolean isValid = true;
        if (liBets == null || liBets.isEmpty()) {
            Toast.makeText(this, "Please Add Bets", Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        // Compares the total points against the wallet balance read at startup, less the bets placed here.
        if (iTotalPoints > dBalance) {
            // Example: eighteen bets of 50 make 900, which exceeds a balance of 500.00, so the
            // alert shows and no dialog opens.
            isValid = false;
            mUtility.showAlertDialog(this, "You Don't Have Enough Wallet Balance To Place This Bet, Recharge Your Wallet To Play", "Close");
        }
        return isValid;
    }

    /**
     * Besides validating, sets sGameType from the spinner, which addDigitToGame then stamps on
     * every new bet.
     */
    private boolean isDigitAddValidated() {
        boolean isValid = true;
        if (sTime != null) {
            sGameType = "";
        } else {
            sGameType = spGameType.getSelectedItem().toString();
        }
        String sPoint = etPoints.getText().toString();
        int iPoint = 0;

        // Every check runs, so one invalid entry can raise more than one toast.
        if (sGameType == null) {
            Toast.makeText(this, "Please Select Game Type", Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        if (sPoint.isEmpty()) {
            Toast.makeText(this, "Please Enter Points", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else {
            try {
                iPoint = Integer.parseInt(sPoint);
            } catch (NumberFormatException e) {
                Log.e("Exception Occured", "isDigitAddValidated : ", e);
                iPoint = 0;
                etPoints.setText("");
                isValid = false;
            }
            // Both limits are inclusive: a value equal to min_single or max_single passes.
            if (iPoint < Constants.min_single) {
                Toast.makeText(this, "Please Enter Points More Than Or Equal To " + Constants.min_single, Toast.LENGTH_SHORT).show();
                isValid = false;
            }
            if (iPoint > Constants.max_single) {
                Toast.makeText(this, "Please Enter Points Less Than Or Equal To " + Constants.max_single, Toast.LENGTH_SHORT).show();
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Adds one bet per number in the group, or adds the points to an existing bet for that number,
     * then refreshes the list and totals.
     */
    private void addDigitToGame(List<String> liSelectedPanasList) {
        for (int j = 0; j < liSelectedPanasList.size(); j++) {
            BetModel bet = new BetModel();
            int iAddedDigitPosition;

            try {
                bet.digit = Integer.parseInt(liSelectedPanasList.get(j));
                // Points are read again from the field, which still holds the text just validated;
                // it is cleared only after the loop.
                bet.point = Integer.parseInt(etPoints.getText().toString());
                bet.type = sGameType;

                boolean isAdded = false;
                iAddedDigitPosition = -1;
                // Linear search on the digit alone, so the type of an existing bet is not compared
                // when merging.
                for (int i = 0; i < liBets.size(); i++) {
                    if (liBets.get(i).digit == bet.digit) {
                        isAdded = true;
                        iAddedDigitPosition = i;
                        break;
                    }
                }
                // Example: pressing 0 with 10 and then again with 5 leaves nine bets with 15
                // points each; pressing 1 next adds nine more, giving 18 bets.
                if (isAdded) {
                    liBets.get(iAddedDigitPosition).point = liBets.get(iAddedDigitPosition).point + bet.point;
                } else {
                    liBets.add(bet);
                }
            } catch (NumberFormatException e) {
                // A number that fails to parse is skipped while the other numbers of the group are
                // still added.
                Log.e("Exception Occured : ", "addDigitToGame", e);
            }
        }
        rvAdapter.notifyDataSetChanged();
        // Clearing the field means each later press needs points entered again.
        etPoints.setText("");
        hideShowBottomLayout();
    }

    /**
     * Single place where iTotalPoints is updated; callers run it after every change to liBets.
     */
    private void hideShowBottomLayout() {
        iTotalPoints = calculatedTotalPoints();

        // A total of 0, which covers an empty list, hides both the footer and the listing.
        if (iTotalPoints > 0) {
            liLayBottomLayout.setVisibility(View.VISIBLE);
            liLayListing.setVisibility(View.VISIBLE);
            tvBids.setText(String.valueOf(liBets.size()));
            tvPoints.setText(String.valueOf(iTotalPoints));
        } else {
            liLayBottomLayout.setVisibility(View.GONE);
            liLayListing.setVisibility(View.GONE);
        }
    }

    /**
     * Plain sum over liBets; an empty list gives 0.
     */
    private int calculatedTotalPoints() {
        int totalPoints = 0;
        for (int i = 0; i < liBets.size(); i++) {
            totalPoints = totalPoints + liBets.get(i).point;
        }
        return totalPoints;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Changing the game type discards the whole batch and the entered points, so bets of mixed
        // types are never built on this screen.
        spGameType.setSelection(position);
        etPoints.setText("");
        // The null check guards against a selection event arriving before liBets exists.
        if (liBets != null) {
            liBets.clear();
            rvAdapter.notifyDataSetChanged();
            hideShowBottomLayout();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void doSomeOperation(String sExtraData, int iExtraData, boolean isExtraData) {
        hideShowBottomLayout();
    }

    /**
     * Shows a summary of the current batch with Cancel and Submit; an older dialog still showing
     * is dismissed first, so only one exists at a time.
     */
    public void showBetConformationDialog() {
        if (mBetConformationDialog != null && mBetConformationDialog.isShowing()) {
            mBetConformationDialog.dismiss();
            mBetConformationDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //for custom layout
        View customLayout = getLayoutInflater().inflate(R.layout.dialog_bet_confirmation, null);
        builder.setView(customLayout);

        TextView tvTitle = customLayout.findViewById(R.id.tvTitle);
        RecyclerView recycleView = customLayout.findViewById(R.id.recycleView);
        TextView tvTotalBids = customLayout.findViewById(R.id.tvTotalBids);
        TextView tvTotalPoints = customLayout.findViewById(R.id.tvTotalPoints);
        TextView tvWalletBal = customLayout.findViewById(R.id.tvWalletBal);
        TextView tvWalletBalAfter = customLayout.findViewById(R.id.tvWalletBalAfter);
        TextView tvDigitType = customLayout.findViewById(R.id.tvDigitType);

        Button btnCancel = customLayout.findViewById(R.id.btnCancel);
        Button btnSubmit = customLayout.findViewById(R.id.btnSubmit);
        //customize views with proper details
        tvTitle.setText(sMarket.toUpperCase() + " - " + sCurrentDate);
        tvTotalBids.setText(String.valueOf(liBets.size()));
        tvTotalPoints.setText(String.valueOf(iTotalPoints));
        // Plain String.valueOf of the double, so 500 shows as "500.0" here instead of the
        // two-decimal format used on the toolbar.
        tvWalletBal.setText(String.valueOf(dBalance));
        tvDigitType.setText("Pana");
        // Example: 500.0 less a total of 90 shows 410.0 as the balance after the bet.
        tvWalletBalAfter.setText(String.valueOf(dBalance - iTotalPoints));

        AdapterBetDisplayListItems adapter;
        // The dialog adapter gets false as its fourth argument and no callback, unlike the
        // on-screen one.
        if (sTime != null) {
            adapter = new AdapterBetDisplayListItems(this, liBets, false, false, null);
        } else {
            adapter = new AdapterBetDisplayListItems(this, liBets, true, false, null);
        }
        recycleView.setLayoutManager(new GridLayoutManager(this, 1));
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
                // Submit closes the dialog and sends the request; checks are not repeated, since
                // the list cannot change while the dialog is shown.
                if (mBetConformationDialog != null) {
                    mBetConformationDialog.dismiss();
                    placeBetAPI();
                }
            }
        });

        mBetConformationDialog = builder.create();
        mBetConformationDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue prevents further requests from being processed once the activity is
        // gone.
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
