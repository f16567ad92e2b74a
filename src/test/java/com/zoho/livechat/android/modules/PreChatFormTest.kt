/*
 * Exercises the pre-chat form under Robolectric against a service process from ChatStandInProcess.
 * The tests open the form with no department set, pick a department from its bottom sheet, fill
 * and submit fields, and check the conversation that results on the service and in local storage.
 * openForm follows the path the module takes: it waits for the department list to bind, clicks a
 * row by its text, then waits for the form's name field to appear. Other tests cover input
 * surviving recreation, refusal of a missing name, department order, and FormsLocalDataSource
 * storing a form and reading it back by key.
 */
package com.zoho.livechat.android.modules

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.livechat.android.R
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.modules.brand.data.local.FormsLocalDataSource
import com.zoho.livechat.android.modules.brand.data.local.entities.FormEntity
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.ui.activities.PreChatFormActivity
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource
import com.zoho.livechat.android.modules.conversations.ui.viewmodels.PreChatFormViewModel
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import standin.chatserver.ChatStandInProcess

/** Job 27: the pre-chat form, its departments and its forms storage, on the chat-service stand-in. */
@RunWith(RobolectricTestRunner::class)
class PreChatFormTest {

    @Before
    fun setUp() {
        LDChatConfig.serverUrl = standIn.url()
        // Every stored conversation is deleted, so each test starts with none on the device; the
        // service's own list is not cleared.
        CursorUtility.deleteConversations(null, null)
    }

    /** Opens the form the way the module does, on the department [department] picked from its sheet. */
    private fun openForm(department: String): ActivityController<PreChatFormActivity> {
        // With no department set, openNewChat starts the activity that is built below as
        // PreChatFormActivity, where the department is then picked.
        ZohoSalesIQ.Chat.setDepartment(null)
        ZohoSalesIQ.Chat.openNewChat()
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val controller = Robolectric.buildActivity(PreChatFormActivity::class.java, intent).setup()
        var sheet: RecyclerView? = null
        // The sheet is a dialog whose list binds later, so each round looks up the latest dialog
        // again until row 0 has a view holder.
        waitUntil {
            sheet = ShadowDialog.getLatestDialog()?.findViewById(R.id.siq_dept_bottomsheet)
            sheet?.findViewHolderForAdapterPosition(0) != null
        }
        // Every row must already be laid out, because findViewHolderForAdapterPosition returns
        // null for rows that are not, and !! then fails.
        val items = (0 until sheet!!.adapter!!.itemCount).map { sheet!!.findViewHolderForAdapterPosition(it)!!.itemView as TextView }
        // first throws if no row's text equals the department exactly.
        items.first { it.text == department }.performClick()
        // The name field becoming visible shows that the department was accepted and the form is
        // on screen.
        waitUntil { controller.get().findViewById<View>(R.id.siq_pre_chat_form_name).visibility == View.VISIBLE }
        return controller
    }

    private fun ActivityController<PreChatFormActivity>.fill(id: Int, text: String) =
        get().findViewById<EditText>(id).setText(text)

    /**
     * Without a body, request makes a GET; the result is the service's conversations as JSON
     * objects.
     */
    private fun conversationsOnStandIn() = standIn.request("conversations").asJsonArray.map { it.asJsonObject }

