/*
 * Drives SalesIQActivity and its ChatFragment under Robolectric against a chat service process
 * that is started once per class by ChatStandInProcess. Each test opens a chat through the public
 * ZohoSalesIQ.Chat calls and builds the activity from the intent the module started. The test then
 * does one of three things: types into the real input views, posts local "receivelivechat"
 * broadcasts whose "message" extra names the event, or changes data on the service through
 * request. Results are read from the fragment's view holder, the stored SalesIQChat and the
 * service's JSON. Every activity built through openChat is taken down after the test.
 */
package com.zoho.livechat.android.modules

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.R
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.chatserver.ChatStandInProcess
import java.time.Duration

/** Job 25 (open a new chat) and job 26 (the chat screen follows "receivelivechat"), on the chat-service stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {

    /**
     * A getter, so it yields the current test's application and not one captured when the instance
     * was made.
     */
    private val application get() = RuntimeEnvironment.getApplication()
    /**
     * Filled by openChat, and so also by startChat, so that closeScreens can end every screen
     * those helpers built.
     */
    private val controllers = mutableListOf<ActivityController<SalesIQActivity>>()

    @Before
    fun pointAtStandIn() {
        // Each test has its own Application; the provider hands it to the module as at app start.
        Robolectric.setupContentProvider(MobilistenInitProvider::class.java)
        // Set before any chat is opened, so the module's requests go to the service process
        // started for this class.
        LDChatConfig.serverUrl = standIn.url()
    }

    /**
     * Moves each collected activity through pause, stop and destroy in that order, as a real
     * teardown would.
     */
    @After
    fun closeScreens() = controllers.forEach { it.pause().stop().destroy() }

    /** The app's way in: department and title set, then a new chat opened. */
    private fun openChat(department: String): ActivityController<SalesIQActivity> {
        // Theme, department and title are set before openNewChat because the assertions expect
        // them on the screen it opens.
        ZohoSalesIQ.setTheme(R.style.Theme_SalesIQ_Light)
        ZohoSalesIQ.Chat.setDepartment(department)
        ZohoSalesIQ.Chat.setTitle(department)
        ZohoSalesIQ.Chat.openNewChat()
        // Robolectric records the started intent instead of launching it, so the test takes that
        // intent and builds the activity itself.
        val intent = shadowOf(application).nextStartedActivity
        assertEquals(SalesIQActivity::class.java.name, intent.component!!.className)
        // setup() runs create, start, resume and visible, so the fragment already exists when the
        // controller is returned.
        return Robolectric.buildActivity(SalesIQActivity::class.java, intent).setup().also { controllers += it }
    }

    /**
     * The cast fails if the container holds no ChatFragment.
     */
    private val ActivityController<SalesIQActivity>.fragment
        get() = get().supportFragmentManager.findFragmentById(R.id.siq_fragment_container_view) as ChatFragment

    /**
     * Fills the real input field and clicks the real send button, so sending takes the same path a
     * visitor's tap would.
     */
    private fun ActivityController<SalesIQActivity>.send(text: String) {
        get().findViewById<EditText>(R.id.siq_chat_message_input).setText(text)
        get().findViewById<View>(R.id.siq_chat_send_button).performClick()
    }

    /** A chat whose first message the service has taken. */
    private fun startChat(department: String, question: String): ActivityController<SalesIQActivity> =
        openChat(department).apply {
            send(question)
            // currentChatId stays null until the sent question has been processed, so callers can
            // rely on a chat id once startChat returns.
            waitUntil { fragment.currentChatId != null }
        }

    private fun broadcast(message: String, vararg extras: Pair<String, Any>) {
        val intent = Intent("receivelivechat").putExtra("message", message)
        // Boolean values keep their type; any other value, such as a Long timestamp or an Int
        // number of seconds, is sent as its string form.
        extras.forEach { (key, value) -> if (value is Boolean) intent.putExtra(key, value) else intent.putExtra(key, value.toString()) }
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
        // Idling the main looper delivers the broadcast and runs what it posted, so callers can
        // assert right away without waiting.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Loads the stored chat by id, applies the edit and writes it back, so the fields are already
     * stored when the next broadcast is handled; !! fails if no chat has that id.
     */
    private fun updateStoredChat(chid: String, update: SalesIQChat.() -> Unit) =
        CursorUtility.syncConversation(LiveChatUtil.getChat(chid)!!.apply(update))

    @Test
    fun openNewChatOpensChatScreenAndFirstMessageStartsConversation() {
        val chat = openChat("Online")
        // The department name set as the title appears on the activity, on its toolbar and as the
        // department id of the fragment's chat.
        assertEquals("Online", chat.get().title.toString())
        assertEquals("Online", chat.get().binding.siqLiveChatToolbar.title.toString())
        assertEquals("Online", chat.fragment.salesIQChat!!.deptid)

        chat.send("How do I deposit?")
        waitUntil { chat.fragment.currentChatId != null }

        // The service is queried by the fragment's conversation id, and its chat_id must equal the
        // fragment's chat id, which ties the remote record to the local one.
        val conversation = standIn.request("conversations/${chat.fragment.currentConversationId}").asJsonObject
        assertEquals("How do I deposit?", conversation.get("question").asString)
        assertEquals("Online", conversation.get("department_name").asString)
        assertEquals(1, conversation.get("status").asInt)
        assertEquals(conversation.get("chat_id").asString, chat.fragment.currentChatId)
        // Status 1 is expected both on the service and in the locally stored chat.
        assertEquals(1, LiveChatUtil.getChat(chat.fragment.currentChatId).status)
        waitUntil { chat.fragment.shownMessages() == listOf("How do I deposit?") }
        // The input row stays visible here, unlike in the Sales case below.
        assertEquals(View.VISIBLE, chat.fragment.chatViewHolder.inputParentLayout.visibility)
    }

    @Test
    fun offlineDepartmentLeavesChatMissedWithOfflineMessage() {
        val chat = startChat("Sales", "Any offers today?")
        val offlineMessage = "Our team is away right now. We will reply to your message soon."

        // For the Sales department the service reports status 3, and the same value is expected on
        // the local chat.
        assertEquals(3, standIn.request("conversations/${chat.fragment.currentConversationId}").asJsonObject.get("status").asInt)
        waitUntil { chat.fragment.chatViewHolder.statusBanner.text.toString() == offlineMessage }
        assertEquals(3, chat.fragment.salesIQChat!!.status)
        // The offline state is checked in four places at once: the hidden input row, the
        // activity's visible offline note, the banner text and the latest toast.
        assertEquals(View.GONE, chat.fragment.chatViewHolder.inputParentLayout.visibility)
        assertEquals(View.VISIBLE, chat.get().binding.siqOfflineMessage.visibility)
        assertEquals(offlineMessage, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refreshChatExtrasChangeTheScreen() {
        val chat = startChat("Online", "Is anyone there?")
        val chid = chat.fragment.currentChatId!!
        val holder = chat.fragment.chatViewHolder

        // A waiting chat counts down the channel's waiting time.
        updateStoredChat(chid) { waitingTimerStartTime = System.currentTimeMillis() }
        // The start time is written to storage before the broadcast, so it is already stored when
        // StartWaitingTimer is handled.
        broadcast("refreshchat", "chid" to chid, "StartWaitingTimer" to true)
        waitUntil { holder.queueParent.text.startsWith("An operator will join you in") }
        assertEquals(View.VISIBLE, holder.queueParent.visibility)

        // The operator took the chat: the countdown goes, the banner names the operator.
        updateStoredChat(chid) { status = 2; attenderName = "Priya" }
        // The status and the attender are changed in storage and also sent as extras; the banner
        // must then show the attender's name.
        broadcast("refreshchat", "chid" to chid, "EndWaitingTimer" to true, "show_connected_to_banner" to true, "attender_name" to "Priya")
        waitUntil { holder.statusBanner.text.toString() == "Connected to Priya" }
        assertEquals(View.GONE, holder.queueParent.visibility)

        // The sentmail event is checked only by its toast text.
        broadcast("refreshchat", "chid" to chid, "sentmail" to true)
        waitUntil { ShadowToast.getTextOfLatestToast() == "The chat transcript has been emailed to you." }

        // Translation needs the visitor's consent (channel setting 2); accepting tells the service.
        broadcast("refreshchat", "chid" to chid, "istranslated" to true, "lang" to "hi")
        // The consent dialog may appear later, so the test waits for it before reading its
        // buttons.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Decline", dialog.findViewById<android.widget.TextView>(R.id.siq_negative_button).text.toString())
        dialog.findViewById<View>(R.id.siq_positive_button).performClick()
        // The consent is stored under the visitor, so the test polls the visitor record, found by
        // the chat's visitor id, until translation_consent appears.
        waitUntil { standIn.request("visitors/${chat.fragment.salesIQChat!!.visitorid}").asJsonObject.get("translation_consent") != null }
        val consent = standIn.request("visitors/${chat.fragment.salesIQChat!!.visitorid}").asJsonObject.getAsJsonObject("translation_consent")
        assertTrue(consent.get("accepted").asBoolean)
        assertEquals("hi", consent.get("lang").asString)

        // With status 4 stored, endchat must show the ended banner and hide both the input row and
        // the timer.
        updateStoredChat(chid) { status = 4 }
        broadcast("refreshchat", "chid" to chid, "endchat" to true)
        waitUntil { holder.statusBanner.text.toString() == "This chat has ended." }
        assertEquals(View.GONE, holder.inputParentLayout.visibility)
        assertEquals(View.GONE, holder.timerLayout.visibility)
    }

    @Test
    fun timerTypingAndStatusBroadcastsChangeTheScreen() {
        val chat = startChat("Online", "Withdrawal pending")
        val fragment = chat.fragment
        val holder = fragment.chatViewHolder

        // endtimerstart and endtimertime are not booleans, so broadcast sends them as strings.
        broadcast("chattimerstart", "chid" to fragment.currentChatId!!, "endtimerstart" to System.currentTimeMillis(), "endtimertime" to 120)
        waitUntil { holder.timerLayout.text.startsWith("This chat will end in") }
        // This event names the chat under chat_id, not chid as the other events in this test do.
        broadcast("endchattimer", "chat_id" to fragment.currentChatId!!)
        waitUntil { holder.timerLayout.visibility == View.GONE }

        // Typing events carry the chat's rchatid in the chid extra.
        broadcast("ontyping", "chid" to fragment.salesIQChat!!.rchatid!!, "typing" to true)
        // No waitUntil is needed here, because broadcast has already idled the looper by the time
        // it returns.
        assertEquals("typing…", fragment.toolbar!!.subtitle.toString())
        broadcast("ontyping", "chid" to fragment.salesIQChat!!.rchatid!!, "typing" to false)
        assertNull(fragment.toolbar!!.subtitle)

        // The department went offline: the activity's offline note shows.
        val preferences = DataModule.getSharedPreferences()!!
        // The stored channel JSON is edited by plain text replacement, so the stored text must
        // contain "is_online":true exactly; commit() writes synchronously before the broadcast.
        val channel = preferences.getString(CommonPreferencesLocalDataSource.SharedPreferenceKeys.AndroidChannel, null)!!
        preferences.edit().putString(CommonPreferencesLocalDataSource.SharedPreferenceKeys.AndroidChannel,
            channel.replace("\"is_online\":true", "\"is_online\":false")).commit()
        // Clearing the in-memory channel makes the next read come from the edited preferences.
        CommonPreferencesLocalDataSource.inMemoryDataSource.setChannel(null)
        broadcast("appstatus")
        assertEquals(View.VISIBLE, chat.get().binding.siqOfflineMessage.visibility)
    }

    @Test
    fun messageListBroadcastsShowNewMessages() {
        val chat = startChat("Online", "Need help")
        val fragment = chat.fragment
        waitUntil { fragment.shownMessages() == listOf("Need help") }

        // Back online: the transcript syncs and shows the operator's reply.
        standIn.request("conversations/${fragment.currentConversationId}/operator_messages",
            """{"text":"Hello, how can I help?","display_name":"Priya","sender_id":"op_1"}""")
        // The operator's message was just posted to the service (a body makes request use POST);
        // networkstatus is the only event the test sends to make the screen show it.
        broadcast("networkstatus")
        waitUntil { fragment.shownMessages() == listOf("Need help", "Hello, how can I help?") }

        // The message below is written straight into local storage with the chat's conversation,
        // visitor and chat ids, without going through the service.
        val time = System.currentTimeMillis()
        val chatRecord = fragment.salesIQChat!!
        CursorUtility.syncMessage(Message.newInstance(chatRecord.convID, chatRecord.visitorid, chatRecord.chid, Message.Type.Text,
            Message.Status.Sent, time, "Stored meanwhile", "op_1", time, time, null, null, null, null))
        // refreshchatlist has the screen reload its list, which picks up the stored message.
        broadcast("refreshchatlist")
        // Only the last entry is checked, because the list also holds the earlier messages.
        waitUntil { fragment.shownMessages().last() == "Stored meanwhile" }
    }

    @Test
    fun openChatFollowsOperatorOnTheServiceWithoutBroadcastsSentByHand() {
        val chat = startChat("Online", "Where is my deposit?")
        val fragment = chat.fragment
        val holder = fragment.chatViewHolder
        val conversation = "conversations/${fragment.currentConversationId}"
        // Each check lets the screen's clock run on to its next look at the service.
        fun followUntil(condition: () -> Boolean) = waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); condition() }

        // Waiting: the countdown runs from the service's start of the conversation.
        followUntil { holder.queueParent.text.startsWith("An operator will join you in") }

        standIn.request("$conversation/operator_messages", """{"text":"Checking it now","display_name":"Priya","sender_id":"op_1"}""")
        // The test sends no broadcast, so both the new message and the banner have to come from
        // the screen's own checks with the service, which followUntil keeps advancing.
        followUntil { fragment.shownMessages() == listOf("Where is my deposit?", "Checking it now") && holder.statusBanner.text.toString() == "Connected to Priya" }
        assertEquals(View.GONE, holder.queueParent.visibility)

        // Closes the conversation on the service with an empty JSON body.
        standIn.request("$conversation/close", "{}")
        followUntil { holder.statusBanner.text.toString() == "This chat has ended." }
        assertEquals(View.GONE, holder.inputParentLayout.visibility)
    }

    @Test
    fun triggerWaitAndClosingBroadcasts() {
        val chat = openChat("Online")
        val holder = chat.fragment.chatViewHolder

        // has_to_wait disables the input and dims its row to alpha 0.38; the same event without
        // that flag restores both.
        broadcast("triggered_chat", "has_to_wait" to true, "bot_id" to "bot_1", "bot_name" to "Helper")
        assertFalse(holder.msgEditText!!.isEnabled)
        assertEquals(0.38f, holder.inputParentLayout.alpha)
        broadcast("triggered_chat", "bot_id" to "bot_1", "bot_name" to "Helper")
        assertTrue(holder.msgEditText!!.isEnabled)
        assertEquals(1f, holder.inputParentLayout.alpha)

        // After closeui, the activity is already finishing once broadcast has idled the looper.
        broadcast("closeui")
        assertTrue(chat.get().isFinishing)

        // A started chat removed from the device closes its screen.
        val started = startChat("Online", "Bye")
        // Removes the conversation from local storage only; the validate_conversation_for_deletion
        // broadcast that follows is what leads the screen to finish.
        CursorUtility.deleteConversation(application.contentResolver, null, started.fragment.currentChatId, true, false)
        broadcast("validate_conversation_for_deletion")
        waitUntil { started.get().isFinishing }
    }

    /**
     * A single service process is started before the first test and stopped after the last, so
     * every test in the class uses the same one.
     */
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
