package com.zoho.livechat.android.modules.calls

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zoho.livechat.android.SIQDepartment
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQError
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQResult
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource.SharedPreferenceKeys
import com.zoho.livechat.android.modules.conversations.models.SalesIQConversation
import com.zoho.livechat.android.modules.request
import com.zoho.livechat.android.modules.waitUntil
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiq.core.modules.conversations.models.SalesIQConversationAttributes
import com.zoho.salesiq.mobilisten.calls.core.contracts.MobilistenApi
import com.zoho.salesiq.mobilisten.calls.impl.MobilistenCallsContractImpl
import com.zoho.zsiqcore.av.model.enumTypes.CallAction
import com.zoho.zsiqcore.av.model.enumTypes.CallState
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.chatserver.ChatStandInProcess
import java.io.File

/** Job 30: the calls API the plug-in receives at app start, on the chat-service stand-in. */
@RunWith(RobolectricTestRunner::class)
class CallsTest {

    /**
     * A getter, so each access reads the current instance; `!!` throws NullPointerException if no
     * plug-in has been created yet.
     */
    private val plugin get() = MobilistenCallsContractImpl.instance!!
    /**
     * mobilistenApi stays null until setApiInterface has handed the API to the plug-in, so this
     * throws before that.
     */
    private val api: MobilistenApi get() = plugin.mobilistenApi!!
    /**
     * JUnit 4 creates a new test-class instance for each test method, so this list starts empty in
     * every test and counts only that test's events.
     */
    private val states = mutableListOf<Pair<CallState, CallAction?>>()
    private val listener: (CallState, CallAction?) -> Unit = { state, action -> states.add(state to action) }

    @Before
    fun setUp() {
        LDChatConfig.serverUrl = standIn.url()
    }

    /**
     * Turns the callback-style start into a return value by waiting until the callback has stored
     * a result; the department is given by name only, with a null id.
     */
    private fun start(department: String): SalesIQResult<SalesIQConversation> {
        var result: SalesIQResult<SalesIQConversation>? = null
        val attributes = SalesIQConversationAttributes.Builder().setDepartments(listOf(SIQDepartment(id = null, name = department))).build()
        api.start(displayActiveCall = false, conversationAttributes = attributes) { result = it }
        waitUntil { result != null }
        return result!!
    }

    @Test
    fun callToDepartmentRingsConnectsAndEnds() {
        // Registered before start so that the RINGING event is not missed.
        api.addOnCallStateChangeCallback(listener)
        val call = start("Online").data!!
        waitUntil { states.size == 2 }
        assertEquals(listOf(CallState.RINGING to CallAction.INVITE, CallState.CONNECTED to CallAction.ACCEPT), states)
        // The plug-in's list lives in the plug-in object, which outlives a test instance and can
        // hold events from earlier tests, so only its last two entries are compared.
        assertEquals(states, plugin.callStatusChanges.takeLast(2))
        assertEquals(CallState.CONNECTED, api.currentState)
        // currentCallId is not the conversation id; the stored call it looks up carries the
        // conversation id as chid.
        assertEquals(call.id, LiveChatUtil.getCall(api.currentCallId!!).chid)

        val got = runBlocking { api.get(call.id!!) }.data!!
        assertEquals(SalesIQChat.Type.Call, got.type)
        assertEquals("Online", got.departmentName)
        assertEquals("Asha", got.attenderName)
        assertEquals(2, got.status)
        assertTrue(runBlocking { api.getList() }.data!!.any { it.id == call.id })

        // END rather than CANCEL is expected because the call had reached CONNECTED; the listener
        // should then see a third event, ENDED.
        assertEquals(CallAction.END, runBlocking { api.end() }.data)
        waitUntil { states.size == 3 }
        assertEquals(CallState.ENDED to CallAction.END, states.last())
        assertEquals(4, runBlocking { api.get(call.id!!) }.data!!.status)
        api.removeOnCallStateChangeCallback(listener)
    }

    @Test
    fun callsDisabledByTheBrandAreRefused() {
        val seed = Gson().fromJson(File("stubs/data/chat-seed.json").readText(), JsonObject::class.java)
        seed.getAsJsonObject("calls").addProperty("enabled", false)
        val seedFile = File("target/chat-seed-calls-disabled.json").apply { writeText(seed.toString()) }
        val disabled = ChatStandInProcess.start(seedFile)
        try {
            LDChatConfig.serverUrl = disabled.url()
            assertEquals(SalesIQError.CallsDisabled, start("Online").error)
            assertEquals(SalesIQError.CallsDisabled, runBlocking { api.getList() }.error)
        } finally {
            // In finally, so the extra process is stopped even when an assertion fails.
            disabled.stop()
        }
    }

    @Test
    fun endWithoutCallAndUnknownCallFail() {
        assertEquals(SalesIQError.NoCallInProgress, runBlocking { api.end() }.error)
        assertEquals(SalesIQError.CallNotAvailable, runBlocking { api.get("no_such_call") }.error)
    }

    @Test
    fun operatorInviteMapsStatusAndInitiator() {
        // An operator calls the visitor: the call list brings the call with the operator's invite.
        val visitorId = DataModule.getSharedPreferences()!!.getString(SharedPreferenceKeys.Avuid, null)
        val conversation = standIn.request("calls/operator_invite", JsonObject().apply {
            addProperty("department_id", "Online")
            addProperty("visitor_id", visitorId)
        }.toString()).asJsonObject
        // single throws unless exactly one listed call has that chat_id.
        val call = runBlocking { api.getList() }.data!!.single { it.id == conversation.get("chat_id").asString }
        assertEquals(5, call.status)
        assertTrue(LiveChatUtil.getCall(conversation.get("id").asString).isTriggeredChat)
    }

    companion object {
        /**
         * lateinit: reading it before startStandIn has run throws
         * UninitializedPropertyAccessException.
         */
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
