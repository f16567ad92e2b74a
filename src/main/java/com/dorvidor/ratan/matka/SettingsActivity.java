/*
 * Shows the saved wallet balance and a switch for main notifications, whose state is kept in the
 * "settings_preferences" file under "main_notification" and defaults to on. onCreate finds the
 * views, fills them from storage, and only then attaches listeners. Turning the switch on saves
 * the new state, creates the notification channel on Android O and above, and posts a confirmation
 * notification. Turning it off saves the state and cancels the app's shown notifications.
 */
package com.dorvidor.ratan.matka;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import java.text.DecimalFormat;

    public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

        private ImageView ivBack;

        private TextView tvWalletBalance;
        private DecimalFormat decimalFormat;
        private Utility mUtility;
        private SharedPreferences sharedPreferences;
        private Switch swMainNotification;
        private static final String PREF_NAME = "settings_preferences";
        private static final String MAIN_NOTIFICATION_KEY = "main_notification";
        private double dBalance;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.settings_activity);
            initViews();
            initilizeAndPopulateViewsAndObjects();
            bindViews();

        }

        private void initViews() {
            ivBack = findViewById(R.id.ivBack);

            tvWalletBalance = findViewById(R.id.tvlatBalance);
            swMainNotification = findViewById(R.id.swMainNotification);

        }

        private void initilizeAndPopulateViewsAndObjects() {
            // The pattern always gives two decimals and at least one integer digit. 1234.5 becomes
            // "1234.50" and 0 becomes "0.00".
            decimalFormat = new DecimalFormat("####0.00");
            mUtility = new Utility(this);

            sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

            try {
                // The stored "wallet" text is parsed as a double. Text that does not parse falls
                // back to 0.00 instead of failing the screen.
                dBalance = Double.parseDouble(mUtility.getSharedValue("wallet", "0.00"));
            } catch (NumberFormatException e) {
                dBalance = 0.00;
            }
            tvWalletBalance.setText(decimalFormat.format(dBalance));

            // Retrieve the switch state for "main_notification" from SharedPreferences
            boolean isMainNotificationEnabled = sharedPreferences.getBoolean(MAIN_NOTIFICATION_KEY, true); // Default to true
            // This runs before bindViews adds the change listener, so restoring the saved state
            // does not save again, show a toast or post a notification.
            swMainNotification.setChecked(isMainNotificationEnabled);
        }

        private void bindViews() {
            ivBack.setOnClickListener(this);

            // Handle switch state change
            swMainNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Update SharedPreferences when the switch is toggled
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(MAIN_NOTIFICATION_KEY, isChecked);
                editor.apply();

                // The preference is written with apply() before the notification work, so the
                // saved state changes even if posting the notification does nothing.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (isChecked) {
                    // If enabled, show a message and create a dummy notification
                    mUtility.showToast("Main notifications enabled");

                    // For Android O and above, create a notification channel
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The channel id must match the one passed to the builder below. Creating
                        // a channel that already exists with that id does not add a second
                        // channel.
                        NotificationChannel channel = new NotificationChannel(
                                "MAIN_CHANNEL_ID",
                                "Main Notifications",
                                NotificationManager.IMPORTANCE_DEFAULT
                        );
                        channel.setDescription("Main notification channel");
                        notificationManager.createNotificationChannel(channel);
                    }

                    // Show a dummy notification
                    Notification notification = new NotificationCompat.Builder(this, "MAIN_CHANNEL_ID")
                            .setContentTitle("Notifications Enabled")
                            .setContentText("You will start receiving main notifications.")
                            .setSmallIcon(R.drawable.notification)
                            .build();
                    // The fixed id 1 means that re-enabling the switch replaces the earlier
                    // confirmation notification instead of stacking a new one.
                    notificationManager.notify(1, notification); // Notification ID = 1
                } else {
                    // If disabled, show a confirmation message and cancel any existing notifications
                    mUtility.showToast("Main notifications disabled");
                    // cancelAll removes every notification this app is showing, not just the
                    // confirmation with id 1.
                    notificationManager.cancelAll(); // Cancel all notifications
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ivBack:
                    onBackPressed();
                    break;
            }
        }
    }
