/*
 * Shows the wallet balance, formatted to two decimals, in the header with a back button;
 * VideosActivity opens it from every language card.
 */
package com.dorvidor.ratan.matka;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

public class VideoDisplayActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvWalletBalance;

    private DecimalFormat decimalFormat;
    private Utility mUtility;
    private double dBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_display_activity);
        initViews();
        // Views must be looked up before the balance is written into tvWalletBalance.
        initilizeAndPopulateViewsAndObjects();
        bindViews();
    }

    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        tvWalletBalance = findViewById(R.id.tvlatBalance);
    }

    private void initilizeAndPopulateViewsAndObjects() {
        decimalFormat = new DecimalFormat("####0.00");
        mUtility = new Utility(VideoDisplayActivity.this);
        try {
            // A stored value that is not a number shows as 0.00; "12.5" shows as "12.50".
            dBalance = Double.parseDouble(mUtility.getSharedValue("wallet", "0.00"));
        } catch (NumberFormatException e) {
            dBalance = 0.0;
        }
        tvWalletBalance.setText(decimalFormat.format(dBalance));
    }

    private void bindViews() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }
}
