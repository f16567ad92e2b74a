/*
 * Tests the three forms reached from the funds screen: each test logs in, opens FundsActivity,
 * taps a card and starts the activity its intent names. Each amount form is refused once with a
 * field error and no dialog, for an amount below the minimum deposit or above the wallet. Then a
 * valid amount is answered by a toast that changes the balance label, the stored wallet and the
 * server's transaction list. Bank details are refused while IFSC holds only spaces, and once
 * filled are saved into shared preferences and the screen closes.
 */
package com.dorvidor.ratan.matka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Jobs 5 add fund, 6 withdraw fund, 7 bank details, each opened from the funds hub after login. */
@RunWith(RobolectricTestRunner.class)
public class FundFormsTest extends AppTestSupport {

    private static <T extends Activity> T fromFunds(int card, Class<T> type) {
        login(MOBILE);
        FundsActivity funds = LoginHomeTest.drained(Robolectric.buildActivity(FundsActivity.class).setup().get());
        funds.findViewById(card).performClick();
        // The card's click only records a started intent; the test checks its target class and
        // builds that activity itself.
        Intent in = shadowOf(funds).getNextStartedActivity();
        assertEquals(type.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(type, in).setup().get();
    }

    /** Types amount, taps Submit and checks the form refused it without posting anything. */
    private static void refused(Activity a, String amount, String error) {
        EditText et = a.findViewById(R.id.etAmount);
        // Any dialog opened on submit would become the latest one, which the later assertSame
        // catches.
        Dialog before = ShadowDialog.getLatestDialog();
        et.setText(amount);
        a.findViewById(R.id.btnSubmit).performClick();
        // String.valueOf turns a missing error into "null", giving a readable mismatch.
        assertEquals(error, String.valueOf(et.getError()));
        assertSame("a refused amount was posted", before, ShadowDialog.getLatestDialog());
    }

    /** Types amount, taps Submit and checks the answer, the new wallet and the stand-in's newest transaction. */
    private static void accepted(Activity a, String amount, String msg, String wallet, String remark, String type) throws Exception {
        ((EditText) a.findViewById(R.id.etAmount)).setText(amount);
        a.findViewById(R.id.btnSubmit).performClick();
        // Waits up to 10 s for the answer's toast.
        assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
        assertEquals(wallet, text(a, R.id.tvlatBalance));
        assertEquals(wallet, prefs().getString("wallet", null));
        // The amount field is cleared after success.
        assertEquals("", text(a, R.id.etAmount));
        JSONArray list = server("transaction", "mobile", MOBILE).getJSONArray("data");
        assertEquals(6, list.length()); // the seed's 5 and this one
        JSONObject t = list.getJSONObject(0);
        // The four fields are joined into one string so a failure shows them side by side, e.g.
        // "Deposit 250 1 1250.00".
        assertEquals(remark + " " + amount + " " + type + " " + wallet,
                t.getString("remark") + " " + t.getString("amount") + " " + t.getString("type") + " " + t.getString("currentBalance"));
    }

    @Test
    public void addFundRefusesLessThanMinDepositThenCreditsWallet() throws Exception {
        AddFundActivity a = fromFunds(R.id.cvAddFund, AddFundActivity.class);
        assertEquals("1000.00", text(a, R.id.tvlatBalance));
        // One below Constants.min_deposit trips the minimum rule.
        refused(a, String.valueOf(Constants.min_deposit - 1), "Minimum deposit is ₹ " + Constants.min_deposit);
        // 1000.00 + 250 = 1250.00, recorded with type "1".
        accepted(a, "250", "Deposit of ₹ 250 added", "1250.00", "Deposit", "1");
    }

    @Test
    public void withdrawFundRefusesMoreThanWalletThenDebitsIt() throws Exception {
        WithdrawFundActivity a = fromFunds(R.id.cvWithdrawFund, WithdrawFundActivity.class);
        assertEquals("1000.00", text(a, R.id.tvlatBalance));
        // 1001 is one over the 1000.00 wallet.
        refused(a, "1001", "Insufficient wallet balance");
        // 1000.00 − 300 = 700.00, recorded with type "0".
        accepted(a, "300", "Withdraw request of ₹ 300 placed", "700.00", "Withdraw", "0");
    }

    @Test
    public void bankDetailsNeedEveryFieldThenAreSaved() {
        WithdrawDetails a = fromFunds(R.id.cvAddBankDetails, WithdrawDetails.class);
        EditText ifsc = a.findViewById(R.id.etIfsc);
        ((EditText) a.findViewById(R.id.etAccountHolderName)).setText("Test Player");
        ((EditText) a.findViewById(R.id.etAccountNumber)).setText("123456789012");
        // Two spaces count as blank, so whitespace alone is refused with "Required".
        ifsc.setText("  ");
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Required", String.valueOf(ifsc.getError()));
        assertFalse(a.isFinishing());
        // Nothing is stored while the form is refused.
        assertNull(prefs().getString("BankUpdateName", null));

        ifsc.setText("SBIN0000001");
        a.findViewById(R.id.btnSubmit).performClick();
        // Valid input closes the screen.
        assertTrue(a.isFinishing());
        assertEquals("Bank details saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Test Player", prefs().getString("BankUpdateName", null));
        assertEquals("123456789012", prefs().getString("BankUpdateAccount", null));
        assertEquals("SBIN0000001", prefs().getString("BankUpdateIFSC", null));
    }
}
