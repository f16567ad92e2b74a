/*
 * Drives a bet through confirmation while the server will refuse the account or session, and
 * checks the app's logout. That means the server's message as toast, every shared preference
 * removed, LoginActivity started with FLAG_ACTIVITY_NEW_TASK and the bet screen finishing. One
 * test swaps in a disabled account's mobile after login. The other logs in twice so the first
 * session is stale and replays that session on both pana screens.
 */
package com.dorvidor.ratan.matka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dorvidor.ratan.matka.activities.DoublePanaBulkActivity;
import com.dorvidor.ratan.matka.activities.SingleDigitBulkActivity;
import com.dorvidor.ratan.matka.activities.SinglePanaBulkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Job 19: a bet answered "account disabled" or with another session logs the user out. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest extends ScreenTestSupport {

    @Test
    public void disabledAccountIsLoggedOut() throws Exception {
        login(MOBILE);
        // The intent is taken before the stored mobile is swapped.
        Intent in = fromHome(KALYAN, R.id.btnSingleDigit);
        // The admin disables the account while the app is open: the stored account is now the seed's disabled one.
        prefs().edit().putString("mobile", "8888888888").apply();
        SingleDigitBulkActivity a = start(SingleDigitBulkActivity.class, in);
        type(a, R.id.etPoints, "10");
        // One bet of 10 on digit 0, so Submit has something to confirm.
        a.findViewById(R.id.reLay0).performClick();
        betAndExpectLogout(a, "Your account temporarily disabled by admin");
    }

    @Test
    public void otherSessionIsLoggedOut() throws Exception {
        login(MOBILE);
        // The first session token is kept to be restored before each screen.
        String mine = prefs().getString("session", null);
        // Both intents are taken while the first session is still current.
        Intent single = fromHome(KALYAN, R.id.btnSinglePana), dbl = fromHome(KALYAN, R.id.btnDoublePana);
        login(MOBILE); // the same account logs in elsewhere, so this device's session is stale
        assertNotEquals(mine, prefs().getString("session", null));
        for (Class<? extends Activity> screen : new Class[]{SinglePanaBulkActivity.class, DoublePanaBulkActivity.class}) {
            // betAndExpectLogout empties prefs, so mobile, the old session and the wallet are
            // written again before each screen.
            prefs().edit().putString("mobile", MOBILE).putString("session", mine).putString("wallet", "1000.00").apply();
            Activity a = start(screen, screen == SinglePanaBulkActivity.class ? single : dbl);
            type(a, R.id.etPoints, "10");
            a.findViewById(R.id.btn0).performClick();
            betAndExpectLogout(a, "Session expired ! Please login again");
        }
        // Still the four seeded bids: neither refused bet was stored.
        assertEquals(4, bids().length());
    }

    /** Confirms the bet; expects the toast, an empty prefs file, LoginActivity started once, the screen closed. */
    static void betAndExpectLogout(Activity a, String toast) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) ;
        a.findViewById(R.id.btnSubmit).performClick();
        // The confirmation dialog has its own btnSubmit, which sends the bet.
        latestDialog().findViewById(R.id.btnSubmit).performClick();
        assertTrue("no logout", idleUntil(a::isFinishing));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getAll().isEmpty());
        Intent login = app.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // No second activity was started.
        assertNull(app.getNextStartedActivity());
    }
}
