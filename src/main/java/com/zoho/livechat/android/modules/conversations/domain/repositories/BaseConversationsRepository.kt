/*
 * Declares the internal contract for a chat conversation repository: editing stored chat fields
 * and timestamps, starting, syncing, joining, missing and leaving conversations, reading flow
 * messages, pruning conversations, chat component preferences, form input data and drafts. Every
 * operation reports its outcome through a SalesIQResult. The suspend members must be called from a
 * coroutine, while the others are plain synchronous calls.
 */
package com.zoho.livechat.android.modules.conversations.domain.repositories

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.commonpreferences.domain.entities.PreferenceKey
import com.zoho.livechat.android.modules.conversations.domain.entities.ConversationType
import com.zoho.livechat.android.modules.conversations.domain.entities.LeaveMessageResponse
import com.zoho.livechat.android.modules.conversations.domain.usecases.GetFlowMessageUseCase
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.zsiqcore.av.listeners.ZSIQAVStartCallListener

internal interface BaseConversationsRepository {
    /**
     * Only chatId is required and every other argument defaults to null; in Kotlin, an override
     * takes these defaults and may not declare its own.
     */
    suspend fun updateConversation(
        chatId: String,
        unreadCount: Int? = null,
        timerStartTime: Long? = null,
        timerEndTime: Long? = null,
        extras: SalesIQChat.Extras? = null
    ): SalesIQResult<Unit>

    /**
     * Reads the value that updateLatestConversationTime stores for the same chatId.
     */
    fun getLatestConversationTime(chatId: String): SalesIQResult<Long>
    fun updateLatestConversationTime(chatId: String, time: Long): SalesIQResult<Unit>
    /**
     * The question is passed both as plain text and as a Message entity, together with a call
     * listener.
     */
    suspend fun startConversation(
        acknowledgementKey: String,
        question: String,
        departmentId: String,
        conversationType: ConversationType,
        isTriggeredChat: Boolean,
        isBot: Boolean,
        pageTitle: String,
        attenderEmail: String,
        attenderId: String,
        questionEntity: Message,
        zsiqavStartCallListener: ZSIQAVStartCallListener
    ): SalesIQResult<Unit>

    suspend fun syncConversation(salesIQChat: SalesIQChat): SalesIQResult<Unit>
    suspend fun joinConversation(chatId: String, conversationId: String): SalesIQResult<Unit>

    suspend fun missConversation(
        conversationId: String,
        isCancelledCall: Boolean,
    ): SalesIQResult<Unit>

    /**
     * This is the only lifecycle call here that returns a payload, a LeaveMessageResponse, instead
     * of Unit.
     */
    suspend fun leaveAsMissedConversation(
        chatId: String,
        acknowledgementKey: String,
        departmentId: String,
        message: String,
        pageTitle: String,
        conversationType: ConversationType,
    ): SalesIQResult<LeaveMessageResponse>
    fun getFlowMessage(chatId: String, type: GetFlowMessageUseCase.Type): SalesIQResult<String>
    /**
     * The list names the conversations to keep rather than the ones to remove.
     */
    suspend fun clearConversationsExcept(availableConversationIds: List<String>): SalesIQResult<Boolean>
    fun clearCachedJoinedConversationIds(): SalesIQResult<Unit>
    fun updateChatComponentPreference(preferenceKey: PreferenceKey, value: Boolean): SalesIQResult<Unit>
    /**
     * The caller supplies the fallback value, so each call site chooses its own default.
     */
    fun getChatComponentPreference(
        preferenceKey: PreferenceKey,
        defaultValue: Boolean,
    ): SalesIQResult<Boolean>
    /**
     * The String is nullable, so a successful result may still carry null.
     */
    fun getAvailableFormInputData(fieldType: Form.Message.Meta.InputCard.Type): SalesIQResult<String?>
    suspend fun saveDraftMessage(chatId: String, message: String): SalesIQResult<Unit>
    suspend fun loadDraftWithAvailableInputData(chatId: String): SalesIQResult<Unit>
}
