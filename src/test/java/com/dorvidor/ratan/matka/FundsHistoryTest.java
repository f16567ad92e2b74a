/*
 * Drives the funds hub and the history screens it opens under Robolectric, against the app server
 * that the base class keeps in its server field. The checks cover the wallet text, which screen
 * each card starts, the rows each history list shows and the paging counter. Each test logs in
 * first and then builds FundsActivity. Screens are opened through open, which clicks a view, reads
 * the Intent the hub started and builds the target with that Intent, so the extras the hub adds
 * reach the screen. History lists fill from the server's answer, so loaded waits for an adapter
 * before rows lays the list out and reads one TextView per row.
 */
package com.dorvidor.ratan.matka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.appserver.AppServer;

/** Jobs 4, 8-11: the funds hub and the history screens it and the bottom bar open; paging and empty lists. */
@RunWith(RobolectricTestRunner.class)
public class FundsHistoryTest extends HistoryTestSupport {

    /** FundsActivity as the bottom bar starts it, after login. */
    private FundsActivity funds() {
        // Logs in first so the screens have an account to show; the 1000.00 balance asserted below
        // matches the wallet that login stores for this account.
        login(MOBILE);
        // setup() runs create, start and resume, so the hub's views and click listeners exist
        // before any test touches them.
        return Robolectric.buildActivity(FundsActivity.class).setup().get();
    }

