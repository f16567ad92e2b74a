package com.dorvidor.ratan.matka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


/** Reaches screens the way Home does and reads back what the app-server stand-in recorded. */
abstract class ScreenTestSupport extends AppTestSupport {
    /** Rows of the seeded market list on Home. */
    static final int KALYAN = 0, MILAN_DAY = 1, STARLINE_10 = 2;

    /** Opens Home, waits for its markets, and returns the Intent a click on view id starts (in market row, or row -1 = the screen itself). */
    static Intent fromHome(int row, int id) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout markets = home.findViewById(R.id.liLayMarkets);
        if (!idleUntil(() -> markets.getChildCount() > 2)) throw new AssertionError("no markets on Home");
        while (shadowOf(home).getNextStartedActivity() != null) ;
        (row < 0 ? home.findViewById(id) : markets.getChildAt(row).findViewById(id)).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull("Home started nothing", started);
        return started;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The bet list of a pana screen, laid out so its rows exist. */
    static RecyclerView rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recycleView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps Submit on the screen, checks the confirmation, taps its Submit and waits for the success dialog. */
    static void submitAndConfirm(Activity a, String bids, String points, String walletAfter) {
        a.findViewById(R.id.btnSubmit).performClick();
        Dialog confirm = latestDialog();
        assertEquals(bids, text(confirm, R.id.tvTotalBids));
        assertEquals(points, text(confirm, R.id.tvTotalPoints));
        assertEquals(walletAfter, text(confirm, R.id.tvWalletBalAfter));
        confirm.findViewById(R.id.btnSubmit).performClick();
        if (!idleUntil(() -> latestDialog() != confirm && latestDialog().isShowing()
                && latestDialog().findViewById(android.R.id.message) != null))
            throw new AssertionError("no answer to the bet");
        assertEquals("Your bet has been placed successfully", text(latestDialog(), android.R.id.message));
    }

    /** The logged-in account's bids as the stand-in keeps them, newest first. */
    static JSONArray bids() throws Exception {
        return server("games", "mobile", MOBILE).getJSONArray("data");
    }
}
