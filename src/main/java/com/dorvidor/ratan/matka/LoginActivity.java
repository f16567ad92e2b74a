/*
 * Signs the user in. A Login click checks that both fields are filled, then posts them. A reply
 * with success "1" saves the returned mobile, session, whatsapp, wallet and M-pin, opens
 * MainActivity and closes this screen. Any other reply only shows the server message and leaves
 * the user here. The mobile and session saved here are what AddFundActivity and MainActivity later
 * send with their requests.
 */
package com.dorvidor.ratan.matka;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen. Posts mobile and password to the login endpoint and, on success, stores the
 * account values every other screen reads, then opens Home.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etMobile, etPassword;
    private Button btnLogin;
    private ViewDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        bindViews();
    }

    private void initViews() {
        etMobile = findViewById(R.id.etMobile);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
    }

    private void bindViews() {
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                if (isValidated())
                    apicall();
                break;
        }
    }

    /**
     * Both fields are checked even when the first one fails, so both errors can show at once. When
     * both are empty, the password field ends up with focus because its requestFocus runs last.
     */
    private boolean isValidated() {
        boolean isValidated = true;
        if (etMobile.getText().toString().isEmpty()) {
            etMobile.setError("Enter Mobile Number");
            etMobile.requestFocus();
            isValidated = false;
        }
        if (etPassword.getText().toString().isEmpty()) {
            etPassword.setError("Enter Password");
            etPassword.requestFocus();
            isValidated = false;
        }
        return isValidated;
    }

    /**
     * The progress dialog is replaced on each attempt and hidden in either callback.
     */
    private void apicall() {
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.prefix + getString(R.string.login),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response : ", response);
                        progressDialog.hideDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A failed login returns before anything is written, so values saved
                            // earlier stay as they were.
                            if (!jsonObject.getString("success").equals("1")) {
                                Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // mobile, session and whatsapp are read straight from this file; the
                            // wallet and the M-pin are read through Utility.
                            getSharedPreferences(Constants.prefs, MODE_PRIVATE).edit()
                                    .putString("mobile", jsonObject.getString("mobile"))
                                    .putString("session", jsonObject.getString("session"))
                                    .putString("whatsapp", jsonObject.getString("whatsapp"))
                                    .apply();
                            // All values are written before MainActivity starts, and its onResume
                            // reads the wallet and sends the mobile and session.
                            Utility mUtility = new Utility(LoginActivity.this);
                            mUtility.setSharedValue("wallet", jsonObject.getString("wallet"));
                            mUtility.setSharedValue(Constants.SHARED_PREF_MPIN, jsonObject.getString("mpin"));
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // Finishing removes the login screen, so Back from Home does not come
                            // back here.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, "Something Went Wrong, Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progressDialog.hideDialog();
                        Toast.makeText(LoginActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The raw field text is sent untrimmed.
                params.put("mobile", etMobile.getText().toString());
                params.put("password", etPassword.getText().toString());
                return params;
            }
        };
        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }
}
