/*
 * Opens each history screen from My Bids after logging in, waits for the list the server returns
 * and checks its rows; open, loaded, rows and pickDate come from HistoryTestSupport. For both bid
 * histories, a date picked through the filter must replace the list with that day's bids, and the
 * count button follows the new row count. The starline results screen starts on today's date and
 * must refuse future dates before a past day is picked.
 */
package com.dorvidor.ratan.matka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Jobs 13-15: the bid histories with their date filter and the starline results of a picked date, opened from My Bids. */
@RunWith(RobolectricTestRunner.class)
public class BidsHistoryTest extends HistoryTestSupport {

    /**
     * Each test logs in first, then builds the hub fresh.
     */
    private MyBidsActivity myBids() {
        login(MOBILE);
        return Robolectric.buildActivity(MyBidsActivity.class).setup().get();
    }

    @Test
    public void bidHistoryListsBidsAndItsDateFilterRefetchesThatDay() {
        BidHistoryActivity a = open(myBids(), R.id.cvBidHistory, BidHistoryActivity.class);
        RecyclerView rv = loaded(a, R.id.recyclerview, null);
        // The unfiltered list holds all four seeded bids in the server's order.
        assertEquals(List.of("118", "3", "7", "127"), rows(rv, R.id.tvNumber));
        assertEquals("1/4", text(a, R.id.btnCount));

        RecyclerView.Adapter<?> before = rv.getAdapter();
        a.findViewById(R.id.liLayFilter).performClick();
        // Month 2 is March because the picker counts months from 0, hence 02/03/2025 in the rows.
        pickDate(2025, 2, 2);
        rv = loaded(a, R.id.recyclerview, before);
        // Only the two bids of that day remain, both OPEN.
        assertEquals(List.of("02/03/2025", "02/03/2025"), rows(rv, R.id.tvDate));
        assertEquals(List.of("7", "127"), rows(rv, R.id.tvNumber));
        assertEquals(List.of("OPEN", "OPEN"), rows(rv, R.id.tvType));
        assertEquals("1/2", text(a, R.id.btnCount));
    }

    @Test
    public void starlineBidHistoryListsBidsAndFiltersByDate() {
        StarlineBidHistory a = open(myBids(), R.id.cvStarlineBidHistory, StarlineBidHistory.class);
        RecyclerView rv = loaded(a, R.id.recyclerview, null);
        assertEquals("1/4", text(a, R.id.btnCount));

        RecyclerView.Adapter<?> before = rv.getAdapter();
        a.findViewById(R.id.liLayFilter).performClick();
        pickDate(2025, 2, 5);
        rv = loaded(a, R.id.recyclerview, before);
        assertEquals(List.of("STARLINE", "STARLINE"), rows(rv, R.id.tvBazar));
        // Starline rows show the timing where the type would stand.
        assertEquals(List.of("10:00 AM", "10:00 AM"), rows(rv, R.id.tvType));
        assertEquals(List.of("₹ 50", "₹ 50"), rows(rv, R.id.tvAmount));
        assertEquals("1/2", text(a, R.id.btnCount));
    }

    @Test
    public void starlineResultsShowTodayThenThePickedPastDate() {
        StarlineGameResultActivity a = open(myBids(), R.id.cvStarlineResults, StarlineGameResultActivity.class);
        // Today's date, formatted dd/MM/yyyy from the clock at test time.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(a, R.id.tvDate));
        assertEquals("1000.00", text(a, R.id.tvlatBalance));
        RecyclerView rv = loaded(a, R.id.rvResults, null);
        // Each result ends in the last digit of its pana's digit sum: 1 + 2 + 7 = 10 gives 0, 3 +
        // 4 + 6 = 13 gives 3.
        assertEquals(List.of("127-0", "346-3"), rows(rv, R.id.tvResult));

        RecyclerView.Adapter<?> before = rv.getAdapter();
        a.findViewById(R.id.tvDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's max date may not lie after now.
        assertTrue("no future dates", picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        pickDate(2025, 2, 5);
        assertEquals("05/03/2025", text(a, R.id.tvDate));
        rv = loaded(a, R.id.rvResults, before);
        assertEquals(List.of("10:00 AM", "11:00 AM"), rows(rv, R.id.tvTime));
        // Likewise 5 + 8 + 9 = 22 gives 2 and 1 + 3 + 6 = 10 gives 0.
        assertEquals(List.of("589-2", "136-0"), rows(rv, R.id.tvResult));
    }
}
