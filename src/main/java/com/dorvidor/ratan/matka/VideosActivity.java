/*
 * Shows four language cards, a back button and the wallet balance. Every card opens
 * VideoDisplayActivity with the same intent and no extras, so the next screen cannot tell which
 * card was tapped.
 */
package com.dorvidor.ratan.matka;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.text.DecimalFormat;

public class VideosActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvWalletBalance;
    private CardView cvEnglish;
    private CardView cvHindi;
    private CardView cvKannada;
    private CardView cvTelugu;

    private DecimalFormat decimalFormat;
    private Utility mUtility;
    private double dBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videos_activity);
        initViews();
        initilizeAndPopulateViewsAndObjects();
        bindViews();
    }

    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        tvWalletBalance = findViewById(R.id.tvlatBalance);
        cvEnglish = findViewById(R.id.cvEnglish);
        cvHindi = findViewById(R.id.cvHindi);
        cvKannada = findViewById(R.id.cvKannada);
        cvTelugu = findViewById(R.id.cvTelugu);
    }

    private void initilizeAndPopulateViewsAndObjects() {
        // The pattern always prints two decimals, at least one integer digit and no grouping:
        // 1234.5 gives "1234.50" and 0.5 gives "0.50".
        decimalFormat = new DecimalFormat("####0.00");
        mUtility = new Utility(VideosActivity.this);
        try {
            // If the stored wallet value does not parse, the balance shows as 0.00 instead of
            // crashing the screen.
            dBalance = Double.parseDouble(mUtility.getSharedValue("wallet", "0.00"));
        } catch (NumberFormatException e) {
            dBalance = 0.0;
        }
        tvWalletBalance.setText(decimalFormat.format(dBalance));
    }

    private void bindViews() {
        ivBack.setOnClickListener(this);
        cvEnglish.setOnClickListener(this);
        cvHindi.setOnClickListener(this);
        cvKannada.setOnClickListener(this);
        cvTelugu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cvEnglish:
                // All four language cases run the same navigation.
                navigateToVideoShowingActivity();
                break;
            case R.id.cvHindi:
                navigateToVideoShowingActivity();
                break;
            case R.id.cvKannada:
                navigateToVideoShowingActivity();
                break;
            case R.id.cvTelugu:
                navigateToVideoShowingActivity();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    private void navigateToVideoShowingActivity() {
        Intent intent = new Intent(VideosActivity.this, VideoDisplayActivity.class);
        // This screen is not finished, so pressing back on the video screen returns here.
        startActivity(intent);
    }
}
