/*
 * Extends the pre-chat form view model to start a conversation for an existing local chat record.
 * It reports the outcome through onComplete, and reaches the remote start use case only after it
 * has synced the pre-chat message and the conversation. On success it reloads the chat. On failure
 * it deletes the local record, then either refreshes forms for an offline embed or reports
 * mandatory field errors.
 */
package com.zoho.livechat.android.modules.conversations.ui.viewmodels

import android.content.Context
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.brand.domain.entities.BrandComponent
import com.zoho.livechat.android.modules.common.domain.entities.AppStatus
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.ui.entities.SalesIQError
import com.zoho.livechat.android.modules.common.ui.ktx.getChatOfflineResponseMessage
import com.zoho.livechat.android.modules.common.ui.utils.CommonUtil
import com.zoho.livechat.android.modules.conversations.domain.entities.ConversationType
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.MobilistenUtil
import com.zoho.salesiqembed.ktx.orFalse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext

/**
 * Initiates a new chat conversation
 *
 * @param message : the pre-chat message, if any
 * @param onComplete : callback that will be invoked after process completed
 */
internal suspend fun PreChatFormViewModel.initiateNewChat(
    salesIQChat: SalesIQChat,
    message: Message?,
    onComplete: (success: Boolean, salesIQChat: SalesIQChat?) -> Unit,
    providedFields: List<Form.Message.Meta.InputCard.Type>,
    context: Context,
    onError: (error: Int) -> Unit
) {
    // Reports the outcome to the caller
    suspend fun invokeCallback(isSuccess: Boolean, chat: SalesIQChat?) {
        // Runs onComplete on the main dispatcher, whichever dispatcher the caller is on.
        withContext(Dispatchers.Main) {
            onComplete(isSuccess, chat)
        }
    }

    // The start call below force-unwraps deptid, so a chat without a department fails here with a
    // null chat.
    if (salesIQChat.deptid == null) {
        invokeCallback(false, null)
        return
    }
    message?.let { syncMessageUseCase.invoke(it) }
    CursorUtility.syncConversation(salesIQChat)
    // The question falls back from the message content, to the first stored question of this
    // conversation, to an empty string.
    val result = startNewConversationUseCase.invoke(
        chatId = salesIQChat.convID, question = message?.content ?: getMessagesUseCase.invoke(
            conversationId = salesIQChat.convID,
            chatId = salesIQChat.chid,
            kind = Message.Type.Question
        ).data?.firstOrNull()?.firstOrNull()?.content ?: "",
        departmentId = salesIQChat.deptid!!,
        conversationType = ConversationType.Chat,
        triggerWelcome = salesIQChat.isTriggeredChat.orFalse(),
        false,
        fileIds = null,
        messageEntities = null,
        pageTitle = DeviceConfig.getCurrentAppPageTitle()
    )
    if (result.isSuccess()) {
        // Reloads the chat by its conversation id, which may give null, so the callback gets the
        // refreshed record.
        val refreshedChat = LiveChatUtil.getChatWithAnyId(salesIQChat.convID)
        invokeCallback(true, refreshedChat)
        // Status 3: the chat could not be taken up, so show the offline response
        if (refreshedChat?.status == 3) {
            MobilistenUtil.showToast(
                CommonUtil.channel.getChatOfflineResponseMessage()
            )
            syncBrandStatusUseCase.invoke(BrandComponent.Chat)
        }
    } else {
        val error = result.error as SalesIQResult.Error
        // Any failure removes the local conversation for this chat id, before the error is
        // checked.
        CursorUtility.deleteConversation(
            application.contentResolver,
            null,
            salesIQChat.chid,
            true,
            false
        )
        // An offline embed means the forms may have changed, so they are synced for the offline
        // status.
        if (error.code == SalesIQError.Conversations.CannotCreateNewConversationAsEmbedIsOffline.code) {
            syncFormsForAppStatusChange(
                BrandComponent.Chat,
                null,
                salesIQChat.isTriggeredChat.orFalse()
            )
            // When the provided fields fit both the online and offline forms, the chat is left as
            // missed, and that path reports through onComplete itself.
            if (isBothFormFieldsSame(providedFields, AppStatus.Online, AppStatus.Offline)) {
                leaveAsMissedConversation(
                    context,
                    salesIQChat,
                    message,
                    providedFields,
                    ConversationType.Chat,
                    { chat -> onComplete(chat != null, chat) },
                    onError
                )
                // Prevents the failure callback below from firing a second time.
                return
            }
        } else {
            // Other errors are checked against the online form's mandatory fields.
            handleMandatoryFieldErrors(AppStatus.Online, error)
        }
        // Reached for every failure except the missed-conversation path.
        invokeCallback(false, null)
    }
}
