/*
 * Builds and sends bulk bets on single three-digit panas: tapping a digit button 0–9 adds every
 * pana in that digit's group at the entered point value, and the submit button sends them all in
 * one POST. onCreate reads the intent extras and sets up the spinner and list. Each digit tap goes
 * through isDigitAddValidated and then addDigitToGame, which merges the panas into liBets, and
 * hideShowBottomLayout then recounts iTotalPoints. Submit checks the balance, opens a confirmation
 * dialog, and that dialog's submit calls placeBetAPI, which flattens liBets into comma lists and
 * posts them with Volley. The fields liBets, iTotalPoints, dBalance and sGameType are shared by
 * all these steps, and changing the spinner clears the pending bets.
 */
package com.dorvidor.ratan.matka.activities;

import android.content.Context;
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
 * Acts as the click listener for the back, digit and submit buttons and as the spinner listener.
 * It also implements DoSomeOperationInterface because it passes itself to the list adapter, which
 * calls back into doSomeOperation.
 */
public class SinglePanaBulkActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, DoSomeOperationInterface {
    private RequestQueue requestQueue;
    private Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnSubmit;
    private EditText etPoints;
    private RecyclerView recycleView;
    private TextView tvTitle, tvlatBalance, tvBids, tvPoints, tvGameType;
    private ImageView ivBack;
    private LinearLayout liLayBottomLayout, liLayListing, liLayGameType;
    private Spinner spGameType;
    /**
     * sNumbersApplied, sPointsApplied and sGameTypesApplied hold comma-joined request values and
     * are rebuilt on every send. sGameType is set to "" when a "time" extra is present.
     */
    private String sGameType, sMarket, sOpenAvailable, sGame, sApiUrl, sNumbersApplied, sPointsApplied, sGameTypesApplied, sStarlineGameName, sCurrentDate, sTime;
    /**
     * The spinner offers both choices only when the open_av extra is exactly "1". Otherwise only
     * sArrGameTypesClose is used.
     */
    private String[] sArrGameTypesOpen = {"OPEN", "CLOSE"};
    private String[] sArrGameTypesClose = {"CLOSE"};
    private ArrayAdapter gameTypeSpAdapter;
    /**
     * Holds one entry per distinct pana. The same list object is given to the screen adapter and
     * to the confirmation dialog adapter, so clearing it empties both once they are notified.
     */
    private List<BetModel> liBets;
    private AdapterBetDisplayListItems rvAdapter;
    /**
     * Cached sum of the points in liBets, refreshed only by hideShowBottomLayout. The balance
     * check, the dialog and the request all read this cached value rather than summing again.
     */
    private int iTotalPoints = 0;
    private double dBalance;
    private Utility mUtility;
    private DecimalFormat decimalFormat;
    private ViewDialog progressDialog;
    /**
     * Kept in a field so a dialog that is already open can be dismissed before a new one is built,
     * and so its own buttons can close it.
     */
    private AlertDialog mBetConformationDialog;

