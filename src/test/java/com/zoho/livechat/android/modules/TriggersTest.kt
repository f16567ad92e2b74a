/*
 * Tests triggers: the ChatStandInProcess service matches rules against the screen the visitor
 * opens and starts a triggered chat, which then shows in ChatFragment. A receiver collects every
 * "receivelivechat" broadcast whose message is "triggered_chat", so tests can check its extras.
 * Two tests go through app screens (SupportActivity, FundsActivity) and then the chat screen. The
 * others call TriggersRepository, the executeTriggerRoutine extension on
 * ConversationUtsEventsHandler, and the TriggerResponse mapper directly. Before each test, setUp
 * points the module at the service, clears stored conversations, registers the receiver and sets
 * the theme and the Online department.
 */
package com.zoho.livechat.android.modules

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dorvidor.ratan.matka.FundsActivity
import com.dorvidor.ratan.matka.SupportActivity
import com.zoho.livechat.android.R
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQError
import com.zoho.livechat.android.modules.conversations.data.uts.handlers.ConversationUtsEventsHandler
import com.zoho.livechat.android.modules.conversations.data.uts.handlers.executeTriggerRoutine
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.modules.triggers.data.remote.entities.TriggerResponse
import com.zoho.livechat.android.modules.triggers.data.repository.TriggersRepository
import com.zoho.livechat.android.modules.triggers.data.repository.mappers.toDomainEntity
import com.zoho.livechat.android.modules.triggers.domain.entities.ActionType
import com.zoho.livechat.android.modules.triggers.domain.entities.Trigger
import com.zoho.livechat.android.modules.triggers.ui.TriggersHelper
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import com.zoho.salesiqembed.android.tracking.UTSUtil
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.chatserver.ChatStandInProcess
import java.util.Hashtable

/** Job 29: triggers, matched by the chat-service stand-in from its rules. */
@RunWith(RobolectricTestRunner::class)
class TriggersTest {

