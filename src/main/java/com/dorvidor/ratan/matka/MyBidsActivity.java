/*
 * Runs the My Bids tab. Three cards each open a history or result screen on top of this one. The
 * bottom navigation starts another tab and finishes this one. Back is turned into selecting Home,
 * which runs the listener's Home case and so opens MainActivity and closes this screen.
 */
package com.dorvidor.ratan.matka;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * My Bids tab: entries to the bid history, the Starline bid history and the Starline results.
 */
public class MyBidsActivity extends AppCompatActivity implements View.OnClickListener {

    private BottomNavigationView bottomNavigationView;
    private ImageView ivBack;
    private CardView cvBidHistory, cvStarlineBidHistory, cvStarlineResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bids);
        initViews();
        bindViews();
    }

    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        cvBidHistory = findViewById(R.id.cvBidHistory);
        cvStarlineBidHistory = findViewById(R.id.cvStarlineBidHistory);
        cvStarlineResults = findViewById(R.id.cvStarlineResults);
        bottomNavigationView = findViewById(R.id.bottomNavigation);
        // Selected before bindViews sets the listener, so it marks the tab without starting
        // anything.
        bottomNavigationView.setSelectedItemId(R.id.mMyBids);
    }

    private void bindViews() {
        ivBack.setOnClickListener(this);
        cvBidHistory.setOnClickListener(this);
        cvStarlineBidHistory.setOnClickListener(this);
        cvStarlineResults.setOnClickListener(this);

        // Choosing another tab starts it with FLAG_ACTIVITY_NEW_TASK and finishes this screen.
        // Choosing My Bids again returns true and does nothing.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.mHome:
                    Intent inHome = new Intent(getApplicationContext(), MainActivity.class);
                    inHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(inHome);
                    finish();
                    return true;
                case R.id.mMyBids:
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
                    // Passbook is told that it was opened from the bottom navigation.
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
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // ivBack goes through the onBackPressed below, so it also ends up on Home.
                onBackPressed();
                break;
            case R.id.cvBidHistory:
                // The cards start their screens without finishing this one, so Back from them
                // returns here.
                startActivity(new Intent(this, BidHistoryActivity.class));
                break;
            case R.id.cvStarlineBidHistory:
                startActivity(new Intent(this, StarlineBidHistory.class));
                break;
            case R.id.cvStarlineResults:
                startActivity(new Intent(this, StarlineGameResultActivity.class));
                break;
        }
    }

    /**
     * super is not called, so Back never just closes this screen. Selecting Home runs the
     * listener's mHome case, which starts MainActivity and finishes this one.
     */
    @Override
    public void onBackPressed() {
        // Like the other tabs, Back goes to Home.
        bottomNavigationView.setSelectedItemId(R.id.mHome);
    }
}
