/*
 * Collects an account holder name, account number and IFSC and stores them on the device. Tapping
 * submit runs isValidated, and only when it passes does saveBankDetails write the three trimmed
 * values through Utility and close the screen. The back icon goes through onBackPressed.
 */
package com.dorvidor.ratan.matka;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Bank details for withdrawals, kept on this device under the BankUpdate* keys that
 * BankChangeHistoryActivity shows.
 */
public class WithdrawDetails extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private EditText etAccountHolderName, etAccountNumber, etIfsc;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_details);
        initViews();
        bindViews();
    }

    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        etAccountHolderName = findViewById(R.id.etAccountHolderName);
        etAccountNumber = findViewById(R.id.etAccountNumber);
        etIfsc = findViewById(R.id.etIfsc);
        btnSubmit = findViewById(R.id.btnSubmit);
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
                    saveBankDetails();
                break;
        }
    }

    /**
     * Checks every field instead of stopping at the first empty one, so each blank field shows its
     * own error and focus ends on the last blank one checked. For example, with name and IFSC
     * blank, both get "Required" and the cursor lands in IFSC. Whitespace-only input counts as
     * blank because of trim, and only emptiness is checked.
     */
    private boolean isValidated() {
        boolean isValidated = true;
        for (EditText editText : new EditText[]{etAccountHolderName, etAccountNumber, etIfsc}) {
            if (editText.getText().toString().trim().isEmpty()) {
                editText.setError("Required");
                editText.requestFocus();
                isValidated = false;
            }
        }
        return isValidated;
    }

    /**
     * Each save overwrites the previous values under the same keys, so only the latest details are
     * kept.
     */
    private void saveBankDetails() {
        Utility mUtility = new Utility(this);
        mUtility.setSharedValue("BankUpdateName", etAccountHolderName.getText().toString().trim());
        mUtility.setSharedValue("BankUpdateAccount", etAccountNumber.getText().toString().trim());
        mUtility.setSharedValue("BankUpdateIFSC", etIfsc.getText().toString().trim());
        mUtility.showToast("Bank details saved");
        finish();
    }
}
