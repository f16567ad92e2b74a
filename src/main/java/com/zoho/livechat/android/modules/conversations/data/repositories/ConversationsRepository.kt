/*
 * Keeps the visitor's conversations on the device in step with the chat service. Each service call
 * first needs the visitor's screen name, and without it the call returns a failure (or null)
 * before any request is made. A successful answer goes through store, which merges the service's
 * conversation over the chat already stored under its key and saves it with CursorUtility.
 * sendRefreshBroadcast then tells the screens. Exceptions are logged and turned into failure
 * results, and the local operations wrap their work in runCatching the same way. getInstance hands
 * out one shared instance, made under a lock.
 */
package com.zoho.livechat.android.modules.conversations.data.repositories

import android.app.Application
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonObject
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.brand.data.repositories.BrandRepository
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.result.toSalesIQResult
import com.zoho.livechat.android.modules.common.ui.ktx.getChatOfflineResponseMessage
import com.zoho.livechat.android.modules.common.ui.utils.CommonUtil
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource
import com.zoho.livechat.android.modules.commonpreferences.data.repositories.mappers.getValue
import com.zoho.livechat.android.modules.commonpreferences.domain.entities.PreferenceKey
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.conversations.data.remote.entities.ConversationResponse
import com.zoho.livechat.android.modules.conversations.data.remote.entities.ConversationsApiResponse
import com.zoho.livechat.android.modules.conversations.data.remote.services.ConversationsApiService
import com.zoho.livechat.android.modules.conversations.data.repositories.mappers.toSalesIQChat
import com.zoho.livechat.android.modules.conversations.domain.entities.ConversationType
import com.zoho.livechat.android.modules.conversations.domain.entities.LeaveMessageResponse
import com.zoho.livechat.android.modules.conversations.domain.repositories.BaseConversationsRepository
import com.zoho.livechat.android.modules.conversations.domain.usecases.GetFlowMessageUseCase
import com.zoho.livechat.android.modules.messages.data.local.MessagesLocalDataSource
import com.zoho.livechat.android.modules.messages.data.repositories.MessagesRepository
import com.zoho.livechat.android.modules.messages.data.repositories.mappers.toDomainEntity
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.zsiqcore.av.listeners.ZSIQAVStartCallListener
import retrofit2.Response

/**
 * The visitor's conversations: started, joined, missed and left on the chat service, and kept on
 * the device through CursorUtility. Each change the service confirms is stored and announced with
 * a "refreshchat" broadcast.
 */