    @Test
    public void fundsHubShowsWalletAndItsCardsOpenTheirScreens() {
        FundsActivity funds = funds();
        assertEquals("1000.00", text(funds, R.id.tvlatBalance));
        // The cards array and the screens array below are parallel: card i must start screens[i],
        // so reordering one without the other breaks the pairing.
        int[] cards = {R.id.cvAddFund, R.id.cvWithdrawFund, R.id.cvFundDepositHistory,
                R.id.cvFundWithdrawalHistory, R.id.cvAddBankDetails, R.id.cvBankChangeHistory};
        Class<?>[] screens = {AddFundActivity.class, WithdrawFundActivity.class, FundDepositHistoryActivity.class,
                FundWithdrawHistoryActivity.class, WithdrawDetails.class, BankChangeHistoryActivity.class};
        for (int i = 0; i < cards.length; i++) {
            funds.findViewById(cards[i]).performClick();
            // getNextStartedActivity pops one unread Intent, so each click's Intent is used up
            // before the next card is tried. A card that starts nothing gives null, and the test
            // fails on getComponent.
            assertEquals(screens[i].getName(), shadowOf(funds).getNextStartedActivity().getComponent().getClassName());
        }
        // Back starts Home and finishes the hub, so both the started class and isFinishing are
        // checked.
        funds.findViewById(R.id.ivBack).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(funds).getNextStartedActivity().getComponent().getClassName());
        assertTrue(funds.isFinishing());
    }

    @Test
    public void bankChangeHistoryShowsTheDetailsSavedOnWithdrawDetails() {
        FundsActivity funds = funds();
        // open builds WithdrawDetails from the Intent the card started; the form is then filled
        // and submitted.
        WithdrawDetails details = open(funds, R.id.cvAddBankDetails, WithdrawDetails.class);
        ((EditText) details.findViewById(R.id.etAccountHolderName)).setText("Test Player");
        ((EditText) details.findViewById(R.id.etAccountNumber)).setText("123456789012");
        ((EditText) details.findViewById(R.id.etIfsc)).setText("SBIN0000001");
        details.findViewById(R.id.btnSubmit).performClick();
        // Finishing is the only sign of the save that is checked here; the history screen opened
        // next proves the details were kept.
        assertTrue(details.isFinishing());

        // The same hub instance is reused; its queue of started Intents is empty again, because
        // open consumed the Intent for WithdrawDetails.
        BankChangeHistoryActivity history = open(funds, R.id.cvBankChangeHistory, BankChangeHistoryActivity.class);
        // rows is called without loaded, so this test expects the list to be filled by the time
        // setup returns.
        RecyclerView rv = history.findViewById(R.id.recyclerview);
        assertEquals(List.of("Test Player"), rows(rv, R.id.tvAccountHolderName));
        assertEquals(List.of("123456789012"), rows(rv, R.id.tvAccountNumber));
        assertEquals(List.of("SBIN0000001"), rows(rv, R.id.tvIfsc));
        // With a single saved entry, Next has no further page and the counter stays at 1/1.
        history.findViewById(R.id.btnNext).performClick();
        assertEquals("1/1", text(history, R.id.btnCount));
    }

    @Test
    public void depositHistoryListsOnlyDeposits() {
        FundDepositHistoryActivity a = open(funds(), R.id.cvFundDepositHistory, FundDepositHistoryActivity.class);
        // Passing null as previous means any adapter counts as loaded.
        RecyclerView rv = loaded(a, R.id.recyclerview, null);
        assertEquals(List.of("Deposit", "Deposit"), rows(rv, R.id.tvRequestType));
        // Only the two deposit rows appear; amounts show the rupee sign and no decimals.
        assertEquals(List.of("₹ 300", "₹ 1500"), rows(rv, R.id.tvAmmount));
        // The counter reads the first shown row over the total number of rows: 1/2 for two
        // deposits.
        assertEquals("1/2", text(a, R.id.btnCount));
    }

    @Test
    public void withdrawHistoryListsDebitsThatAreNotDeposits() {
        FundWithdrawHistoryActivity a = open(funds(), R.id.cvFundWithdrawalHistory, FundWithdrawHistoryActivity.class);
        RecyclerView rv = loaded(a, R.id.recyclerview, null);
        // Bets and withdrawals are both listed, so the remark column tells them apart; the three
        // amounts are read from a different view id than on the deposit screen.
        assertEquals(List.of("Bet placed", "Withdraw", "Bet placed"), rows(rv, R.id.tvRemark));
        assertEquals(List.of("₹ 100", "₹ 500", "₹ 200"), rows(rv, R.id.tvAmount));
        assertEquals("1/3", text(a, R.id.btnCount));
        // With rows present the no-list layout stays GONE; the empty case is covered by the last
        // test.
        assertEquals(View.GONE, a.findViewById(R.id.liLayNoListAvailableLayout).getVisibility());
    }

    @Test
    public void passbookFromBottomBarListsAllButBetsWithHeaderAndBar() {
        // mPassbook is a bottom-bar tab on the hub, so the passbook is built with the Intent the
        // bar sends.
        PassbookActivity a = open(funds(), R.id.mPassbook, PassbookActivity.class);
        RecyclerView rv = loaded(a, R.id.recyclerview, null);
        assertEquals(List.of("Deposit", "Withdraw", "Deposit"), rows(rv, R.id.tvRemark));
        // Previous balances per row; the 0.00 on the last row fits the newest-first order that the
        // paging test also shows.
        assertEquals(List.of("800.00", "1300.00", "0.00"), rows(rv, R.id.tvPreviousBalance));
        assertEquals("1/3", text(a, R.id.btnCount));
        // The header is a RecyclerView of its own; reading each header cell's tvHeader gives the
        // five column titles in order.
        assertEquals(List.of("Transaction Date", "Particulars", "previous amount", "transaction amount", "current amount"),
                rows(a.findViewById(R.id.recyclerViewTop), R.id.tvHeader));
        // Reached through the bar, whose Intent carries the FragmentFrom extra, the passbook shows
        // the bottom navigation; the plain Intent below lacks that extra and hides it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomNavigation).getVisibility());

        Intent plain = new Intent(RuntimeEnvironment.getApplication(), PassbookActivity.class);
        PassbookActivity other = Robolectric.buildActivity(PassbookActivity.class, plain).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.bottomNavigation).getVisibility());
    }

    /** Two deposits made on AddFund give the passbook 5 rows: Next steps 3 while rows remain, Previous stops at 1. */
    @Test
    public void pagingButtonsStepByThreeWithinTheList() {
        FundsActivity funds = funds();
        // Two deposits are made on AddFund so that the passbook holds five rows.
        AddFundActivity add = open(funds, R.id.cvAddFund, AddFundActivity.class);
        for (String amount : new String[]{"100", "250"}) {
            ((EditText) add.findViewById(R.id.etAmount)).setText(amount);
            add.findViewById(R.id.btnSubmit).performClick();
            // For example, amount 100 gives "Deposit of ₹ 100 added"; waiting for that toast
            // before the next submit keeps the two requests from overlapping.
            String msg = "Deposit of ₹ " + amount + " added";
            assertTrue(idleUntil(() -> msg.equals(ShadowToast.getTextOfLatestToast())));
        }
        PassbookActivity a = open(funds, R.id.mPassbook, PassbookActivity.class);
        RecyclerView rv = loaded(a, R.id.recyclerview, null);
        // The new deposits, 250 then 100, come first, followed by the three earlier rows, for five
        // in all.
        assertEquals(List.of("250", "100", "300", "500", "1500"), rows(rv, R.id.tvAmount));
        assertEquals("1/5", text(a, R.id.btnCount));
        List<String> seen = new ArrayList<>();
        // Trace with five rows and steps of three: Previous at row 1 stays 1/5; Next moves to 4/5;
        // a second Next would start at 7, which is past 5, so it stays 4/5; Previous goes back to
        // 1/5; Previous again stays 1/5.
        for (int id : new int[]{R.id.btnPrevious, R.id.btnNext, R.id.btnNext, R.id.btnPrevious, R.id.btnPrevious}) {
            a.findViewById(id).performClick();
            seen.add(text(a, R.id.btnCount));
        }
        assertEquals(Arrays.asList("1/5", "4/5", "4/5", "1/5", "1/5"), seen);
    }

    /** A new account has no history: the no-list layout shows and no count; an unreachable server shows it too. */
    @Test
    public void emptyOrUnreachableHistoryShowsNoListLayout() throws Exception {
        // The seed describes one active account with a 0.00 wallet and empty transaction and bid
        // lists, so its histories come back empty.
        Path seed = Files.createTempFile("seed", ".json");
        seed.toFile().deleteOnExit();
        Files.writeString(seed, "{\"accounts\":[{\"mobile\":\"7777777777\",\"password\":\"secret\",\"mpin\":\"1111\","
                + "\"name\":\"New\",\"active\":true,\"wallet\":\"0.00\",\"whatsapp\":\"1\",\"transactions\":[],\"bids\":[]}]}");
        // The server is restarted on a free port (0) while the system property names the seed. The
        // property is cleared in finally, so it does not linger even if start throws.
        server.stop();
        System.setProperty("appserver.seed", seed.toString());
        try { server = AppServer.start(0); } finally { System.clearProperty("appserver.seed"); }
        // The app builds its request URLs from Constants.prefix, so the prefix must follow the
        // restarted server's new port.
        Constants.prefix = server.prefix();
        // Logs in as the seeded account rather than MOBILE, so its history requests return
        // nothing.
        login("7777777777");
        FundsActivity funds = Robolectric.buildActivity(FundsActivity.class).setup().get();

        FundWithdrawHistoryActivity a = open(funds, R.id.cvFundWithdrawalHistory, FundWithdrawHistoryActivity.class);
        // loaded throws when no adapter is set, so an empty answer still installs an adapter
        // before the no-list layout shows.
        loaded(a, R.id.recyclerview, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.liLayNoListAvailableLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.recyclerview).getVisibility());
        // With no rows, the counter is hidden as well.
        assertEquals(View.GONE, a.findViewById(R.id.btnCount).getVisibility());

        // Nothing listens on port 1 of the loopback address, so the passbook's request fails to
        // connect and the screen takes its error path.
        Constants.prefix = "http://127.0.0.1:1/api/";
        PassbookActivity p = open(funds, R.id.mPassbook, PassbookActivity.class);
        assertTrue(idleUntil(() -> "Check your internet connection".equals(ShadowToast.getTextOfLatestToast())));
        // The failed request ends in the same no-list layout as an empty answer.
        assertEquals(View.VISIBLE, p.findViewById(R.id.liLayNoListAvailableLayout).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.recyclerview).getVisibility());
    }
}
