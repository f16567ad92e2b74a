package com.zoho.livechat.android.modules.messages.data.repositories

import android.app.Application
import com.google.gson.JsonObject
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource
import com.zoho.livechat.android.modules.conversations.data.remote.services.ConversationsApiService
import com.zoho.livechat.android.modules.messages.data.local.MessagesLocalDataSource
import com.zoho.livechat.android.modules.messages.data.repositories.mappers.toDomainEntity
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.repositories.BaseMessagesRepository
import com.zoho.livechat.android.modules.messages.domain.usecases.SyncMessagesTranscriptUseCase
import com.zoho.livechat.android.utils.LiveChatUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * A conversation's messages: sent to and fetched from the chat service, kept on the device.
 */
internal class MessagesRepository private constructor(application: Application) : BaseMessagesRepository {

    private val commonPreferencesLocalDataSource = CommonPreferencesLocalDataSource.getInstance(application)
    /**
     * Built from DataModule.retrofit at each access, so each request uses the Retrofit instance
     * held at that moment.
     */
    private val conversationsApiService: ConversationsApiService
        get() = DataModule.retrofit.create(ConversationsApiService::class.java)
    /**
     * Chat ids with a sync in progress; syncMessages adds the id on entry and removes it in its
     * finally block.
     */
    private val syncingChatIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    private fun failure(throwable: Throwable): SalesIQResult.Error {
        LiveChatUtil.log(throwable)
        return SalesIQResult.Error(message = throwable.message)
    }

    override suspend fun syncMessages(
        accountKey: String?,
        conversationId: String?,
        chatId: String,
        wmsChatId: String?,
        fromTime: Long?,
        toTime: Long?,
        limit: Int?,
        isChatClosed: Boolean,
        messageSyncType: SyncMessagesTranscriptUseCase.MessageSyncType,
        forceSync: Boolean,
    ): SalesIQResult<List<Message>> {
        val screenName = commonPreferencesLocalDataSource.getScreenName()
        // The conversation id wins; the account key stands in when it is null.
        val id = conversationId ?: accountKey
        if (screenName == null || id == null) {
            return SalesIQResult.failure(SalesIQResult.Error(message = "Conversation not known to the chat service"))
        }
        // add returns false when the chat is already syncing; that call then succeeds with an
        // empty list, unless forceSync makes it fetch anyway.
        if (!syncingChatIds.add(chatId) && !forceSync) {
            return SalesIQResult.success(emptyList())
        }
        return try {
            // An explicit fromTime wins. A closed chat or a Reconnection sends null to get the
            // whole transcript. Otherwise the messageTime of the last stored message is used: a
            // last stored message at 1700 fetches from 1700. An empty store, or a failed read,
            // leaves it null.
            val from = fromTime ?: if (isChatClosed || messageSyncType == SyncMessagesTranscriptUseCase.MessageSyncType.Reconnection) {
                null
            } else {
                MessagesLocalDataSource.getMessages(accountKey).data?.lastOrNull()?.messageTime
            }
            val response = conversationsApiService.getMessages(screenName, id, from, toTime, limit)
            val data = response.body()?.data
            // A non-2xx status or a body without data fails with the HTTP code.
            if (!response.isSuccessful || data == null) {
                SalesIQResult.failure(SalesIQResult.Error(code = response.code(), message = "Messages sync failed"))
            } else {
                // May be null when no stored chat matches accountKey; the mapped messages then
                // carry no visitor id.
                val visitorId = LiveChatUtil.getChatWithAnyId(accountKey)?.visitorid
                val messages = data.map { it.toDomainEntity(accountKey, visitorId) }
                messages.forEach { MessagesLocalDataSource.syncMessage(it) }
                SalesIQResult.success(messages)
            }
        } catch (e: Exception) {
            SalesIQResult.failure(failure(e))
        } finally {
            // Runs on every exit from try, so a failed sync doesn't block the chat's next one.
            syncingChatIds.remove(chatId)
        }
    }

    /**
     * Sends a visitor message of a started conversation; the service's copy (same id) replaces
     * the one stored on the device.
     */
    suspend fun sendMessage(message: Message): SalesIQResult<Message> {
        val screenName = commonPreferencesLocalDataSource.getScreenName()
        val conversationId = message.conversationId
        // The request needs both values, so a message without a conversation id fails before
        // anything is sent.
        if (screenName == null || conversationId == null) {
            return SalesIQResult.failure(SalesIQResult.Error(message = "Conversation not known to the chat service"))
        }
        return try {
            val payload = JsonObject().apply {
                addProperty("id", message.id)
                addProperty("text", message.content)
            }
            val response = conversationsApiService.sendMessage(screenName, conversationId, payload)
            val data = response.body()?.data
            if (!response.isSuccessful || data == null) {
                SalesIQResult.failure(SalesIQResult.Error(code = response.code(), message = "Message not sent"))
            } else {
                // Mapped with the message's own conversation and visitor ids, so the stored copy
                // stays under the same conversation.
                val sent = data.toDomainEntity(conversationId, message.visitorId)
                MessagesLocalDataSource.syncMessage(sent)
                SalesIQResult.success(sent)
            }
        } catch (e: Exception) {
            SalesIQResult.failure(failure(e))
        }
    }

    companion object {
        private var instance: MessagesRepository? = null
        private val lock = Any()

        /**
         * Synchronized on lock so that concurrent first calls create a single instance; later
         * calls ignore their application.
         */
        internal fun getInstance(application: Application): MessagesRepository = synchronized(lock) {
            instance ?: MessagesRepository(application).also { instance = it }
        }
    }
}
