/*
 * Reports a failed leave-as-missed request: invoking it first completes with no chat, then maps
 * the error for the Conversations module to a string resource id for onError.
 */
package com.zoho.livechat.android.modules.conversations.ui.viewmodels

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.ui.entities.SalesIQError

internal class LeaveAsMissedConversationErrorHandler(
    private val onComplete: (SalesIQChat?) -> Unit,
    private val onError: (Int) -> Unit,
    private val error: SalesIQResult.Error
) {
    suspend operator fun invoke() {
        onComplete(null)
        onError(SalesIQError.getErrorData(error, SalesIQError.Module.Conversations).stringResourceId)
    }
}
