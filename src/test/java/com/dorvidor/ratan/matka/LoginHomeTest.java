/*
 * Covers login, the Home screen, the bottom bar and the My Bids hub under Robolectric, with
 * accounts served by the base class's app server. The login test finds the launcher Activity
 * through the manifest and tries an empty, a wrong and a right password, checking the preferences
 * that are stored. The other tests log in through the base class helper, build a screen and
 * compare the Intents its clicks start, as read from Robolectric's queue of started activities.
 * drained empties that queue of what setup started; started pops one Intent and gives its class
 * name, or null.
 */
package com.dorvidor.ratan.matka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvidor.ratan.matka.activities.DoublePanaBulkActivity;
import com.dorvidor.ratan.matka.activities.SingleDigitBulkActivity;
import com.dorvidor.ratan.matka.activities.SinglePanaBulkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 login, 2 home, 3 bottom navigation, 12 my bids hub. */
@RunWith(RobolectricTestRunner.class)
public class LoginHomeTest extends AppTestSupport {

    /** Drops what earlier screens (login) started, so the next Intent read is the one a click starts. */
    static <T extends Activity> T drained(T a) {
        while (shadowOf(a).getNextStartedActivity() != null) ;
        // The loop above has an empty body because its condition pops one Intent on each pass;
        // returning the Activity lets drained wrap a build chain.
        return a;
    }

    private static String started(Activity a) {
        Intent in = shadowOf(a).getNextStartedActivity();
        // Null when nothing was started, so assertNull(started(a)) checks that a click opened no
        // screen.
        return in == null ? null : in.getComponent().getClassName();
    }