    /**
     * Filled as LocalBroadcastManager delivers; tests call single() on it, which fails unless
     * exactly one triggered_chat broadcast arrived.
     */
    private val broadcasts = mutableListOf<Intent>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Other receivelivechat events use the same action and are skipped here.
            if (intent.getStringExtra("message") == "triggered_chat") broadcasts.add(intent)
        }
    }

    @Before
    fun setUp() {
        LDChatConfig.serverUrl = standIn.url()
        CursorUtility.deleteConversations(null, null)
        // Registered before any screen opens, so no triggered_chat broadcast is missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, IntentFilter("receivelivechat"))
        ZohoSalesIQ.setTheme(R.style.Theme_SalesIQ_Light)
        ZohoSalesIQ.Chat.setDepartment("Online")
    }

    @Test
    fun matchingScreenInitiatesAcknowledgesAndBroadcastsTriggeredChat() {
        // The visitor opens the app's Support screen, then its chat before the rule's delay ends.
        Robolectric.buildActivity(SupportActivity::class.java).setup()
        // The Support screen shows a dialog, and its deposit button starts the chat activity that
        // the next line builds.
        ShadowDialog.getLatestDialog().findViewById<View>(com.dorvidor.ratan.matka.R.id.btnDeposit).performClick()
        val screen = Robolectric.buildActivity(SalesIQActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.siq_fragment_container_view) as ChatFragment

        // The triggered chat arrives asynchronously, so the test waits until the chat is flagged
        // and at least one message is shown.
        waitUntil { fragment.salesIQChat?.isTriggeredChat == true && fragment.shownMessages().isNotEmpty() }
        assertTrue(broadcasts.single().getBooleanExtra("must_force_load_triggered_chat", false))
        assertEquals("Helper", fragment.salesIQChat?.attenderName)
        // Status 5 is the value expected on a chat started by a trigger.
        assertEquals(5, fragment.salesIQChat?.status)
        assertEquals(listOf("Need help with your account?"), fragment.shownMessages())
    }

    @Test
    fun openingNewChatFiresWidgetInteractionBot() {
        // The Funds screen's rule names a bot with no custom actions; the chat opens before its delay ends.
        Robolectric.buildActivity(FundsActivity::class.java).setup()
        // Waits until the widget_interaction bot named by the Funds rule is stored before the chat
        // is opened.
        waitUntil { UTSUtil.getBot("widget_interaction", null) != null }
        // Marks 2500 ms from now, the moment the test later sleeps until so the screen's own
        // trigger has come due.
        val due = System.currentTimeMillis() + 2500
        ZohoSalesIQ.Chat.openNewChat()
        val screen = Robolectric.buildActivity(SalesIQActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.siq_fragment_container_view) as ChatFragment

        waitUntil { fragment.salesIQChat?.isTriggeredChat == true && fragment.shownMessages().isNotEmpty() }
        assertEquals("Payments", fragment.salesIQChat?.attenderName)
        assertEquals(listOf("Ask me about deposits and withdrawals."), fragment.shownMessages())
        assertTrue(broadcasts.single().getBooleanExtra("must_force_load_triggered_chat", false))
        // When the screen's own trigger comes due, the open chat keeps it from showing twice.
        Thread.sleep(maxOf(0, due - System.currentTimeMillis()))
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one triggered chat among all stored chats shows that the later trigger added no
        // second one.
        assertEquals(1, LiveChatUtil.getAllChats(SalesIQChat.Type.Chat).count { it.isTriggeredChat })
    }

    @Test
    fun screenMatchingNoRuleGivesNoTriggerAvailable() = runBlocking {
        // PassbookActivity matches no rule on the service, so the result carries the
        // NoTriggerAvailable error.
        val result = TriggersRepository.getInstance(RuntimeEnvironment.getApplication())
            .initiateTrigger(ActionType.AccessedAnyPageOnApp, "PassbookActivity", null)
        assertEquals(SalesIQError.NoTriggerAvailable.message, result.error?.message)
    }

    @Test
    fun failedAcknowledgementBroadcastsUpdateAsFailed() {
        // The custom key set here must come back on the failure broadcast; it is cleared at the
        // end so later tests start without it.
        TriggersHelper.setCustomAcknowledgementKey("custom_chat_1")
        // A trigger id that the service never issued, together with stale visitor info, makes the
        // acknowledgement fail.
        val triggerInfo = Hashtable<String, Any>().apply {
            put("triggerid", "trg_never_issued")
            put("is_bot", true)
            put("attender", "bot_1")
            put("encrypted_visitor_info", "stale")
        }
        runBlocking {
            // runBlocking waits for the suspend routine, but the broadcast may arrive later, so
            // the test then waits for it.
            ConversationUtsEventsHandler.getInstance(RuntimeEnvironment.getApplication()).executeTriggerRoutine(triggerInfo, 1, true)
        }
        waitUntil { broadcasts.isNotEmpty() }
        assertTrue(broadcasts.single().getBooleanExtra("update_as_failed", false))
        assertEquals("custom_chat_1", broadcasts.single().getStringExtra("acknowledgement_key"))
        TriggersHelper.setCustomAcknowledgementKey(null)
    }

    @Test
    fun triggerResponseMapsToDomainEntity() {
        val response = DataModule.gson.fromJson(
            """{"delay":3,"encrypted_visitor_info":"evi","matched_rule_id":"rule_1",
               "params":{"trigger_id":"trg_1","bot_id":"bot_1","bot_name":"Helper","is_bot":true,"custom_actions":["asked_for_help"]},
               "type":{"id":10},"visitor_info":{"name":"Asha"},"action":{"type":"performed_custom_action","custom_action_name":"asked_for_help"}}""",
            TriggerResponse::class.java,
        )
        // Fields missing from the JSON are expected as null in the domain entity, such as the
        // second field of Type.
        assertEquals(
            Trigger(
                delay = 3, encryptedVisitorInfo = "evi", matchedRuleId = "rule_1",
                params = Trigger.Params("trg_1", "bot_1", "Helper", true, null, null, listOf("asked_for_help")),
                type = Trigger.Type(10, null),
                visitorInfo = Trigger.VisitorInfo("Asha", null, null),
                action = Trigger.Action("performed_custom_action", "asked_for_help"),
            ),
            response.toDomainEntity(DataModule.gson),
        )
        // ActionType.from turns the action's type string into its enum value, here
        // performed_custom_action into PerformedCustomAction.
        assertEquals(ActionType.PerformedCustomAction, ActionType.from(response.toDomainEntity(DataModule.gson).action?.type))
    }

    companion object {
        private lateinit var standIn: ChatStandInProcess

        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            standIn = ChatStandInProcess.start(null)
        }

        @JvmStatic
        @AfterClass
        fun stopStandIn() = standIn.stop()
    }
}
