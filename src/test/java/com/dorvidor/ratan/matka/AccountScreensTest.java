/*
 * Robolectric tests for the account screens reached from Home: the video cards, the main
 * notification switch and changing the M-pin. Each test logs in with MOBILE and starts the target
 * screen with the intent that a Home entry produced. The switch test checks three things after
 * every tap: the latest toast, the stored "main_notification" flag and the notification count. The
 * M-pin tests check that the stored "MPin" stays "1234" unless the right old pin is given.
 */
package com.dorvidor.ratan.matka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 20-22 (Home's entries to Videos, Settings, Change M-pin) and the M-pin rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends ScreenTestSupport {

    @Test
    public void everyVideoCardOpensVideoDisplay() {
        login(MOBILE);
        VideosActivity videos = start(VideosActivity.class, fromHome(-1, R.id.cvVideos));
        assertEquals("1000.00", text(videos, R.id.tvlatBalance));
        // For each of the four language cards, the display screen must show the same "1000.00"
        // balance as Videos, and Back must finish it.
        for (int card : new int[]{R.id.cvEnglish, R.id.cvHindi, R.id.cvKannada, R.id.cvTelugu}) {
            videos.findViewById(card).performClick();
            // getNextStartedActivity takes the intent off the queue, so each loop pass reads the
            // intent its own click started.
            VideoDisplayActivity display = start(VideoDisplayActivity.class, shadowOf(videos).getNextStartedActivity());
            assertEquals("1000.00", text(display, R.id.tvlatBalance));
            display.findViewById(R.id.ivBack).performClick();
            assertTrue(display.isFinishing());
        }
    }

    @Test
    public void notificationSwitchStoresFlagAndPostsOrCancels() {
        login(MOBILE);
        Intent in = fromHome(-1, R.id.cvSettings);
        SettingsActivity settings = start(SettingsActivity.class, in);
        Switch sw = settings.findViewById(R.id.swMainNotification);
        ShadowNotificationManager nm = shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(sw.isChecked()); // default on

        // The off, on, off sequence checks both directions, and checks that turning off again
        // cancels the notification posted while on.
        sw.performClick();
        assertSwitched(false, "Main notifications disabled", 0);
        sw.performClick();
        assertSwitched(true, "Main notifications enabled", 1);
        assertEquals("Notifications Enabled", nm.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        sw.performClick();
        assertSwitched(false, "Main notifications disabled", 0);

        // Restarting the screen with the same intent shows the switch off, so its state is read
        // back from storage.
        assertFalse(((Switch) start(SettingsActivity.class, in).findViewById(R.id.swMainNotification)).isChecked());
    }

    private static void assertSwitched(boolean on, String toast, int notifications) {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // The default is the opposite of the expected value, so a flag that was never written
        // fails the check.
        assertEquals(on, app.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE).getBoolean("main_notification", !on));
        assertEquals(notifications, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void changeMPinNeedsTheRightOldPin() {
        login(MOBILE);
        Intent in = fromHome(-1, R.id.cvChangeMpin);
        ChangeMPinActivity a = start(ChangeMPinActivity.class, in);
        // The wrong old pin "1111" against the stored "1234" puts its error on the old-pin field,
        // and the pin stays unchanged.
        assertEquals("Entered M-Pin Does Not Matched To Saved M-Pin", update(a, "1111", "5678", R.id.etOldMpin));
        assertEquals("1234", prefs().getString("MPin", null));

        // No error on the new-pin field means the update went through: the pin becomes "5678" and
        // the screen finishes.
        assertNull(update(a, "1234", "5678", R.id.etNewMpin));
        assertEquals("5678", prefs().getString("MPin", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void mPinRulesRefuseEmptyAndShortPins() {
        login(MOBILE);
        Intent in = fromHome(-1, R.id.cvChangeMpin);
        // Each case holds the old pin, the new pin and the expected error; "567" fails because it
        // has three digits, not four.
        String[][] cases = {{"", "5678", "Enter Old M-pin"}, {"1234", "", "Enter New M-pin"}, {"1234", "567", "Enter 4 Digit M-pin"}};
        for (String[] c : cases) {
            ChangeMPinActivity a = start(ChangeMPinActivity.class, in);
            // An empty old pin shows its error on the old-pin field; the other cases show theirs
            // on the new-pin field.
            assertEquals(c[2], update(a, c[0], c[1], c[0].isEmpty() ? R.id.etOldMpin : R.id.etNewMpin));
            assertFalse(a.isFinishing());
            assertEquals("1234", prefs().getString("MPin", null));
        }
    }

    /** Types both pins, taps Update and returns the error shown on field (null when none). */
    private static String update(ChangeMPinActivity a, String oldPin, String newPin, int field) {
        type(a, R.id.etOldMpin, oldPin);
        type(a, R.id.etNewMpin, newPin);
        a.findViewById(R.id.btnUpdate).performClick();
        CharSequence error = ((EditText) a.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }
}
