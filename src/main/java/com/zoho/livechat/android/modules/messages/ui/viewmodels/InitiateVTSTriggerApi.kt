/*
 * Finds a trigger id for a named custom action, or for widget interaction when no name is given,
 * then runs the VTS trigger and reports the outcome through the start-chat callbacks. Every return
 * path clears the stored start-chat acknowledgement id if it matches the given key.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQError
import com.zoho.livechat.android.modules.conversations.ui.ConversationsHelper
import com.zoho.salesiqembed.android.tracking.UTSUtil
import com.zoho.salesiqembed.ktx.isNotNullAndEmpty

internal suspend fun ChatViewModel.initiateVTSTriggerApi(
    customActionName: String?,
    acknowledgementKey: String?,
    hasCustomChatId: Boolean,
    ignoreDepartmentValidation: Boolean,
): SalesIQResult<String> {
    val triggerId = if (customActionName.isNotNullAndEmpty()) {
        UTSUtil.getBot("custom_actions", customActionName)?.id
    } else {
        UTSUtil.getBot("widget_interaction", null)?.id
    }

    // With no trigger the result fails with NoTriggerAvailable, and neither start-chat callback is
    // invoked.
    if (triggerId == null) {
        val failureResult = SalesIQResult.failure<String>(
            SalesIQResult.Error(
                message = SalesIQError.NoTriggerAvailable.message,
            )
        )
        ConversationsHelper.clearStartChatAcknowledgementIdIfMatches(acknowledgementKey)
        return failureResult
    }

    // Department validation is requested as the negation of ignoreDepartmentValidation.
    val result = initiateVTSTrigger.invoke(triggerId, acknowledgementKey, hasCustomChatId, !ignoreDepartmentValidation)
    if (result.isSuccess) {
        invokeStartChatCallback(acknowledgementKey)
    } else {
        // On failure the acknowledgement key is reset to null after the failure callback.
        invokeStartChatCallbackFailure(acknowledgementKey, result.error!!)
        setAcknowledgementKey(null)
    }
    ConversationsHelper.clearStartChatAcknowledgementIdIfMatches(acknowledgementKey)
    return result
}
