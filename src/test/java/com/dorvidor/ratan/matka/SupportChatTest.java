/*
 * Checks the dialog SupportActivity shows when built. Deposit closes the dialog and starts the
 * SalesIQ chat screen in department Online; Cancel starts Home. One chat server process runs for
 * the whole class. LDChatConfig.serverUrl is pointed at it before each screen is built, so the
 * chat screen talks to that local process.
 */
package com.dorvidor.ratan.matka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.chatserver.ChatStandInProcess;

/** Job 23: the Support screen's dialog opens a live chat in department "Online", or goes Home. */
@RunWith(RobolectricTestRunner.class)
public class SupportChatTest {
    /**
     * Shared by both tests; started once before them and stopped once after.
     */
    private static ChatStandInProcess chat;

    @BeforeClass
    public static void startChatService() throws Exception {
        chat = ChatStandInProcess.start(null);
    }

    @AfterClass
    public static void stopChatService() {
        chat.stop();
    }

    private static Dialog supportDialog() {
        // Set before the screen is built, so the chat library reads this URL.
        LDChatConfig.serverUrl = chat.url();
        Robolectric.buildActivity(SupportActivity.class).setup();
        // The dialog is shown during setup, so the latest dialog is SupportActivity's own.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void depositOpensChatInOnlineDepartment() {
        Dialog dialog = supportDialog();
        dialog.findViewById(R.id.btnDeposit).performClick();
        assertFalse(dialog.isShowing());
        // The application's queue also receives starts made from other contexts, such as the
        // dialog or the chat library, so it is read instead of an Activity's queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SalesIQActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Online", intent.getStringExtra(SalesIQActivity.EXTRA_DEPARTMENT));
        SalesIQActivity screen = Robolectric.buildActivity(SalesIQActivity.class, intent).setup().get();
        Toolbar toolbar = screen.findViewById(com.zoho.livechat.android.R.id.siq_live_chat_toolbar);
        // Building the chat screen with that Intent shows that the department extra reaches the
        // toolbar title.
        assertEquals("Online", toolbar.getTitle().toString());
    }

    @Test
    public void cancelGoesHome() {
        Dialog dialog = supportDialog();
        dialog.findViewById(R.id.btnCancel).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }
}
