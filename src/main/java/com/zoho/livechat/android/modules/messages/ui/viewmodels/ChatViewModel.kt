package com.zoho.livechat.android.modules.messages.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.brand.data.local.FormsLocalDataSource
import com.zoho.livechat.android.modules.brand.data.repositories.BrandRepository
import com.zoho.livechat.android.modules.brand.domain.entities.BrandComponent
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.domain.entities.AppStatus
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.ui.entities.SalesIQError
import com.zoho.livechat.android.modules.common.ui.ktx.getChatOfflineResponseMessage
import com.zoho.livechat.android.modules.common.ui.utils.CommonUtil
import com.zoho.livechat.android.modules.conversations.data.repositories.ConversationsRepository
import com.zoho.livechat.android.modules.conversations.domain.entities.ConversationType
import com.zoho.livechat.android.modules.conversations.ui.ConversationsHelper
import com.zoho.livechat.android.modules.messages.data.local.MessagesLocalDataSource
import com.zoho.livechat.android.modules.messages.data.repositories.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.usecases.SyncMessagesTranscriptUseCase
import com.zoho.livechat.android.modules.triggers.domain.usecases.InitiateVTSTriggerUseCase
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.MobilistenUtil
import com.zoho.salesiqembed.ktx.fromJsonSafe
import com.zoho.zsiqcore.av.listeners.ZSIQAVStartCallListener
import com.zoho.zsiqcore.av.model.ZSIQAVRtcpData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQError as PublicSalesIQError
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQResult as PublicSalesIQResult

/**
 * The chat screen's conversation: its messages as stored on the device, and the visitor's
 * messages going out (the first one starts the conversation on the chat service).
 */
internal class ChatViewModel(application: Application) : AndroidViewModel(application) {

    private val conversationsRepository = ConversationsRepository.getInstance(application)
    private val messagesRepository = MessagesRepository.getInstance(application)
    private val syncMessagesTranscriptUseCase = SyncMessagesTranscriptUseCase(messagesRepository)
    internal val initiateVTSTrigger = InitiateVTSTriggerUseCase(application)

    private val messages = MutableStateFlow<List<Message>?>(null)
    val messagesStateFlow: StateFlow<List<Message>?> = messages

    private var conversationId: String? = null
    private var initialTranscriptCallCompleted = false

    /** A chat's own listener of the conversation start: a chat has no call to connect. */
    private object ChatStartListener : ZSIQAVStartCallListener {
        override suspend fun onSuccess(rtcpData: ZSIQAVRtcpData) = Unit

        override suspend fun onFailure(error: Any?, log: String?) {
            LiveChatUtil.log("Conversation not started: $error")
        }
    }

    fun setAndRefreshCurrentConversationData(convId: String?, chid: String?) {
        conversationId = convId
        refreshMessages()
    }

    fun refreshMessages() {
        viewModelScope.launch(Dispatchers.IO) {
            messages.value = MessagesLocalDataSource.getMessages(conversationId).data
        }
    }

    /** The screen has no message actions, so no picked message is kept to clear. */
    fun resetMessageActionState() = Unit

    fun isInitialTranscriptCallCompleted(): Boolean = initialTranscriptCallCompleted

