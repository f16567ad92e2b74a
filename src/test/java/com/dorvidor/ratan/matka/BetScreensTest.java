/*
 * Places bets through each bulk screen and checks both what the screen shows and what the server
 * stored. Each test logs in, takes the intent a Home market row sends via fromHome and starts the
 * screen with it. It then types points, taps digits or pana buttons, confirms through
 * submitAndConfirm and reads the bids back. The server starts each test with four seeded bids and
 * a 1000.00 wallet, so expected counts and balances are those plus this test's bets, newest bid
 * first. assertBid and assertPanaGroup are shared with the other bet tests.
 */
package com.dorvidor.ratan.matka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvidor.ratan.matka.activities.DoublePanaBulkActivity;
import com.dorvidor.ratan.matka.activities.SingleDigitBulkActivity;
import com.dorvidor.ratan.matka.activities.SinglePanaBulkActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** Jobs 16-18: the three bulk-bet screens, opened from a Home market row and placing bets on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BetScreensTest extends ScreenTestSupport {

    @Test
    public void singleDigitBulkBetDebitsWalletAndRecordsBids() throws Exception {
        login(MOBILE);
        Intent in = fromHome(KALYAN, R.id.btnSingleDigit);
        // For KALYAN the intent carries the market, the game name and "1" as open_av.
        assertEquals("KALYAN", in.getStringExtra("market"));
        assertEquals("Single Digit", in.getStringExtra("game"));
        assertEquals("1", in.getStringExtra("open_av"));
        SingleDigitBulkActivity a = start(SingleDigitBulkActivity.class, in);
        assertEquals("KALYAN SINGLE DIGIT", text(a, R.id.tvTitle));
        // With open_av "1" the game-type spinner offers two entries; MILAN_DAY below gets one.
        assertEquals(2, ((Spinner) a.findViewById(R.id.spGameType)).getCount());

        type(a, R.id.etPoints, "10");
        // Points stay 10 across these taps: 5 is set then cleared, 3 is set then cleared, and two
        // more taps on 3 give 10 + 10 = 20.
        a.findViewById(R.id.reLay5).performClick();
        a.findViewById(R.id.reLay5).performLongClick(); // a cleared digit is no bid
        a.findViewById(R.id.reLay3).performClick();
        a.findViewById(R.id.reLay3).performLongClick(); // and a new tap bets afresh, with the selected type
        a.findViewById(R.id.reLay3).performClick();
        a.findViewById(R.id.reLay3).performClick();
        type(a, R.id.etPoints, "25");
        // Digit 7 gets 25, so the totals read 2 bids and 20 + 25 = 45 points.
        a.findViewById(R.id.reLay7).performClick();
        assertEquals("20", text(a, R.id.tv3Points));
        assertEquals("25", text(a, R.id.tv7Points));
        assertEquals("2", text(a, R.id.tvBids));
        assertEquals("45", text(a, R.id.tvPoints));

        // 1000 − 45 leaves 955.0.
        submitAndConfirm(a, "2", "45", "955.0");
        // After a confirmed bet the bottom bar hides again.
        assertEquals(View.GONE, a.findViewById(R.id.liLayBottomLayout).getVisibility());
        JSONArray bids = bids();
        // Four seeded bids plus the two placed.
        assertEquals(6, bids.length());
        // Digit 7, tapped last, comes first in the list.
        assertBid(bids.getJSONObject(0), "7", "25", "OPEN", "KALYAN", "Single Digit", "");
        assertBid(bids.getJSONObject(1), "3", "20", "OPEN", "KALYAN", "Single Digit", "");
        // The newest transaction comes first: the debit of 45 and the balance it left.
        JSONObject last = server("transaction", "mobile", MOBILE).getJSONArray("data").getJSONObject(0);
        assertEquals("Bet placed", last.getString("remark"));
        assertEquals("45", last.getString("amount"));
        assertEquals("955.00", last.getString("currentBalance"));
    }

    @Test
    public void singlePanaBulkBetAddsTwelvePanasAndDeletedRowLeavesTotals() throws Exception {
        login(MOBILE);
        SinglePanaBulkActivity a = start(SinglePanaBulkActivity.class, fromHome(MILAN_DAY, R.id.btnSinglePana));
        assertEquals(1, ((Spinner) a.findViewById(R.id.spGameType)).getCount()); // open_av "0": CLOSE only

        type(a, R.id.etPoints, "10");
        a.findViewById(R.id.btn1).performClick();
        // Adding a pana group clears the points field.
        assertEquals("", text(a, R.id.etPoints));
        RecyclerView rv = rows(a);
        // Digit 1 adds 12 single panas: 12 × 10 = 120 points.
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals("12", text(a, R.id.tvBids));
        assertEquals("120", text(a, R.id.tvPoints));

        // The first row's number is kept to prove the deleted pana is never sent.
        String removed = text(rv.getChildAt(0), R.id.tvBetDigit);
        rv.getChildAt(0).findViewById(R.id.ivBetDelete).performClick();
        assertEquals(11, rows(a).getAdapter().getItemCount());
        assertEquals("11", text(a, R.id.tvBids));
        assertEquals("110", text(a, R.id.tvPoints));

        // 1000 − 110 = 890.0.
        submitAndConfirm(a, "11", "110", "890.0");
        JSONArray bids = bids();
        // Four seeded bids plus 11.
        assertEquals(15, bids.length());
        // Every sent single pana has a digit sum ending in 1 and three different digits.
        assertPanaGroup(bids, 11, 1, 3);
        for (int i = 0; i < 11; i++) {
            assertNotEquals(removed, bids.getJSONObject(i).getString("number"));
            assertBid(bids.getJSONObject(i), null, "10", "CLOSE", "MILAN DAY", "Single Pana", "");
        }
    }

    @Test
    public void doublePanaBulkBetAddsNinePanas() throws Exception {
        login(MOBILE);
        DoublePanaBulkActivity a = start(DoublePanaBulkActivity.class, fromHome(KALYAN, R.id.btnDoublePana));
        type(a, R.id.etPoints, "20");
        a.findViewById(R.id.btn5).performClick();
        // Digit 5 gives 9 double panas: 9 × 20 = 180, leaving 820.0.
        assertEquals(9, rows(a).getAdapter().getItemCount());
        assertEquals("180", text(a, R.id.tvPoints));

        submitAndConfirm(a, "9", "180", "820.0");
        JSONArray bids = bids();
        assertEquals(13, bids.length());
        // Each has two distinct digits and a digit sum ending in 5, e.g. 122 gives 1 + 2 + 2 = 5.
        assertPanaGroup(bids, 9, 5, 2);
        for (int i = 0; i < 9; i++)
            assertBid(bids.getJSONObject(i), null, "20", "OPEN", "KALYAN", "Double Pana", "");
    }

    static void assertBid(JSONObject bid, String number, String amount, String type, String bazar, String game, String timing) throws Exception {
        // A null number skips that check, for pana groups whose numbers are checked by
        // assertPanaGroup.
        if (number != null) assertEquals(number, bid.getString("number"));
        assertEquals(amount, bid.getString("amount"));
        assertEquals(type, bid.getString("type"));
        assertEquals(bazar, bid.getString("bazar"));
        assertEquals(game, bid.getString("game"));
        assertEquals(timing, bid.getString("timing"));
    }

    /** The first n bids are n different panas whose digit sum ends in digit, each with that many distinct digits. */
    static void assertPanaGroup(JSONArray bids, int n, int digit, int distinctDigits) throws Exception {
        Set<String> panas = new HashSet<>();
        for (int i = 0; i < n; i++) {
            String pana = bids.getJSONObject(i).getString("number");
            assertEquals(pana, 3, pana.length());
            // Subtracting 3 × '0' from the three char codes leaves the digit sum; e.g. "137" gives
            // 11, which ends in 1.
            assertEquals(pana, digit, (pana.charAt(0) + pana.charAt(1) + pana.charAt(2) - 3 * '0') % 10);
            // distinct() over the chars counts different digits: "137" gives 3, "122" gives 2.
            assertEquals(pana, distinctDigits, pana.chars().distinct().count());
            // HashSet.add returns false on a repeat, so a duplicate pana fails with its number as
            // the message.
            assertTrue(pana, panas.add(pana));
        }
    }
}