internal class ConversationsRepository private constructor(
    internal val application: Application,
) : BaseConversationsRepository {

    /**
     * Source of the screen name, visitor details, waiting message and chat component flags read
     * below.
     */
    internal val commonPreferencesLocalDataSource = CommonPreferencesLocalDataSource.getInstance(application)
    internal val brandRepository = BrandRepository.getInstance(application)
    internal val messagesLocalDataSource = MessagesLocalDataSource
    internal val messagesRepository = MessagesRepository.getInstance(application)
    /**
     * Each read calls DataModule.retrofit.create, so every call below uses a service object made
     * at that moment.
     */
    private val conversationsApiService: ConversationsApiService
        get() = DataModule.retrofit.create(ConversationsApiService::class.java)

    /**
     * Logs the exception and keeps only its message in the failure; its type and stack are not
     * returned.
     */
    private fun <T> failure(throwable: Throwable): SalesIQResult<T> {
        LiveChatUtil.log(throwable)
        return SalesIQResult.failure(SalesIQResult.Error(message = throwable.message))
    }

    /**
     * Returned by startConversation, syncConversation, joinConversation, missConversation and
     * leaveAsMissedConversation when no screen name is stored.
     */
    private fun <T> notIdentified(): SalesIQResult<T> =
        SalesIQResult.failure(SalesIQResult.Error(message = "Visitor not identified yet"))

    /** The answer's data, or null when the call failed. */
    private fun <T> Response<ConversationsApiResponse<T>>.dataOrNull(): T? = if (isSuccessful) body()?.data else null

    /** Stores the conversation the service returned over the one stored under its acknowledgement key. */
    private fun store(response: ConversationResponse, acknowledgementKey: String?): SalesIQChat {
        // The stored chat to merge over is found by the key given, else the answer's
        // acknowledgement key, else its id. For example, store(answer, null) on an answer with
        // acknowledgementKey "k" and id "c" looks up "k". Fields the answer leaves null keep the
        // stored chat's values.
        val chat = response.toSalesIQChat(LiveChatUtil.getChatFromConvID(acknowledgementKey ?: response.acknowledgementKey ?: response.id))
        // Saved before the chat is returned, so any broadcast sent with it finds the stored state.
        CursorUtility.syncConversation(chat)
        return chat
    }

    /**
     * extras runs after the standard extras, so callers can add to them or overwrite one of them.
     */
    internal fun sendRefreshBroadcast(chat: SalesIQChat, extras: Intent.() -> Unit = {}) {
        val intent = Intent("receivelivechat").apply {
            putExtra("message", "refreshchat")
            putExtra("chid", chat.chid)
            putExtra("conversation_id", chat.convID)
            // A chat no operator took is answered with the channel's offline message.
            if (chat.status == 3) {
                putExtra("offlinecase", true)
            }
            extras()
        }
        // A local broadcast, so only receivers registered in this app's process get it.
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
    }

    /**
     * Follows a started conversation in place of the service's real-time connection: its state on
     * the service is stored, and a status other than [shownStatus] is announced with what the chat
     * screen does for it (the waiting timer, the operator who joined, the end of the chat).
     * Returns the conversation as stored now, or null when the service could not be asked.
     */
    internal suspend fun followConversation(chat: SalesIQChat, shownStatus: Int?): SalesIQChat? {
        // With no screen name nothing is asked and null is returned.
        val screenName = commonPreferencesLocalDataSource.getScreenName() ?: return null
        val conversation = try {
            // A chat without a conversation id returns null from inside the try, with no request.
            conversationsApiService.getConversation(screenName, chat.convID ?: return null).dataOrNull()
        } catch (e: Exception) {
            LiveChatUtil.log(e)
            // Network and parsing errors are only logged; the caller sees the same null as for a
            // failed answer.
            null
        } ?: return null
        // Stored on every successful poll, even when the status did not change, so the other
        // fields from the service stay current.
        val stored = store(conversation, chat.convID)
        // Comparing with shownStatus keeps repeated polls from announcing the same status again.
        // For example, shownStatus 1 with stored status 2 sends one broadcast with the joined
        // extras, and a next poll passing 2 sends none.
        if (stored.status != shownStatus) {
            sendRefreshBroadcast(stored) {
                // Statuses other than 1, 2 and 4 are still broadcast, only with the plain refresh
                // extras.
                when (stored.status) {
                    1 -> putExtra("StartWaitingTimer", true)
                    // Ends the waiting timer and asks for the banner naming the operator who
                    // joined.
                    2 -> putExtra("EndWaitingTimer", true).putExtra("show_connected_to_banner", true).putExtra("attender_name", stored.attenderName)
                    4 -> putExtra("endchat", true)
                }
            }
        }
        return stored
    }

    /**
     * Loads the stored chat, lets update change it in place and saves it. A missing chat or any
     * thrown error is logged and comes back as a failure.
     */
    private fun updateStoredChat(chatId: String, update: (SalesIQChat) -> Unit): SalesIQResult<Unit> = runCatching {
        val chat = LiveChatUtil.getChat(chatId) ?: error("No conversation $chatId")
        update(chat)
        CursorUtility.syncConversation(chat)
    }.onFailure { LiveChatUtil.log(it) }.toSalesIQResult()

    /**
     * Only non-null arguments are applied, so null leaves a field as stored; of extras, only
     * queuePosition is copied.
     */
    override suspend fun updateConversation(
        chatId: String,
        unreadCount: Int?,
        timerStartTime: Long?,
        timerEndTime: Long?,
        extras: SalesIQChat.Extras?,
    ): SalesIQResult<Unit> = updateStoredChat(chatId) { chat ->
        unreadCount?.let { chat.unreadCount = it }
        timerStartTime?.let { chat.timerStartTime = it }
        timerEndTime?.let { chat.timerEndTime = it }
        extras?.queuePosition?.let { chat.queuePosition = it }
    }

    /**
     * Reads the stored lastModifiedTime and fails when no chat is stored under chatId.
     */
    override fun getLatestConversationTime(chatId: String): SalesIQResult<Long> =
        LiveChatUtil.getChat(chatId)?.let { SalesIQResult.success(it.lastModifiedTime) }
            ?: SalesIQResult.failure(SalesIQResult.Error(message = "No conversation $chatId"))

    /**
     * Sets the time as given, with no comparison against the stored one.
     */
    override fun updateLatestConversationTime(chatId: String, time: Long): SalesIQResult<Unit> =
        updateStoredChat(chatId) { it.lastModifiedTime = time }

    /**
     * Creates the conversation on the service with the visitor's question. The service's copy
     * replaces the chat stored under the acknowledgement key, its messages and the brand's
     * availability are synced, then screens are told. A conversation in a department with
     * no operator online comes back missed (status 3).
     */
    override suspend fun startConversation(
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
        zsiqavStartCallListener: ZSIQAVStartCallListener,
    ): SalesIQResult<Unit> {
        // Checked before the payload is built, so an unidentified visitor gets a failure and the
        // call listener is not told.
        val screenName = commonPreferencesLocalDataSource.getScreenName() ?: return notIdentified()
        // The chat stored under the key before the request. Its visitor id is sent, and it is
        // later handed to syncConversationAfterNewChat in place of the merged copy.
        val existing = LiveChatUtil.getChatFromConvID(acknowledgementKey)
        val payload = JsonObject().apply {
            addProperty("acknowledgement_key", acknowledgementKey)
            addProperty("question", question)
            addProperty("question_id", questionEntity.id)
            addProperty("department_id", departmentId)
            addProperty("conversation_type", conversationType.name)
            addProperty("is_triggered_chat", isTriggeredChat)
            addProperty("is_bot", isBot)
            addProperty("page_title", pageTitle)
            addProperty("attender_email", attenderEmail)
            addProperty("attender_id", attenderId)
            // Falls back to the stored AV UID when no chat exists yet under this key.
            addProperty("visitor_id", existing?.visitorid ?: commonPreferencesLocalDataSource.getAVUID())
            addProperty("visitor_name", commonPreferencesLocalDataSource.getVisitorName())
        }
        val response = try {
            conversationsApiService.startConversation(screenName, payload)
        } catch (e: Exception) {
            // The call listener hears of each failure after the request is sent, both thrown
            // errors here and unusable answers below; it is not called on success.
            zsiqavStartCallListener.onFailure(e, e.message)
            return failure(e)
        }
        val conversation = response.dataOrNull()
        if (conversation == null) {
            // A successful status with no data is treated like an error answer: its HTTP code and
            // error body become the failure.
            val error = SalesIQResult.Error(code = response.code(), message = response.errorBody()?.string())
            zsiqavStartCallListener.onFailure(error, error.message)
            return SalesIQResult.failure(error)
        }
        // Stored first, so the syncs and the broadcast that follow see the service's copy.
        val chat = store(conversation, acknowledgementKey)
        syncConversationAfterNewChat(existing ?: chat, acknowledgementKey, conversation)
        syncAppStatusAfterNewChat()
        // Sent only after both syncs have returned.
        sendRefreshBroadcast(chat)
        return SalesIQResult.success(Unit)
    }

    override suspend fun syncConversation(salesIQChat: SalesIQChat): SalesIQResult<Unit> {
        val screenName = commonPreferencesLocalDataSource.getScreenName() ?: return notIdentified()
        // A chat never started on the service has no conversation id and fails without a request.
        val id = salesIQChat.convID ?: return SalesIQResult.failure(SalesIQResult.Error(message = "No conversation id"))
        return try {
            val conversation = conversationsApiService.getConversation(screenName, id).dataOrNull()
                ?: return SalesIQResult.failure(SalesIQResult.Error(message = "No conversation $id"))
            // Merged over the chat stored under the same conversation id, then announced.
            sendRefreshBroadcast(store(conversation, salesIQChat.convID))
            SalesIQResult.success(Unit)
        } catch (e: Exception) {
            failure(e)
        }
    }

    /**
     * Stores the joined conversation under conversationId and announces it.
     */
    override suspend fun joinConversation(chatId: String, conversationId: String): SalesIQResult<Unit> {
        val screenName = commonPreferencesLocalDataSource.getScreenName() ?: return notIdentified()
        return try {
            val conversation = conversationsApiService.joinConversation(screenName, conversationId).dataOrNull()
                ?: return SalesIQResult.failure(SalesIQResult.Error(message = "No conversation $conversationId"))
            sendRefreshBroadcast(store(conversation, conversationId))
            SalesIQResult.success(Unit)
        } catch (e: Exception) {
            failure(e)
        }
    }

    /**
     * is_cancelled_call is the only field sent; the returned conversation replaces the one stored
     * under conversationId.
     */
    override suspend fun missConversation(conversationId: String, isCancelledCall: Boolean): SalesIQResult<Unit> {
        val screenName = commonPreferencesLocalDataSource.getScreenName() ?: return notIdentified()
        return try {
            val payload = JsonObject().apply { addProperty("is_cancelled_call", isCancelledCall) }
            val conversation = conversationsApiService.missConversation(screenName, conversationId, payload).dataOrNull()
                ?: return SalesIQResult.failure(SalesIQResult.Error(message = "No conversation $conversationId"))
            sendRefreshBroadcast(store(conversation, conversationId))
            SalesIQResult.success(Unit)
        } catch (e: Exception) {
            failure(e)
        }
    }

    /**
     * Leaves the visitor's message on a conversation no operator can take; the service keeps it
     * as a missed conversation (creating it when it was never started).
     */
    override suspend fun leaveAsMissedConversation(
        chatId: String,
        acknowledgementKey: String,
        departmentId: String,
        message: String,
        pageTitle: String,
        conversationType: ConversationType,
    ): SalesIQResult<LeaveMessageResponse> {
        val screenName = commonPreferencesLocalDataSource.getScreenName() ?: return notIdentified()
        return try {
            val payload = JsonObject().apply {
                addProperty("department_id", departmentId)
                addProperty("message", message)
                addProperty("page_title", pageTitle)
                addProperty("conversation_type", conversationType.name)
                // The visitor id comes from the chat getChatWithAnyId finds for chatId, else from
                // the AV UID.
                addProperty("visitor_id", LiveChatUtil.getChatWithAnyId(chatId)?.visitorid ?: commonPreferencesLocalDataSource.getAVUID())
            }
            val response = conversationsApiService.leaveMessage(screenName, acknowledgementKey, payload)
            val left = response.dataOrNull()
            val conversation = left?.conversation
                ?: return SalesIQResult.failure(SalesIQResult.Error(code = response.code(), message = "Message not left"))
            val chat = store(conversation, acknowledgementKey)
            // The returned message is saved under the acknowledgement key with the stored chat's
            // visitor id; a missing message is skipped.
            left.message?.let { MessagesLocalDataSource.syncMessage(it.toDomainEntity(acknowledgementKey, chat.visitorid)) }
            sendRefreshBroadcast(chat)
            // The whole answer is returned, so the caller also gets the message the service kept.
            SalesIQResult.success(left)
        } catch (e: Exception) {
            failure(e)
        }
    }

    /**
     * Waiting comes from the stored preference and Offline from the channel; either being null
     * becomes a failure naming the type and the chat.
     */
    override fun getFlowMessage(chatId: String, type: GetFlowMessageUseCase.Type): SalesIQResult<String> {
        val message = when (type) {
            GetFlowMessageUseCase.Type.Waiting -> commonPreferencesLocalDataSource.getWaitingMessage()
            GetFlowMessageUseCase.Type.Offline -> CommonUtil.channel.getChatOfflineResponseMessage()
        }
        return message?.let { SalesIQResult.success(it) }
            ?: SalesIQResult.failure(SalesIQResult.Error(message = "No $type message for $chatId"))
    }

    /**
     * Drops the stored conversations the service no longer lists (by chid); waiting or triggered
     * chats not yet known to the service (no visitor id) stay.
     */
    override suspend fun clearConversationsExcept(availableConversationIds: List<String>): SalesIQResult<Boolean> = runCatching {
        // Each row's first two columns become a pair; only the first, the conversation id, is used
        // as a selection argument below.
        val stale = CursorUtility.getConversationIds()
            .map { it[0] to it[1] }
            .filterNot(AvailableConversationFilter(availableConversationIds))
        if (stale.isEmpty()) {
            // Nothing to drop, so false is returned without a delete.
            return@runCatching false
        }
        val placeholders = stale.map { null to "?" }.joinToString(",", transform = NullStringSelector)
        val where = "CONVID IN ($placeholders) AND ${StatusWhereClause(1)} AND ${StatusWhereClause(5)}"
        // The selection arguments are the stale ids in order, followed by "1" and "5" for the two
        // status clauses. The result is true only when at least one row was deleted.
        CursorUtility.deleteConversations(where, (stale.map { it.first } + listOf("1", "5")).toTypedArray()) > 0
    }.onFailure { LiveChatUtil.log(it) }.toSalesIQResult()

    /** No joined conversation ids are kept, so there is nothing to clear. */
    override fun clearCachedJoinedConversationIds(): SalesIQResult<Unit> = SalesIQResult.success(Unit)

    /**
     * The key is mapped to its stored name by getValue, and the data source's result is returned
     * as it is.
     */
    override fun updateChatComponentPreference(preferenceKey: PreferenceKey, value: Boolean): SalesIQResult<Unit> =
        commonPreferencesLocalDataSource.putBoolean(preferenceKey.getValue(), value)

    /**
     * Reads the flag under the same mapped key that updateChatComponentPreference writes.
     */
    override fun getChatComponentPreference(preferenceKey: PreferenceKey, defaultValue: Boolean): SalesIQResult<Boolean> =
        commonPreferencesLocalDataSource.getBoolean(preferenceKey.getValue(), defaultValue)

    /** What the visitor already told of the field (name, email, phone); null for other fields. */
    override fun getAvailableFormInputData(fieldType: Form.Message.Meta.InputCard.Type): SalesIQResult<String?> = runCatching {
        // Question, Department and any other type give null; a thrown read error becomes a
        // failure.
        when (fieldType) {
            Form.Message.Meta.InputCard.Type.Name -> commonPreferencesLocalDataSource.getVisitorName()
            Form.Message.Meta.InputCard.Type.Email -> commonPreferencesLocalDataSource.getVisitorEmail()
            Form.Message.Meta.InputCard.Type.Phone -> commonPreferencesLocalDataSource.getVisitorPhone()
            else -> null
        }
    }.onFailure { LiveChatUtil.log(it) }.toSalesIQResult()

    /**
     * Errors from saving are logged and returned as a failure.
     */
    override suspend fun saveDraftMessage(chatId: String, message: String): SalesIQResult<Unit> = runCatching {
        CursorUtility.saveDraft(chatId, message)
    }.onFailure { LiveChatUtil.log(it) }.toSalesIQResult()

    /** A chat with no draft gets its question, still unsent, as the draft. */
    override suspend fun loadDraftWithAvailableInputData(chatId: String): SalesIQResult<Unit> = runCatching {
        // An existing draft is never replaced. A missing chat, or a chat with no question, leaves
        // the draft unset.
        if (CursorUtility.getDraft(chatId) == null) {
            LiveChatUtil.getChat(chatId)?.question?.let { CursorUtility.saveDraft(chatId, it) }
        }
    }.onFailure { LiveChatUtil.log(it) }.toSalesIQResult()

    companion object {
        private var instance: ConversationsRepository? = null
        private val lock = Any()

        // The first caller's application is kept; later calls get the same instance whatever
        // application they pass.
        internal fun getInstance(application: Application): ConversationsRepository = synchronized(lock) {
            instance ?: ConversationsRepository(application).also { instance = it }
        }
    }
}