    // Single panas grouped by the last digit of their digit sum
    private String[] sArr0 = new String[]{"127", "136", "145", "190", "235", "280", "370", "389", "460", "479", "569", "578"};
    private String[] sArr1 = new String[]{"128", "137", "146", "236", "245", "290", "380", "470", "489", "560", "579", "678"};
    private String[] sArr2 = new String[]{"129", "138", "147", "156", "237", "246", "345", "390", "480", "570", "589", "679"};
    private String[] sArr3 = new String[]{"120", "139", "148", "157", "238", "247", "256", "346", "490", "580", "670", "689"};
    private String[] sArr4 = new String[]{"130", "149", "158", "167", "239", "248", "257", "347", "356", "590", "680", "789"};
    private String[] sArr5 = new String[]{"140", "159", "168", "230", "249", "258", "267", "348", "357", "456", "690", "780"};
    private String[] sArr6 = new String[]{"123", "150", "169", "178", "240", "259", "268", "349", "358", "367", "457", "790"};
    private String[] sArr7 = new String[]{"124", "160", "179", "250", "269", "278", "340", "359", "368", "458", "467", "890"};
    private String[] sArr8 = new String[]{"125", "134", "170", "189", "260", "279", "350", "369", "378", "459", "468", "567"};
    private String[] sArr9 = new String[]{"126", "135", "180", "234", "270", "289", "360", "379", "450", "469", "478", "568"};
    /**
     * Reassigned on each digit tap to a fixed-size list view over one of the group arrays.
     */
    private List<String> liSelectedPanasList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pana_bulk);

        initViews();
        populateObjectsAndViews();
        bindViews();
    }

    /**
     * Each lookup must match an id in activity_single_pana_bulk, or the field stays null and later
     * calls on it throw.
     */
    private void initViews() {
        liLayBottomLayout = findViewById(R.id.liLayBottomLayout);
        liLayListing = findViewById(R.id.liLayListing);
        liLayGameType = findViewById(R.id.liLayGameType);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvlatBalance = findViewById(R.id.tvlatBalance);
        spGameType = findViewById(R.id.spGameType);
        etPoints = findViewById(R.id.etPoints);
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
        tvBids = findViewById(R.id.tvBids);
        tvPoints = findViewById(R.id.tvPoints);
        tvGameType = findViewById(R.id.tvGameType);
        btnSubmit = findViewById(R.id.btnSubmit);
        recycleView = findViewById(R.id.recycleView);
    }

    private void bindViews() {
        tvTitle.setSelected(true);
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

    /**
     * The presence of the "time" extra picks the mode. With a time, the game-type row is hidden,
     * sGameType is "" and a timing parameter is sent. Without one, the spinner chooses OPEN or
     * CLOSE.
     */
    private void populateObjectsAndViews() {
        sStarlineGameName = getIntent().getStringExtra("StarlineGameName");
        sGame = getIntent().getStringExtra("game");
        sTime = getIntent().getStringExtra("time");
        sMarket = getIntent().getStringExtra("market");
        sOpenAvailable = getIntent().getStringExtra("open_av");
        sApiUrl = Constants.prefix + getString(R.string.bet);
        decimalFormat = new DecimalFormat("####0.00");
        mUtility = new Utility(this);
        // The day/month/year string is fixed when the screen is created and is used only in the
        // confirmation dialog title.
        sCurrentDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        try {
            // The wallet is read once when the screen is created. A stored value that is not a
            // number shows as 0.00. A successful bet takes its total off dBalance.
            dBalance = Double.parseDouble(mUtility.getSharedValue("wallet", "0.00"));
        } catch (NumberFormatException e) {
            dBalance = 0.0;
        }
        tvlatBalance.setText(decimalFormat.format(dBalance));
        // Both branches call toUpperCase on the market and game extras, so those two extras must
        // be present or this throws.
        if (sStarlineGameName != null) {
            tvTitle.setText(sStarlineGameName.toUpperCase() + " " + sMarket.toUpperCase() + " " + sGame.toUpperCase());
        } else {
            tvTitle.setText(sMarket.toUpperCase() + " " + sGame.toUpperCase());
        }
        liBets = new ArrayList<>();
        // Any value other than "1", including null or empty, leaves only CLOSE in the spinner.
        if (sOpenAvailable != null && !sOpenAvailable.isEmpty() && sOpenAvailable.equals("1")) {
            gameTypeSpAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, sArrGameTypesOpen);
        } else {
            gameTypeSpAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, sArrGameTypesClose);
        }
        gameTypeSpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spGameType.setAdapter(gameTypeSpAdapter);
        // The third constructor argument is false when a time is given and true otherwise, and
        // this activity is passed as the callback. The adapter shares liBets, so it only reflects
        // changes after notifyDataSetChanged.
        if (sTime != null) {
            rvAdapter = new AdapterBetDisplayListItems(this, liBets, false, true, this);
        } else {
            rvAdapter = new AdapterBetDisplayListItems(this, liBets, true, true, this);
        }
        // A grid with a span count of 1 lays the bets out in a single column.
        recycleView.setLayoutManager(new GridLayoutManager(this, 1));
        recycleView.setAdapter(rvAdapter);
        if (sTime != null) {
            liLayGameType.setVisibility(View.GONE);
            sGameType = "";
            tvGameType.setVisibility(View.GONE);
        } else {
            liLayGameType.setVisibility(View.VISIBLE);
            tvGameType.setVisibility(View.VISIBLE);
        }
        if (sTime != null) {
            liLayGameType.setVisibility(View.GONE);
            sGameType = "";
        } else {
            liLayGameType.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            // Submit only opens the confirmation dialog. The request itself goes out from that
            // dialog's submit button.
            case R.id.btnSubmit:
                if (isSubmitValidated()) {
                    showBetConformationDialog();
                }
                break;
            // Each digit case picks its group of twelve panas and adds them only if the game type
            // and points validate. For example, entering 10 and tapping btn3 adds 120, 139, 148
            // and the rest at 10 points each, which raises the total by 120 when none were already
            // listed.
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
            default:
                break;
        }
    }

    /**
     * The progress dialog is shown before anything else and is hidden in every response and error
     * path. The bets are flattened into fields here, and getParams reads those fields later when
     * Volley builds the request body.
     */
    private void placeBetAPI() {
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        convertArrayObjectToSendingVariables();
        // The request queue is created on the first submit and stopped in onDestroy.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest postRequest = new StringRequest(Request.Method.POST, sApiUrl,
                response -> {
                    // The response carries the session token, so its body is not logged
                    Log.e("placeBetAPI", "Response received");
                    progressDialog.hideDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The inactive-account check runs before the session check. Both clear
                        // every stored preference, start LoginActivity as a new task on a cleared
                        // stack, and finish this screen.
                        if (jsonObject.getString("active").equals("0")) {
                            Toast.makeText(SinglePanaBulkActivity.this, "Your account temporarily disabled by admin", Toast.LENGTH_SHORT).show();
                            getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE).edit().clear().apply();
                            Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(in);
                            finish();
                            return;
                        }
                        // Any missing key makes getString throw, which is caught below.
                        if (!jsonObject.getString("session").equals(getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE).getString("session", null))) {
                            Toast.makeText(SinglePanaBulkActivity.this, "Session expired ! Please login again", Toast.LENGTH_SHORT).show();
                            getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE).edit().clear().apply();
                            Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(in);
                            finish();
                            return;
                        }
                        // On success the local balance drops by the cached total, and nothing is
                        // re-read from the server. For example, 500.00 with a total of 120 shows
                        // 380.00. Clearing liBets makes hideShowBottomLayout see a total of 0 and
                        // hide both panels.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            dBalance = dBalance - iTotalPoints;
                            tvlatBalance.setText(decimalFormat.format(dBalance));
                            liBets.clear();
                            rvAdapter.notifyDataSetChanged();
                            hideShowBottomLayout();
                            mUtility.showBetSuccessDialog(this);
                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.hideDialog();
                        Toast.makeText(SinglePanaBulkActivity.this, "Something Went Wrong, Please Try Again Later.", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // On a network error the bets also stay in liBets.
                    error.printStackTrace();
                    progressDialog.hideDialog();
                    Toast.makeText(SinglePanaBulkActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The number, amount and types values are comma lists in the same order, so
                // position i in each belongs to the same bet. For example, 127 at 10 OPEN and 136
                // at 20 OPEN give "127,136", "10,20" and "OPEN,OPEN". The panas survive being
                // stored as ints because none of the group values starts with 0.
                Map<String, String> params = new HashMap<>();
                params.put("number", sNumbersApplied);
                params.put("amount", sPointsApplied);
                params.put("types", sGameTypesApplied);
                params.put("bazar", sMarket);
                params.put("total", iTotalPoints + "");
                params.put("game", sGame);
                // The timing parameter is added only when the screen was opened with a time. In
                // that mode each type entry is an empty string.
                if (sTime != null) {
                    params.put("timing", sTime);
                }
                params.put("mobile", getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE).getString("mobile", null));
                params.put("session", getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE).getString("session", null));
                // Keep the session token out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("session");
                Log.e("Request Params : ", loggedParams.toString());
                return params;
            }
        };

        // Uses an initial timeout of 0 together with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(postRequest);
    }

    /**
     * Joins the list in order, putting no comma before the first item. An empty list leaves all
     * three strings empty, but isSubmitValidated rejects an empty list before the dialog can open.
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
     * Both checks always run, so an empty list and a short balance can each report. For example, a
     * total of 120 against a balance of 100.00 shows the wallet alert.
     */
    private boolean isSubmitValidated() {
        boolean isValid = true;
        if (liBets == null || liBets.isEmpty()) {
            Toast.makeText(this, "Please Add Bets", Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        if (iTotalPoints > dBalance) {
            isValid = false;
            mUtility.showAlertDialog(this, "You Don't Have Enough Wallet Balance To Place This Bet, Recharge Your Wallet To Play", "Close");
        }
        return isValid;
    }

    /**
     * Validates only the spinner value and the points field. The chosen digit group does not take
     * part in the check.
     */
    private boolean isDigitAddValidated() {
        boolean isValid = true;
        if (sTime != null) {
            sGameType = "";
        } else {
            // When there is no time, the type comes from the spinner's current item, which is
            // either "OPEN" or "CLOSE".
            sGameType = spGameType.getSelectedItem().toString();
        }
        String sPoint = etPoints.getText().toString();

        if (sGameType == null) {
            Toast.makeText(this, "Please Select Game Type", Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        if (sPoint.isEmpty()) {
            Toast.makeText(this, "Please Enter Points", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else {
            int iPoint;
            // A value that does not parse as an int, such as one beyond int range, clears the
            // field and sets iPoint to 0. The range checks below then still run on that 0.
            try {
                iPoint = Integer.parseInt(sPoint);
            } catch (NumberFormatException e) {
                Log.e("Exception Occured", "isDigitAddValidated : ", e);
                iPoint = 0;
                etPoints.setText("");
                isValid = false;
            }

            // Both limits are inclusive and apply to the points for each pana, not to the group
            // total, which is twelve times larger.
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
     * For each pana in the group, looks for an existing bet with the same number. If one exists it
     * adds the new points to it and keeps its stored type; otherwise it appends a new bet. A
     * pana's digits have only one sum, so the groups never overlap and merging happens only when
     * the same digit is tapped again. For example, tapping btn0 with 10 and then with 5 leaves
     * twelve entries, with 127 at 15.
     */
    private void addDigitToGame(List<String> liSelectedPanasList) {
        for (int j = 0; j < liSelectedPanasList.size(); j++) {
            BetModel sdgm = new BetModel();
            try {
                sdgm.digit = Integer.parseInt(liSelectedPanasList.get(j));
                // The points are parsed again for each pana from the field, which is not cleared
                // until the loop ends.
                sdgm.point = Integer.parseInt(etPoints.getText().toString());
                sdgm.type = sGameType;

                boolean isAdded = false;
                int iAddedDigitPosition = -1;
                for (int i = 0; i < liBets.size(); i++) {
                    if (liBets.get(i).digit == sdgm.digit) {
                        isAdded = true;
                        iAddedDigitPosition = i;
                        break;
                    }
                }
                if (isAdded) {
                    liBets.get(iAddedDigitPosition).point = liBets.get(iAddedDigitPosition).point + sdgm.point;
                } else {
                    liBets.add(sdgm);
                }
            } catch (NumberFormatException e) {
                // A parse failure skips only that one pana, and the rest of the group is still
                // added.
                Log.e("Exception Occured : ", "addDigitToGame", e);
            }
        }
        rvAdapter.notifyDataSetChanged();
        // The points field is cleared only after the whole group has been added, and the totals
        // are then recounted.
        etPoints.setText("");
        hideShowBottomLayout();
    }

    /**
     * Recomputes iTotalPoints and shows the bid count and total only while the total is above 0.
     * It runs after adds, spinner changes, successful bets and adapter callbacks, which keeps the
     * cached total current for the balance check and the request.
     */
    private void hideShowBottomLayout() {
        iTotalPoints = calculatedTotalPoints();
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
     * Sums the points across all bets as an int. An empty list gives 0.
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
        spGameType.setSelection(position);
        etPoints.setText("");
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
     * Dismisses any open confirmation first, so only one is shown at a time. The wallet figures
     * use String.valueOf rather than decimalFormat, so a balance of 500.0 with a total of 120
     * shows "500.0" and "380.0".
     */
    public void showBetConformationDialog() {
        if (mBetConformationDialog != null && mBetConformationDialog.isShowing()) {
            mBetConformationDialog.dismiss();
            mBetConformationDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

        tvTitle.setText(sMarket.toUpperCase() + " - " + sCurrentDate);
        tvTotalBids.setText(String.valueOf(liBets.size()));
        tvTotalPoints.setText(String.valueOf(iTotalPoints));
        tvWalletBal.setText(String.valueOf(dBalance));
        tvDigitType.setText("Pana");

        tvWalletBalAfter.setText(String.valueOf(dBalance - iTotalPoints));
        AdapterBetDisplayListItems adapter;
        // The dialog's adapter gets the same mode flag as the screen adapter, false as its fourth
        // argument and no callback.
        if (sTime != null) {
            adapter = new AdapterBetDisplayListItems(this, liBets, false, false, null);
        } else {
            adapter = new AdapterBetDisplayListItems(this, liBets, true, false, null);
        }
        recycleView.setLayoutManager(new GridLayoutManager(this, 1));
        recycleView.setAdapter(adapter);
        // Cancel only closes the dialog, and the bets stay in liBets.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBetConformationDialog != null) {
                    mBetConformationDialog.dismiss();
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request starts. The null check means submit
                // sends only while a dialog is held in the field.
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
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