    @Test
    public void launcherLoginRefusesEmptyAndWrongPasswordThenStoresAccountAndOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving MAIN/LAUNCHER through the package manager checks that the manifest points the
        // launcher at LoginActivity; that class is then started with the launch Intent.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class,
                launch.setClassName(app, launcher.activityInfo.name)).setup().get();
        EditText mobile = a.findViewById(R.id.etMobile), password = a.findViewById(R.id.etPassword);

        mobile.setText(MOBILE);
        a.findViewById(R.id.btnLogin).performClick();
        // An empty password only sets a field error. Per the assertion message, a posted login
        // would show a dialog, so having no dialog means nothing was posted.
        assertNotNull(password.getError());
        assertNull("an empty password was posted", ShadowDialog.getLatestDialog());

        password.setText("wrong");
        a.findViewById(R.id.btnLogin).performClick();
        // A wrong password gets the server's refusal toast. No session is stored, the screen stays
        // open and nothing is started.
        assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString("session", null));
        assertFalse(a.isFinishing());
        assertNull(started(a));

        password.setText(PASSWORD);
        a.findViewById(R.id.btnLogin).performClick();
        // The right password finishes the screen once the answer arrives, so the test waits on
        // isFinishing instead of checking right after the click.
        assertTrue(idleUntil(a::isFinishing));
        // The login answer lands in preferences: the mobile number, a non-empty session, the
        // wallet string and the MPin.
        assertEquals(MOBILE, prefs().getString("mobile", null));
        assertFalse(prefs().getString("session", "").isEmpty());
        assertEquals("1000.00", prefs().getString("wallet", null));
        assertEquals("1234", prefs().getString("MPin", null));
        assertEquals(MainActivity.class.getName(), started(a));
    }

    @Test
    public void homeShowsWalletBannersWhatsappMarketsAndEntries() {
        login(MOBILE);
        prefs().edit().putString("wallet", "abc").commit(); // a stale, unreadable wallet: Home must survive it and show the markets answer
        // drained drops anything Home started during setup, so the next Intent read below comes
        // from the WhatsApp click.
        MainActivity home = drained(Robolectric.buildActivity(MainActivity.class).setup().get());
        TextView wallet = home.findViewById(R.id.tvlatBalance);
        LinearLayout slider = home.findViewById(R.id.liLaySlider), markets = home.findViewById(R.id.liLayMarkets);
        assertTrue(idleUntil(() -> slider.getChildCount() == 3 && markets.getChildCount() == 4)); // the seed's 3 banners, 4 markets
        // Even with "abc" stored as the wallet, the balance shows 1000.00 once the answer arrives.
        assertEquals("1000.00", wallet.getText().toString());
        for (int i = 0; i < 3; i++) assertNotNull(slider.getChildAt(i).findViewById(R.id.iv_auto_image_slider));

        home.findViewById(R.id.btnWhatsapp).performClick();
        // The WhatsApp button starts an ACTION_VIEW Intent, not a screen of the app, so its action
        // and data are checked instead of a class.
        Intent wa = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        assertEquals("http://wa.me/+919876543210", wa.getDataString());

        int[] buttons = {R.id.btnSingleDigit, R.id.btnSinglePana, R.id.btnDoublePana};
        Class<?>[] screens = {SingleDigitBulkActivity.class, SinglePanaBulkActivity.class, DoublePanaBulkActivity.class};
        // Each row holds the market index on Home, its title, then the expected market, open_av
        // and time extras. KALYAN at row 0 passes open_av "1" and no time. The Starline title at
        // row 2 splits into market STARLINE and time 10:00 AM, with an empty open_av.
        String[][] rows = {{"0", "KALYAN", "KALYAN", "1", null}, {"2", "STARLINE 10:00 AM", "STARLINE", "", "10:00 AM"}};
        for (String[] row : rows) {
            LinearLayout market = (LinearLayout) markets.getChildAt(Integer.parseInt(row[0]));
            assertEquals(row[1], ((TextView) market.findViewById(R.id.tvMarket)).getText().toString());
            for (int b = 0; b < 3; b++) {
                Button button = market.findViewById(buttons[b]);
                button.performClick();
                Intent in = shadowOf(home).getNextStartedActivity();
                assertEquals(screens[b].getName(), in.getComponent().getClassName());
                assertEquals(row[2], in.getStringExtra("market"));
                // The game extra is the label of the button pressed, so it follows the layout's
                // text.
                assertEquals(button.getText().toString(), in.getStringExtra("game"));
                assertEquals(row[3], in.getStringExtra("open_av"));
                assertEquals(row[4], in.getStringExtra("time"));
                // StarlineGameName is expected only when a time is, which is only the Starline
                // row.
                assertEquals(row[4] == null ? null : "STARLINE", in.getStringExtra("StarlineGameName"));
            }
        }

        int[] cards = {R.id.cvVideos, R.id.cvSettings, R.id.cvChangeMpin};
        Class<?>[] entries = {VideosActivity.class, SettingsActivity.class, ChangeMPinActivity.class};
        for (int i = 0; i < 3; i++) {
            // started pops each Intent in turn, so every card's click is read on its own.
            home.findViewById(cards[i]).performClick();
            assertEquals(entries[i].getName(), started(home));
        }
    }

    @Test
    public void eachTabScreenStartsTheOtherTabsAsNewTaskAndFinishes() {
        login(MOBILE);
        // Tabs and screens are parallel arrays; the nested loops try all 25 from/to pairs.
        int[] tabs = {R.id.mHome, R.id.mMyBids, R.id.mFunds, R.id.mPassbook, R.id.mSupport};
        Class<?>[] screens = {MainActivity.class, MyBidsActivity.class, FundsActivity.class, PassbookActivity.class, SupportActivity.class};
        for (int from = 0; from < tabs.length; from++) {
            for (int to = 0; to < tabs.length; to++) {
                Intent in = new Intent(RuntimeEnvironment.getApplication(), screens[from]);
                // Without this extra the passbook hides its bottom navigation, so its tabs could
                // not be clicked.
                if (tabs[from] == R.id.mPassbook) in.putExtra("FragmentFrom", "BottomNavigation");
                // A fresh Activity is built for each pair, because a successful tab click finishes
                // the screen.
                Activity a = drained(Robolectric.buildActivity(screens[from].asSubclass(Activity.class), in).setup().get());
                a.findViewById(tabs[to]).performClick();
                Intent next = shadowOf(a).getNextStartedActivity();
                String path = screens[from].getSimpleName() + " -> " + screens[to].getSimpleName();
                if (from == to) { // tapping the current tab again
                    // Reselecting the current tab starts nothing and keeps the screen open.
                    assertNull(path, next);
                    assertFalse(path, a.isFinishing());
                    continue;
                }
                assertEquals(path, screens[to].getName(), next.getComponent().getClassName());
                // Masking with NEW_TASK compares only that flag, so other flags on the Intent do
                // not matter.
                assertEquals(path, Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only the Intent to the passbook carries FragmentFrom; every other target carries
                // none.
                assertEquals(path, tabs[to] == R.id.mPassbook ? "BottomNavigation" : null, next.getStringExtra("FragmentFrom"));
                assertTrue(path, a.isFinishing());
            }
        }
    }

    @Test
    public void myBidsEntriesOpenBidHistoryStarlineBidsAndResultsAndBackGoesHome() {
        login(MOBILE);
        MainActivity home = drained(Robolectric.buildActivity(MainActivity.class).setup().get());
        home.findViewById(R.id.mMyBids).performClick();
        // My Bids is built with the Intent Home's bar started, the way a user reaches it.
        MyBidsActivity bids = Robolectric.buildActivity(MyBidsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        int[] cards = {R.id.cvBidHistory, R.id.cvStarlineBidHistory, R.id.cvStarlineResults};
        Class<?>[] screens = {BidHistoryActivity.class, StarlineBidHistory.class, StarlineGameResultActivity.class};
        for (int i = 0; i < 3; i++) {
            bids.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), started(bids));
            // These cards open screens on top of My Bids, which stays open; only Back below
            // finishes it.
            assertFalse(bids.isFinishing());
        }
        bids.findViewById(R.id.ivBack).performClick();
        assertEquals(MainActivity.class.getName(), started(bids));
        assertTrue(bids.isFinishing());
    }
}
