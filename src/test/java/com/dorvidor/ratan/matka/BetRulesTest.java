/*
 * Checks the bulk-bet screens' refusals: empty points, points below Constants.min_single or above
 * max_single raise toasts and add no bet, while the limits themselves are accepted. A submit with
 * no bets toasts without opening a dialog. A total above the 1000.00 wallet brings an alert
 * instead of the confirmation, leaving the server's four seeded bids as they were. Starline mode,
 * entered from the STARLINE_10 row, hides the game type and sends the 10:00 AM timing with the
 * bid. The tap helper resets toasts first, so each expectation sees only its own tap.
 */
package com.dorvidor.ratan.matka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorvidor.ratan.matka.activities.DoublePanaBulkActivity;
import com.dorvidor.ratan.matka.activities.SingleDigitBulkActivity;
import com.dorvidor.ratan.matka.activities.SinglePanaBulkActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the bulk-bet jobs rest on: point limits, the wallet check and Starline (timed) mode. */
@RunWith(RobolectricTestRunner.class)
public class BetRulesTest extends ScreenTestSupport {
    /**
     * The expected texts are built from the same Constants the screens check, so the tests follow
     * any change to the limits.
     */
    static final String BELOW = "Please Enter Points More Than Or Equal To " + Constants.min_single,
            ABOVE = "Please Enter Points Less Than Or Equal To " + Constants.max_single;

    @Test
    public void pointsOutsideMinAndMaxSingleAreRefusedOnEveryScreen() {
        login(MOBILE);
        SingleDigitBulkActivity digit = start(SingleDigitBulkActivity.class, fromHome(KALYAN, R.id.btnSingleDigit));
        // Each case pairs typed points with the expected toast: empty, one under the minimum, one
        // over the maximum.
        String[][] cases = {{"", "Please Select Points"}, {String.valueOf(Constants.min_single - 1), BELOW},
                {String.valueOf(Constants.max_single + 1), ABOVE}};
        for (String[] c : cases) {
            tap(digit, R.id.reLay1, c[0], c[1]);
            // The bottom totals bar stays GONE after each refusal, so no bet was recorded.
            assertEquals(View.GONE, digit.findViewById(R.id.liLayBottomLayout).getVisibility());
        }
        // The minimum itself is accepted: no toast, and digit 1's cell shows it.
        tap(digit, R.id.reLay1, String.valueOf(Constants.min_single), null);
        assertEquals(String.valueOf(Constants.min_single), text(digit, R.id.tv1Points));

        // Both pana screens share btn0 and the row list, so one loop checks both.
        for (Activity pana : new Activity[]{start(SinglePanaBulkActivity.class, fromHome(KALYAN, R.id.btnSinglePana)),
                start(DoublePanaBulkActivity.class, fromHome(KALYAN, R.id.btnDoublePana))}) {
            tap(pana, R.id.btn0, String.valueOf(Constants.min_single - 1), BELOW);
            tap(pana, R.id.btn0, String.valueOf(Constants.max_single + 1), ABOVE);
            // No rows after both refusals; the maximum then adds rows, the first showing exactly
            // max_single.
            assertEquals(0, rows(pana).getAdapter().getItemCount());
            tap(pana, R.id.btn0, String.valueOf(Constants.max_single), null);
            assertEquals(String.valueOf(Constants.max_single), text(rows(pana).getChildAt(0), R.id.tvBetPoints));
        }
    }

    @Test
    public void submitNeedsBetsAndATotalWithinTheWallet() throws Exception {
        login(MOBILE);
        SinglePanaBulkActivity pana = start(SinglePanaBulkActivity.class, fromHome(KALYAN, R.id.btnSinglePana));
        // The dialog shown before Submit is kept; assertSame proves no new dialog opened for an
        // empty bet list.
        Dialog before = latestDialog();
        pana.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Add Bets", ShadowToast.getTextOfLatestToast());
        assertSame(before, latestDialog());

        tap(pana, R.id.btn0, "100", null); // 12 panas x 100 = 1200 > wallet 1000.00
        assertWalletAlert(pana);

        SingleDigitBulkActivity digit = start(SingleDigitBulkActivity.class, fromHome(KALYAN, R.id.btnSingleDigit));
        // 600 + 401 = 1001, one over the 1000.00 wallet.
        tap(digit, R.id.reLay1, "600", null);
        tap(digit, R.id.reLay2, "401", null);
        assertWalletAlert(digit);
        // Still the four seeded bids: neither refused submit reached the server.
        assertEquals(4, bids().length());
    }

    @Test
    public void starlineModeHidesGameTypeAndSendsTiming() throws Exception {
        login(MOBILE);
        Intent in = fromHome(STARLINE_10, R.id.btnSingleDigit);
        // The Home row passes the market time as the "time" extra.
        assertEquals("10:00 AM", in.getStringExtra("time"));
        SingleDigitBulkActivity digit = start(SingleDigitBulkActivity.class, in);
        assertEquals("STARLINE STARLINE SINGLE DIGIT", text(digit, R.id.tvTitle));
        assertEquals(View.GONE, digit.findViewById(R.id.liLayGameType).getVisibility());
        tap(digit, R.id.reLay4, "50", null);
        // One bid of 50 leaves 1000 − 50 = 950.0 in the wallet.
        submitAndConfirm(digit, "1", "50", "950.0");
        JSONObject bid = bids().getJSONObject(0);
        // Cell reLay4 bets digit 4; the type is empty because no game type is chosen in Starline,
        // and the timing carries 10:00 AM.
        BetScreensTest.assertBid(bid, "4", "50", "", "STARLINE", "Single Digit", "10:00 AM");

        DoublePanaBulkActivity pana = start(DoublePanaBulkActivity.class, fromHome(STARLINE_10, R.id.btnDoublePana));
        assertEquals(View.GONE, pana.findViewById(R.id.liLayGameType).getVisibility());
        assertEquals(View.GONE, pana.findViewById(R.id.tvGameType).getVisibility());
        tap(pana, R.id.btn0, "10", null);
        // Pana rows hide their type label in Starline mode as well.
        assertEquals(View.GONE, rows(pana).getChildAt(0).findViewById(R.id.tvBetType).getVisibility());
    }

    /** Types points and taps a digit cell or button; expects that toast, or (null) no refusal. */
    static void tap(Activity a, int id, String points, String toast) {
        // Resetting clears the latest toast, so a null expectation is met only if the tap showed
        // none.
        ShadowToast.reset();
        type(a, R.id.etPoints, points);
        a.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static void assertWalletAlert(Activity a) {
        a.findViewById(R.id.btnSubmit).performClick();
        Dialog alert = latestDialog();
        assertEquals("You Don't Have Enough Wallet Balance To Place This Bet, Recharge Your Wallet To Play",
                text(alert, android.R.id.message));
        assertNull(alert.findViewById(R.id.tvTotalBids)); // no confirmation, so nothing can be posted
    }
}
