/*
 * Starts an audio call conversation from a pre-chat form. The call helper first prepares a call,
 * then the visitor's question message is synced and an Audio conversation is started with the
 * listener that the helper returned. On success, the stored chat for the conversation ID goes to
 * onComplete. On failure, question messages are deleted and an error text is sent to the call
 * helper as its info message. An embed-offline error also resyncs the call forms and may leave a
 * missed conversation instead.
 */
package com.zoho.livechat.android.modules.conversations.ui.viewmodels

import android.content.Context
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.brand.domain.entities.BrandComponent
import com.zoho.livechat.android.modules.calls.domain.ZSIQAVCallHelper
import com.zoho.livechat.android.modules.common.domain.entities.AppStatus
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.ui.entities.SalesIQError
import com.zoho.livechat.android.modules.conversations.domain.entities.ConversationType
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.zsiqcore.av.listeners.ZSIQAVStartCallListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun PreChatFormViewModel.initiateNewChatCallBody(
    scope: CoroutineScope,
    salesIQChat: SalesIQChat,
    message: Message,
    onComplete: (SalesIQChat?) -> Unit,
    providedFields: List<Form.Message.Meta.InputCard.Type>,
    context: Context,
    onError: (Int) -> Unit,
) {
    val departmentId = salesIQChat.deptid
    // Without a department no call is attempted, and the pending question message is removed
    // before reporting null.
    if (departmentId != null) {
        val result = ZSIQAVCallHelper.initiateCallWithSalesIQRtcpSDK(
            application,
            salesIQChat,
            true,
        )
        if (result.isSuccess) {
            // The cast assumes a successful result always carries a ZSIQAVStartCallListener, which
            // becomes the conversation start's listener.
            val zsiqStartCallListener = result.data as ZSIQAVStartCallListener
            syncMessageUseCase.invoke(message)
            val conversationResult = startNewConversationUseCase.invoke(
                salesIQChat.convID,
                null,
                deptID = departmentId,
                conversationType = ConversationType.Audio,
                isBotTransfer = false,
                doPing = false,
                userName = null,
                title = null,
                pageTitle = DeviceConfig.getCurrentAppPageTitle(),
                listener = zsiqStartCallListener,
            )
            if (conversationResult.isSuccess) {
                // The chat is re-read by conversation ID rather than reusing salesIQChat, so the
                // caller receives the stored state after the start.
                val completedChat = LiveChatUtil.getChatFromConvID(salesIQChat.convID)
                invokeCallback(onComplete, completedChat)
            } else {
                val error = conversationResult.error as SalesIQResult.Error
                // The error is mapped through the Conversations module table to a string resource.
                val infoMessage = application.getString(
                    SalesIQError.getErrorData(
                        error,
                        SalesIQError.Module.Conversations,
                    ).stringResourceId,
                )
                ZSIQAVCallHelper.updateInfoMessage(infoMessage)
                deleteMessagesUseCase(salesIQChat.chid, Message.Type.Question)
                if (error.code == SalesIQError.Conversations.CannotCreateNewConversationAsEmbedIsOffline.code) {
                    // The offline handling is launched in scope, so the form resync below runs
                    // without waiting for it.
                    scope.launch {
                        handleEmbedOfflineError()
                    }
                    syncFormsForAppStatusChange(BrandComponent.Call, null, false)
                    // When the online and offline call forms ask for the same fields, the fields
                    // already provided can be reused to leave a missed Audio conversation.
                    // Otherwise onComplete gets null.
                    if (isBothFormFieldsSame(providedFields, AppStatus.CallOnline, AppStatus.CallOffline)) {
                        leaveAsMissedConversation(context, salesIQChat, message, providedFields, ConversationType.Audio, onComplete, onError)
                    } else {
                        invokeCallback(onComplete, null)
                    }
                } else {
                    // Any other failure is checked against the online call form's mandatory
                    // fields.
                    handleMandatoryFieldErrors(AppStatus.CallOnline, error)
                    invokeCallback(onComplete, null)
                }
            }
        } else {
            // When call setup fails, nothing is synced or deleted and only null is reported.
            invokeCallback(onComplete, null)
        }
    } else {
        deleteMessagesUseCase.invoke(salesIQChat.chid, Message.Type.Question)
        invokeCallback(onComplete, null)
    }
}
