package com.zoho.livechat.android.modules.triggers.domain.usecases

import android.app.Application
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQError
import com.zoho.livechat.android.modules.common.ui.utils.CommonUtil
import com.zoho.livechat.android.modules.conversations.data.uts.handlers.ConversationUtsEventsHandler
import com.zoho.livechat.android.modules.conversations.data.uts.handlers.executeTriggerRoutine
import com.zoho.livechat.android.modules.triggers.data.repository.TriggersRepository
import com.zoho.livechat.android.modules.triggers.ui.TriggersHelper
import java.util.Hashtable

/**
 * Fires, on the visitor's request, the trigger the service holds for the visitor, when it belongs
 * to the bot [triggerId] names; the routine then runs as for a matched screen, even while chats are
 * open. The data is the acknowledgement key the chat opens under.
 */
internal class InitiateVTSTriggerUseCase(private val application: Application) {

    suspend operator fun invoke(
        triggerId: String,
        acknowledgementKey: String?,
        hasCustomChatId: Boolean,
        validateDepartment: Boolean,
    ): SalesIQResult<String> {
        val result = TriggersRepository.getInstance(application).initiateVTSTrigger()
        val vtsTrigger = result.data ?: return SalesIQResult.failure(result.error!!)
        val noTrigger = SalesIQResult.Error(message = SalesIQError.NoTriggerAvailable.message)
        if (vtsTrigger.botId != triggerId || vtsTrigger.triggerId == null) {
            return SalesIQResult.failure(noTrigger)
        }
        // A trigger routed to an offline department cannot open a chat.
        if (validateDepartment && CommonUtil.getChannel()?.departments
                ?.firstOrNull { it.id == vtsTrigger.departmentId }?.isOnline == false
        ) {
            return SalesIQResult.failure(noTrigger)
        }
        if (hasCustomChatId) {
            TriggersHelper.setCustomAcknowledgementKey(acknowledgementKey)
        }
        val triggerInfo = Hashtable<String, Any>().apply {
            put("triggerid", vtsTrigger.triggerId)
            put("is_bot", true)
            put("attender", triggerId)
            vtsTrigger.botName?.let { put("attender_name", it) }
            vtsTrigger.departmentId?.let { put("department_id", it) }
            vtsTrigger.message?.let { put("message", it) }
            vtsTrigger.encryptedVisitorInfo?.let { put("encrypted_visitor_info", it) }
            acknowledgementKey?.let { put("acknowledgement_key", it) }
        }
        ConversationUtsEventsHandler.getInstance(application)
            .executeTriggerRoutine(triggerInfo, VTS_TRIGGER_TYPE, hasCustomChatId)
        return SalesIQResult.success(acknowledgementKey ?: vtsTrigger.triggerId)
    }

    internal companion object {
        /** The trigger type that runs even while chats are open. */
        const val VTS_TRIGGER_TYPE = 10
    }
}