    @Test
    fun submittedFormStartsConversation() {
        val form = openForm("Online")
        form.fill(R.id.siq_pre_chat_form_name, "Asha")
        form.fill(R.id.siq_pre_chat_form_question, "How do I add funds?")
        form.get().findViewById<View>(R.id.siq_pre_chat_form_submit).performClick()
        // Submitting finishes the form activity, and the test waits for that before it queries the
        // service.
        waitUntil { form.get().isFinishing }

        // last() takes the newest entry, because conversations from earlier tests stay in the
        // service's list.
        val conversation = conversationsOnStandIn().last()
        assertEquals("How do I add funds?", conversation.get("question").asString)
        assertEquals(1, conversation.get("status").asInt)
        val chat = LiveChatUtil.getChat(conversation.get("chat_id").asString)
        assertEquals("Online", chat.deptname)
        assertEquals(1, chat.status)
        // The chat screen opens on the new conversation.
        val screen = Robolectric.buildActivity(SalesIQActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        assertEquals(chat.chid, (screen.get().supportFragmentManager.findFragmentById(R.id.siq_fragment_container_view) as ChatFragment).currentChatId)
    }

    @Test
    fun recreatedFormKeepsItsInput() {
        val form = openForm("Online")
        form.fill(R.id.siq_pre_chat_form_name, "Asha")
        // recreate destroys and rebuilds the activity, as a configuration change would; idling the
        // looper lets the restored fragments and views settle.
        form.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        // A single back-stack entry shows the form fragment was restored, not added a second time.
        assertEquals(1, form.get().supportFragmentManager.backStackEntryCount)
        assertEquals("Asha", form.get().findViewById<EditText>(R.id.siq_pre_chat_form_name).text.toString())
    }

    @Test
    fun emptyRequiredFieldIsRefused() {
        val form = openForm("Online")
        // The count is taken before submitting, so the comparison afterwards shows no conversation
        // was created.
        val before = conversationsOnStandIn().size
        form.fill(R.id.siq_pre_chat_form_question, "Where is my bet?")
        form.get().findViewById<View>(R.id.siq_pre_chat_form_submit).performClick()
        // A single idle is enough here because the refusal is expected to show without any reply
        // from the service.
        shadowOf(Looper.getMainLooper()).idle()

        val error = form.get().findViewById<TextView>(R.id.siq_pre_chat_form_error)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Name is required", error.text.toString())
        assertFalse(form.get().isFinishing)
        assertEquals(before, conversationsOnStandIn().size)
    }

    @Test
    fun offlineDepartmentWithSameFieldsLeavesMissedConversation() {
        // The same fields as in the online case, plus an email, are submitted for the Sales
        // department.
        val form = openForm("Sales")
        form.fill(R.id.siq_pre_chat_form_name, "Ravi")
        form.fill(R.id.siq_pre_chat_form_email, "ravi@example.com")
        form.fill(R.id.siq_pre_chat_form_question, "Call me back about withdrawals")
        form.get().findViewById<View>(R.id.siq_pre_chat_form_submit).performClick()
        waitUntil { form.get().isFinishing }

        val conversation = conversationsOnStandIn().last()
        assertEquals("Call me back about withdrawals", conversation.get("question").asString)
        // Status 3 is expected both on the service and on the stored chat.
        assertEquals(3, conversation.get("status").asInt)
        assertEquals(3, LiveChatUtil.getChat(conversation.get("chat_id").asString).status)
    }

    @Test
    fun departmentsSortOnlineFirstThenByName() {
        // Two online and two offline departments, each pair given out of name order, so only
        // sorting by both rules gives the expected list.
        val departments = listOf("Zeta" to true, "Beta" to false, "Alpha" to true, "Gamma" to false)
            .joinToString(",") { (name, online) -> """{"id":"$name","name":"$name","is_online":$online}""" }
        // Replaces the stored channel with one that holds just this departments array, then clears
        // the in-memory copy so the view model reads it.
        DataModule.getSharedPreferences()!!.edit()
            .putString(CommonPreferencesLocalDataSource.SharedPreferenceKeys.AndroidChannel, """{"departments":[$departments]}""").commit()
        CommonPreferencesLocalDataSource.inMemoryDataSource.setChannel(null)

        var names: List<String?> = emptyList()
        // names is read right after the call, so the callback has to run before getDepartments
        // returns or names stays empty.
        PreChatFormViewModel(RuntimeEnvironment.getApplication()).getDepartments { result -> names = result.data!!.map { it.name } }
        // The online Alpha and Zeta come first in name order, followed by the offline Beta and
        // Gamma.
        assertEquals(listOf("Alpha", "Zeta", "Beta", "Gamma"), names)
    }

    @Test
    fun formStoredAndReadBack() = runBlocking {
        val dataSource = FormsLocalDataSource.getInstance()
        val entity = FormEntity("Offline", "2", """{"title":"Leave a message"}""", 42L)
        assertTrue(dataSource.insertForm(entity).isSuccess())
        assertEquals(entity, dataSource.getForm("Offline").data)
        // A key with no stored form gives an unsuccessful result rather than an exception.
        assertFalse(dataSource.getForm("CallOffline").isSuccess())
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
