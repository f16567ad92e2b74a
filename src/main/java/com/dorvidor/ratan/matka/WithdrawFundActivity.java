/*
 * Asks the server to pay out part of the wallet. onCreate reads the wallet balance stored in
 * preferences into dBalance and shows it. Submit runs isValidated against that balance, then
 * apicall, which posts mobile, session and amount with Volley behind a progress dialog. On success
 * the balance the server returns replaces the stored one, showWallet redisplays it and the amount
 * field is cleared, so the next check uses the new balance.
 */
package com.dorvidor.ratan.matka;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Withdraw request of at most the stored wallet. The server debits the wallet and answers with
 * the new balance.
 */
public class WithdrawFundActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvlatBalance;
    private EditText etAmount;
    private Button btnSubmit;
    private Utility mUtility;
    private ViewDialog progressDialog;
    /**
     * Last balance parsed by showWallet; isValidated compares the requested amount to it.
     */
    private double dBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_fund);
        initViews();
        bindViews();
        showWallet();
    }

    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        tvlatBalance = findViewById(R.id.tvlatBalance);
        etAmount = findViewById(R.id.etAmount);
        btnSubmit = findViewById(R.id.btnSubmit);
        mUtility = new Utility(this);
    }

    private void bindViews() {
        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.btnSubmit:
                if (isValidated())
                    apicall();
                break;
        }
    }

    /**
     * Only whole numbers pass: text such as "100.5", "" or "abc" fails Integer.parseInt and
     * becomes 0, which is rejected like a zero or negative amount. The int is then compared with
     * the double balance, so with 150.50 stored, 150 passes and 151 fails.
     */
    private boolean isValidated() {
        int iAmount;
        try {
            iAmount = Integer.parseInt(etAmount.getText().toString());
        } catch (NumberFormatException e) {
            iAmount = 0;
        }
        if (iAmount <= 0) {
            etAmount.setError("Enter Amount");
            etAmount.requestFocus();
            return false;
        }
        if (iAmount > dBalance) {
            etAmount.setError("Insufficient wallet balance");
            etAmount.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * A missing key gives the "0.00" default, and a non-numeric stored value falls back to 0, so
     * the screen shows 0.00 and every positive amount fails validation. The pattern prints at
     * least one integer digit and exactly two decimals: 1234.5 shows as "1234.50" and 0.5 as
     * "0.50".
     */
    private void showWallet() {
        try {
            dBalance = Double.parseDouble(mUtility.getSharedValue("wallet", "0.00"));
        } catch (NumberFormatException e) {
            dBalance = 0.00;
        }
        tvlatBalance.setText(new DecimalFormat("####0.00").format(dBalance));
    }

    private void apicall() {
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.prefix + getString(R.string.withdraw),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response : ", response);
                        // The dialog is closed before parsing, so it does not stay up when the
                        // body is not valid JSON.
                        progressDialog.hideDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's msg is shown whatever success says. A missing msg or
                            // success key throws JSONException and shows the generic message
                            // instead.
                            Toast.makeText(WithdrawFundActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.getString("success").equals("1")) {
                                // Storing the new wallet before showWallet makes the screen and
                                // the next validation use the server's balance.
                                mUtility.setSharedValue("wallet", jsonObject.getString("wallet"));
                                showWallet();
                                etAmount.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(WithdrawFundActivity.this, "Something Went Wrong, Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progressDialog.hideDialog();
                        Toast.makeText(WithdrawFundActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so amount is read from the
                // field at send time. Mobile and session come from the same preferences file that
                // Utility uses.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", getSharedPreferences(Constants.prefs, MODE_PRIVATE).getString("mobile", null));
                params.put("session", getSharedPreferences(Constants.prefs, MODE_PRIVATE).getString("session", null));
                params.put("amount", etAmount.getText().toString());
                Log.e("Request Params : ", params.toString());
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }
}
