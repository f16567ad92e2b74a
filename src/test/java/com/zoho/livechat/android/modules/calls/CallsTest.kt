package com.zoho.livechat.android.modules.calls

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zoho.livechat.android.SIQDepartment
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.calls.data.remote.wms.CallsEventHandler
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQError
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQResult
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource.SharedPreferenceKeys
import com.zoho.livechat.android.modules.conversations.models.SalesIQConversation
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiq.core.modules.conversations.models.SalesIQConversationAttributes
import com.zoho.salesiq.mobilisten.calls.core.contracts.MobilistenApi
import com.zoho.salesiq.mobilisten.calls.impl.MobilistenCallsContractImpl
import com.zoho.zsiqcore.av.model.enumTypes.CallAction
import com.zoho.zsiqcore.av.model.enumTypes.CallState
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URL

/** Job 30: the calls API the plug-in receives at app start, on the chat-service stand-in. */
@RunWith(RobolectricTestRunner::class)
class CallsTest {

    /** The chat-service stand-in (stubs/) in a process of its own, from [seed], started as ChatScreenTest does. */
    class StandIn(seed: File) {
        val port = ServerSocket(0).use { it.localPort }
        val url = "http://127.0.0.1:$port/"
        private val process: Process

        init {
            process = ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "-Dchatserver.seed=" + seed.absolutePath,
                "standin.chatserver.ChatServer", "$port")
                .redirectErrorStream(true).redirectOutput(File("target/chat-standin-$port.log")).start()
            val end = System.currentTimeMillis() + 20000
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure && System.currentTimeMillis() < end) Thread.sleep(100)
        }

        fun stop() = process.destroy()

        fun post(path: String, body: JsonObject): JsonObject {
            val connection = URL(url + path).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            return JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
        }
    }

    private val plugin get() = MobilistenCallsContractImpl.instance!!
    private val api: MobilistenApi get() = plugin.mobilistenApi!!
    private val states = mutableListOf<Pair<CallState, CallAction?>>()
    private val listener: (CallState, CallAction?) -> Unit = { state, action -> states.add(state to action) }

    @Before
    fun setUp() {
        LDChatConfig.serverUrl = standIn.url
    }

    /** Runs the main looper (where results and call states arrive) until [value] gives one. */
    private fun <T> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 15000
        while (value() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return value() ?: throw AssertionError("nothing arrived")
    }

    private fun start(department: String): SalesIQResult<SalesIQConversation> {
        var result: SalesIQResult<SalesIQConversation>? = null
        val attributes = SalesIQConversationAttributes.Builder().setDepartments(listOf(SIQDepartment(id = null, name = department))).build()
        api.start(displayActiveCall = false, conversationAttributes = attributes) { result = it }
        return waitFor { result }
    }

    @Test
    fun callToDepartmentRingsConnectsAndEnds() {
        api.addOnCallStateChangeCallback(listener)
        val call = start("Online").data!!
        waitFor { states.takeIf { it.size == 2 } }
        assertEquals(listOf(CallState.RINGING to CallAction.INVITE, CallState.CONNECTED to CallAction.ACCEPT), states)
        assertEquals(states, plugin.callStatusChanges.takeLast(2))
        assertEquals(CallState.CONNECTED, api.currentState)
        assertEquals(call.id, LiveChatUtil.getCall(api.currentCallId!!).chid)

        val got = runBlocking { api.get(call.id!!) }.data!!
        assertEquals(SalesIQChat.Type.Call, got.type)
        assertEquals("Online", got.departmentName)
        assertEquals("Asha", got.attenderName)
        assertEquals(2, got.status)
        assertTrue(runBlocking { api.getList() }.data!!.any { it.id == call.id })

        assertEquals(CallAction.END, runBlocking { api.end() }.data)
        waitFor { states.takeIf { it.size == 3 } }
        assertEquals(CallState.ENDED to CallAction.END, states.last())
        assertEquals(4, runBlocking { api.get(call.id!!) }.data!!.status)
        api.removeOnCallStateChangeCallback(listener)
    }

    @Test
    fun callsDisabledByTheBrandAreRefused() {
        val seed = Gson().fromJson(File("stubs/data/chat-seed.json").readText(), JsonObject::class.java)
        seed.getAsJsonObject("calls").addProperty("enabled", false)
        val seedFile = File("target/chat-seed-calls-disabled.json").apply { writeText(seed.toString()) }
        val disabled = StandIn(seedFile)
        try {
            LDChatConfig.serverUrl = disabled.url
            assertEquals(SalesIQError.CallsDisabled, start("Online").error)
            assertEquals(SalesIQError.CallsDisabled, runBlocking { api.getList() }.error)
        } finally {
            disabled.stop()
        }
    }

    @Test
    fun endWithoutCallAndUnknownCallFail() {
        assertEquals(SalesIQError.NoCallInProgress, runBlocking { api.end() }.error)
        assertEquals(SalesIQError.CallNotAvailable, runBlocking { api.get("no_such_call") }.error)
    }

    @Test
    fun inviteEventMapsStatusAndInitiator() {
        // An operator's call the device has not seen yet: the event fetches it first.
        val preferences = DataModule.getSharedPreferences()!!
        val screen = preferences.getString(SharedPreferenceKeys.ScreenName, null)
        val visitorId = preferences.getString(SharedPreferenceKeys.Avuid, null)
        val conversation = standIn.post("api/v1/$screen/calls", JsonObject().apply {
            addProperty("department_id", "Sales")
            addProperty("visitor_id", visitorId)
        }).getAsJsonObject("data")
        val id = conversation.get("id").asString
        fun event(operation: String, byVisitor: Boolean) = JsonObject().apply {
            addProperty("operation", operation)
            addProperty("conversationId", id)
            addProperty("mediaId", "media_x")
            addProperty("performedByVisitor", byVisitor)
            add("operationalUser", JsonObject().apply { addProperty("id", "op_1") })
        }
        val handler = CallsEventHandler.getInstance(RuntimeEnvironment.getApplication())

        runBlocking { handler.onCallEvent(event("invite", false)) }
        val chat = LiveChatUtil.getCall(id)
        assertNotNull(chat)
        assertEquals(5, chat.status)
        assertTrue(chat.isTriggeredChat)

        runBlocking { handler.onCallEvent(event("invite", true)) }
        assertEquals(1, LiveChatUtil.getCall(id).status)
        assertFalse(LiveChatUtil.getCall(id).isTriggeredChat)

        runBlocking { handler.onCallEvent(event("accept", true)) }
        assertEquals(2, LiveChatUtil.getCall(id).status)
    }

    companion object {
        lateinit var standIn: StandIn

        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            standIn = StandIn(File("stubs/data/chat-seed.json"))
        }

        @JvmStatic
        @AfterClass
        fun stopStandIn() = standIn.stop()
    }
}