    /**
     * Syncs the transcript from the chat service, then shows it. fetchInitialPrechatForm also
     * shows the department's pre-chat form introduction when the transcript is still empty.
     */
    fun syncMessagesTranscript(
        convID: String?,
        visitorId: String?,
        chatId: String,
        rChatId: String?,
        isChatClosed: Boolean,
        fetchInitialPrechatForm: Boolean,
        syncType: SyncMessagesTranscriptUseCase.MessageSyncType,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            syncMessagesTranscriptUseCase(convID, chatId, rChatId, isChatClosed, syncType)
            initialTranscriptCallCompleted = true
            val chat = LiveChatUtil.getChat(chatId)
            if (fetchInitialPrechatForm && chat != null && visitorId != null &&
                MessagesLocalDataSource.getMessages(convID).data.isNullOrEmpty() && getCurrentForm(chat.deptid) != null
            ) {
                addInlineFormMessageAsync(chat)
            }
            refreshMessages()
        }
    }

    /**
     * One look at the started conversation on the chat service, in place of the real-time
     * connection: its state is stored and a status other than [seen]'s announced; when its last
     * message is not [seen]'s, the whole transcript is synced (an operator's message older than one
     * the visitor sent meanwhile is not skipped) and shown before this look ends. The sync is forced:
     * another sync of the chat still running (an earlier look's, say) may have fetched before that
     * message came, and a skipped sync would lose it, as the next look sees the same last message.
     * Returns what was seen now.
     */
    suspend fun followConversation(chat: SalesIQChat, seen: SalesIQChat?): SalesIQChat? {
        val stored = withContext(Dispatchers.IO) { conversationsRepository.followConversation(chat, seen?.status) } ?: return seen
        if (stored.lastModifiedTime != seen?.lastModifiedTime) {
            withContext(Dispatchers.IO) {
                syncMessagesTranscriptUseCase(stored.convID, stored.chid, stored.rchatid, false,
                    SyncMessagesTranscriptUseCase.MessageSyncType.Reconnection, forceSync = true)
            }
            initialTranscriptCallCompleted = true
            refreshMessages()
        }
        return stored
    }

    /** The chat pre-chat form stored for the department, if any. */
    suspend fun getCurrentForm(deptId: String?): Form? {
        val formEntity = FormsLocalDataSource.getInstance().getForm(AppStatus.Online.name).data ?: return null
        if (formEntity.departmentId != null && formEntity.departmentId != deptId) {
            return null
        }
        return DataModule.getGson().fromJsonSafe(formEntity.form, Form::class.java)
    }

    /** Stores the messages one after another, [delaySeconds] apart, showing each. */
    suspend fun syncMessagesAsync(messagesToSync: List<Message>, delaySeconds: Int) {
        messagesToSync.forEachIndexed { index, message ->
            if (index > 0) {
                delay(delaySeconds * 1000L)
            }
            MessagesLocalDataSource.syncMessage(message)
            messages.value = MessagesLocalDataSource.getMessages(conversationId ?: message.conversationId).data
        }
    }

    /**
     * The chat shown for a new conversation is the visitor's interaction with the chat widget: the
     * widget-interaction bot's trigger, when the service holds one, opens its chat under [acknowledgementKey].
     * The brand's chat settings, which decide whether a triggered chat is shown, are synced first.
     */
    fun initiateWidgetInteractionTrigger(acknowledgementKey: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            BrandRepository.getInstance(getApplication()).syncStatus(listOf(BrandComponent.Chat))
            initiateVTSTriggerApi(null, acknowledgementKey, false, false)
        }
    }

    /** Nothing in the module reads the chat's acknowledgement key back, so it is not kept. */
    fun setAcknowledgementKey(acknowledgementKey: String?) = Unit

    fun invokeStartChatCallback(acknowledgementKey: String?) {
        viewModelScope.launch(Dispatchers.IO) { invokeStartChatCallbackAsync(acknowledgementKey) }
    }

    fun invokeStartChatCallbackFailure(acknowledgementKey: String?, error: SalesIQResult.Error) {
        val publicError = if (error.message == PublicSalesIQError.NoTriggerAvailable.message) {
            PublicSalesIQError.NoTriggerAvailable
        } else {
            PublicSalesIQError.UnknownError
        }
        ConversationsHelper.invokeStartChatCallback(acknowledgementKey, PublicSalesIQResult.failure(publicError))
    }

    /**
     * Stores and shows the visitor's message, then sends it. A chat not started on the chat
     * service yet (new, status 0, or triggered, status 5) starts with it as the question: a failed
     * start removes the chat again, and a chat no operator took (status 3) is answered with the
     * channel's offline message.
     */
    fun sendMessage(chat: SalesIQChat, text: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val isStart = chat.status == 0 || chat.status == 5
            val time = LDChatConfig.getServerTime()
            val message = Message.newInstance(
                chat.convID, chat.visitorid, chat.chid, if (isStart) Message.Type.Question else Message.Type.Text,
                Message.Status.Sent, time, text, chat.visitorid, time, time, null, null, null, null,
            )
            if (isStart) {
                chat.question = text
                chat.status = 1
                chat.lastModifiedTime = time
                CursorUtility.syncConversation(chat)
            }
            MessagesLocalDataSource.syncMessage(message)
            setAndRefreshCurrentConversationData(chat.convID, chat.chid)
            if (!isStart) {
                messagesRepository.sendMessage(message)
                refreshMessages()
                return@launch
            }
            val result = conversationsRepository.startConversation(
                acknowledgementKey = chat.convID!!,
                question = text,
                departmentId = chat.deptid.orEmpty(),
                conversationType = ConversationType.Chat,
                isTriggeredChat = chat.isTriggeredChat,
                isBot = chat.isBotAttender,
                pageTitle = DeviceConfig.getCurrentAppPageTitle().orEmpty(),
                attenderEmail = chat.attenderEmail.orEmpty(),
                attenderId = chat.attenderid.orEmpty(),
                questionEntity = message,
                zsiqavStartCallListener = ChatStartListener,
            )
            if (result.isSuccess()) {
                if (LiveChatUtil.getChatFromConvID(chat.convID)?.status == 3) {
                    MobilistenUtil.showToast(CommonUtil.channel.getChatOfflineResponseMessage())
                }
            } else {
                CursorUtility.deleteConversation(getApplication<Application>().contentResolver, chat.convID, chat.chid, true, false)
                chat.status = 0
                refreshMessages()
                val error = result.error ?: SalesIQResult.Error()
                MobilistenUtil.showToast(
                    getApplication<Application>().getString(SalesIQError.getErrorData(error, SalesIQError.Module.Conversations).stringResourceId),
                )
            }
        }
    }
}
