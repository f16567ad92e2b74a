/*
 * Lets the user replace the locally stored M-PIN. The old entry must match the saved value and
 * both entries must be four characters long; then the new value is written under
 * Constants.SHARED_PREF_MPIN and the screen closes. onCreate looks up views, loads the wallet
 * balance and saved PIN, then attaches listeners. isValidated fills the entry fields that
 * updateMPin writes, so it must run first.
 */
package com.dorvidor.ratan.matka;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.Objects;

public class ChangeMPinActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private EditText etOldMpin, etNewMPin;
    private TextView tvWalletBalance;
    private Button btnUpdate;
    private double dBalance;
    private Utility mUtility;
    private DecimalFormat decimalFormat;
    /**
     * sSavedMpin is loaded once in onCreate. The two entry fields are filled by isValidated and
     * read by updateMPin.
     */
    private String sSavedMpin, sEnteredNewMpin, sEnterOldMPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_mpin_activity);

        initViews();
        initilizeAndPopulateViewsAndObjects();
        bindViews();

    }

    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        tvWalletBalance = findViewById(R.id.tvlatBalance);
        etOldMpin = findViewById(R.id.etOldMpin);
        etNewMPin = findViewById(R.id.etNewMpin);
        btnUpdate = findViewById(R.id.btnUpdate);
    }

    private void initilizeAndPopulateViewsAndObjects() {
        decimalFormat = new DecimalFormat("####0.00");
        mUtility = new Utility(this);
        try {
            // A stored value that is not a number falls back to 0. DecimalFormat then shows two
            // decimals, so 1234.5 displays as 1234.50 and 0 as 0.00.
            dBalance = Double.parseDouble(mUtility.getSharedValue("wallet", "0.00"));
        } catch (NumberFormatException e) {
            dBalance = 0.00;
        }
        tvWalletBalance.setText(decimalFormat.format(dBalance));
        // Null when no M-PIN has been saved. Objects.equals then never matches a non-empty entry,
        // so validation fails every time.
        sSavedMpin = mUtility.getSharedValue(Constants.SHARED_PREF_MPIN, null);
    }

    private void bindViews() {
        ivBack.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdate:
                if(isValidated())
                    updateMPin();
                break;
            case R.id.ivBack: {
                onBackPressed();
            }

        }
    }

    /**
     * Checks both fields without stopping at the first failure, so every bad field gets its error,
     * and focus ends on the last field that failed. Length is counted in characters, so any four
     * characters pass the length test.
     */
    private boolean isValidated() {
        boolean isValidated = true;
        sEnterOldMPin = etOldMpin.getText().toString();
        sEnteredNewMpin = etNewMPin.getText().toString();
        if (sEnterOldMPin != null && !sEnterOldMPin.isEmpty()) {
            if (sEnterOldMPin.length() != 4) {
                etOldMpin.setError("Enter 4 Digit M-pin");
                etOldMpin.requestFocus();
                isValidated = false;
            }
            // Runs even after a length error, and its message replaces the earlier one on the same
            // field.
            if (!Objects.equals(sEnterOldMPin, sSavedMpin)) {
                etOldMpin.setError("Entered M-Pin Does Not Matched To Saved M-Pin");
                etOldMpin.requestFocus();
                isValidated = false;
            }
        } else {
            etOldMpin.setError("Enter Old M-pin");
            etOldMpin.requestFocus();
            isValidated = false;
        }
        if (sEnteredNewMpin != null && !sEnteredNewMpin.isEmpty()) {
            if (sEnteredNewMpin.length() != 4) {
                etNewMPin.setError("Enter 4 Digit M-pin");
                etNewMPin.requestFocus();
                isValidated = false;
            }
        } else {
            etNewMPin.setError("Enter New M-pin");
            etNewMPin.requestFocus();
            isValidated = false;
        }
        return isValidated;
    }

    /**
     * Writes the new value without checking it again, relying on onClick to call isValidated
     * first, then closes the screen.
     */
    private void updateMPin(){
        mUtility.setSharedValue(Constants.SHARED_PREF_MPIN, sEnteredNewMpin);
        finish();
    }
}
