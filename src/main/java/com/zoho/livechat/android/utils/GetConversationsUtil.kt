/*
 * Fetches the visitor's conversations over a blocking Retrofit call and writes each one through
 * CursorUtility.syncConversation, which also updates LiveChatUtil's chats. setConversationId must
 * be called before run to narrow the fetch to one conversation. Any exception is logged and
 * reported to the callback as false.
 */
package com.zoho.livechat.android.utils

import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource
import com.zoho.livechat.android.modules.conversations.data.remote.services.ConversationsApiService
import com.zoho.livechat.android.modules.conversations.data.repositories.mappers.toSalesIQChat
import com.zoho.livechat.android.provider.CursorUtility

/**
 * Fetches the visitor's conversations (only [setConversationId]'s one when set) from the chat
 * service and stores them on the device; [callback] gets true once stored, false when the fetch
 * failed. Runs on the caller's thread (LiveChatUtil.submitTaskToExecutorServiceSafely).
 */
internal class GetConversationsUtil(
    private val avuid: String?,
    private val cvuid: String?,
    private val callback: (Boolean?) -> Unit,
) : Runnable {

    private var conversationId: String? = null

    fun setConversationId(conversationId: String?) {
        this.conversationId = conversationId
    }

    override fun run() {
        // runCatching turns each failure, including the error calls below, into false.
        val isStored = runCatching {
            val screenName = DataModule.getSharedPreferences()
                ?.getString(CommonPreferencesLocalDataSource.SharedPreferenceKeys.ScreenName, null)
                ?: error("Visitor not identified yet")
            val response = DataModule.retrofit.create(ConversationsApiService::class.java)
                .getConversations(screenName, avuid, conversationId, cvuid)
                .execute()
            val conversations = response.body()?.data
            if (!response.isSuccessful || conversations == null) {
                error("Conversations fetch failed with ${response.code()}")
            }
            conversations.forEach { conversation ->
                val key = conversation.acknowledgementKey ?: conversation.id
                CursorUtility.syncConversation(conversation.toSalesIQChat(LiveChatUtil.getChatFromConvID(key)))
            }
        }.onFailure { LiveChatUtil.log(it) }.isSuccess
        // Called once per run, on the running thread, with true or false and never null.
        callback(isStored)
    }
}
