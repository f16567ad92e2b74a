package com.zoho.salesiqembed.android.tracking

import android.app.Activity
import android.app.Application
import com.zoho.livechat.android.coroutines.MobilistenCoroutine
import com.zoho.livechat.android.modules.conversations.data.uts.handlers.ConversationUtsEventsHandler
import com.zoho.livechat.android.modules.conversations.data.uts.handlers.executeTriggerRoutine
import com.zoho.livechat.android.modules.triggers.data.repository.TriggersRepository
import com.zoho.livechat.android.modules.triggers.domain.entities.ActionType
import com.zoho.livechat.android.modules.triggers.domain.entities.Trigger
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Hashtable
import java.util.concurrent.ConcurrentHashMap

/**
 * Visitor tracking: reports the screens the visitor opens to the chat service, and runs the
 * trigger routine for the trigger it answers with. Keeps the bots that triggers named, the custom
 * actions each bot has already fired for, and the triggers already shown (a trigger is shown once).
 */
object UTSUtil {

    enum class ActionState { Triggered }

    /** A bot that a trigger named: "widget_interaction", or "custom_actions" with its action names. */
    data class Bot(val id: String, val type: String, val customActions: List<String>)

    private val bots = ConcurrentHashMap<String, Bot>()
    private val triggeredActions = ConcurrentHashMap<String, MutableSet<String>>()
    private val acknowledgedTriggerIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    @Volatile
    private var hasLandedOnApp = false

    /**
     * The first tracked screen reports landing on the app, every later one accessing a page; the
     * page is the screen's class name (the app's screens carry no titles of their own). The
     * module's own screens are not tracked.
     */
    @JvmStatic
    fun trackScreen(activity: Activity): Job? {
        if (activity.javaClass.name.startsWith("com.zoho.")) return null
        val actionType = if (hasLandedOnApp) ActionType.AccessedAnyPageOnApp else ActionType.LandedOnApp
        hasLandedOnApp = true
        return initiateTrigger(activity.application, actionType, activity.javaClass.simpleName)
    }

    private fun initiateTrigger(application: Application, actionType: ActionType, pageTitle: String?): Job =
        MobilistenCoroutine.applicationMainScope.launch(Dispatchers.IO) {
            val trigger = TriggersRepository.getInstance(application)
                .initiateTrigger(actionType, pageTitle, null).data ?: return@launch
            val triggerId = trigger.params?.triggerId ?: trigger.matchedRuleId ?: return@launch
            if (acknowledgedTriggerIds.contains(triggerId)) return@launch
            addBot(trigger)
            trigger.delay?.takeIf { it > 0 }?.let { delay(it * 1000) }
            val triggerInfo = Hashtable<String, Any>().apply {
                put("triggerid", triggerId)
                put("action_type", (ActionType.from(trigger.action?.type) ?: actionType).value)
                put("is_bot", trigger.params?.isBot == true)
                trigger.params?.botId?.let { put("attender", it) }
                trigger.params?.botName?.let { put("attender_name", it) }
                trigger.params?.departmentId?.let { put("department_id", it) }
                trigger.params?.message?.let { put("message", it) }
                trigger.encryptedVisitorInfo?.let { put("encrypted_visitor_info", it) }
            }
            LiveChatUtil.log("UTSUtil, trigger $triggerId matched for ${actionType.value}")
            ConversationUtsEventsHandler.getInstance(application)
                .executeTriggerRoutine(triggerInfo, trigger.type?.id ?: 0, false)
        }

    private fun addBot(trigger: Trigger) {
        val params = trigger.params ?: return
        val botId = params.botId ?: return
        val customActions = params.customActions.orEmpty()
        bots[botId] = Bot(botId, if (customActions.isEmpty()) "widget_interaction" else "custom_actions", customActions)
    }

    /**
     * The bot of [type]; for "custom_actions", the one that has [name] among its actions and has not
     * fired it yet.
     */
    @JvmStatic
    fun getBot(type: String, name: String?): Bot? = bots.values.firstOrNull { bot ->
        bot.type == type && (name == null ||
            (bot.customActions.contains(name) && triggeredActions[bot.id]?.contains(name) != true))
    }

    @JvmStatic
    fun getCustomActions(botId: String): List<String> = bots[botId]?.customActions.orEmpty()

    @JvmStatic
    fun updateBotTriggeredActionsList(botId: String, state: ActionState, actions: List<String>) {
        when (state) {
            ActionState.Triggered -> triggeredActions.getOrPut(botId) { ConcurrentHashMap.newKeySet() }.addAll(actions)
        }
    }

    /** Marks the trigger as shown, so the service answering it again does not show it twice. */
    @JvmStatic
    fun sendTriggerAcknowledgement(triggerId: String) {
        acknowledgedTriggerIds.add(triggerId)
    }
}
