package com.zoho.livechat.android.modules.conversations.ui.viewmodels

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonObject
import com.zoho.livechat.android.SIQDepartment
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.brand.data.repositories.BrandRepository
import com.zoho.livechat.android.modules.brand.data.repositories.FormsRepository
import com.zoho.livechat.android.modules.brand.domain.entities.BrandComponent
import com.zoho.livechat.android.modules.brand.ui.helpers.deliverDepartmentsResult
import com.zoho.livechat.android.modules.brand.ui.helpers.hideFormFieldsLoading
import com.zoho.livechat.android.modules.brand.ui.helpers.showFormFieldsLoading
import com.zoho.livechat.android.modules.calls.data.repositories.CallsRepository
import com.zoho.livechat.android.modules.calls.domain.usecases.InitiateCallUseCase
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.domain.entities.AppStatus
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.result.toSalesIQResult
import com.zoho.livechat.android.modules.common.ui.result.callbacks.ZohoSalesIQResultCallback
import com.zoho.livechat.android.modules.common.ui.utils.CommonUtil
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource.SharedPreferenceKeys
import com.zoho.livechat.android.modules.conversations.data.repositories.ConversationsRepository
import com.zoho.livechat.android.modules.conversations.domain.entities.ConversationType
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.modules.core.domain.entities.channelDepartmentOnlineDescendingComparator
import com.zoho.livechat.android.modules.core.domain.entities.thenByDepartmentName
import com.zoho.livechat.android.modules.core.domain.mappers.toSIQDepartmentModelEntity
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQResult as PublicSalesIQResult
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.zsiqcore.av.listeners.ZSIQAVStartCallListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Backs the pre-chat form: the departments to pick from, the form of the chosen department for its
 * current status, and the conversation a submitted form starts (or leaves as missed when no
 * operator is online).
 */
internal class PreChatFormViewModel(val application: Application) : ViewModel() {

    private val formsRepository = FormsRepository.getInstance(application)
    private val conversationsRepository = ConversationsRepository.getInstance(application)

    /** The department the form is for. */
    var departmentId: String? = null

    private val _formError = MutableStateFlow<String?>(null)

    /** The service's refusal of the answers given, shown above the form. */
    val formError: StateFlow<String?> = _formError

    /** Stores a message of a conversation on the device. */
    internal class SyncMessageUseCase {
        suspend operator fun invoke(message: Message): SalesIQResult<Unit> =
            runCatching { CursorUtility.syncMessage(message) }.toSalesIQResult()
    }

    /** The stored messages of a kind of a conversation. */
    internal class GetMessagesUseCase {
        suspend operator fun invoke(conversationId: String?, chatId: String?, kind: Message.Type): SalesIQResult<Flow<List<Message>>> =
            runCatching { flowOf(CursorUtility.getMessages(conversationId ?: LiveChatUtil.getChat(chatId)?.convID, kind)) }.toSalesIQResult()
    }

    internal class DeleteMessagesUseCase {
        suspend operator fun invoke(chid: String?, kind: Message.Type): SalesIQResult<Unit> =
            runCatching { chid?.let { CursorUtility.deleteMessages(it, kind) }; Unit }.toSalesIQResult()
    }

    /** Refreshes the brand's channel, whose departments tell which of them have operators online. */
    internal class SyncBrandStatusUseCase(private val brandRepository: BrandRepository) {
        suspend operator fun invoke(brandComponent: BrandComponent): SalesIQResult<Unit> = brandRepository.syncStatus(listOf(brandComponent))
    }

    /**
     * Starts the conversation of a submitted form on the service, then stores the service's copy
     * on the device. The chat form's call and the call form's call pass their arguments under
     * different names.
     */
    internal class StartNewConversationUseCase(
        private val formsRepository: FormsRepository,
        private val conversationsRepository: ConversationsRepository,
    ) {

        suspend operator fun invoke(
            chatId: String?,
            question: String,
            departmentId: String,
            conversationType: ConversationType,
            triggerWelcome: Boolean,
            isBot: Boolean,
            fileIds: List<String>?,
            messageEntities: List<Message>?,
            pageTitle: String?,
        ): SalesIQResult<Unit> = start(chatId, question, departmentId, conversationType, triggerWelcome || isBot, pageTitle)

        suspend operator fun invoke(
            chatId: String?,
            question: String?,
            deptID: String,
            conversationType: ConversationType,
            isBotTransfer: Boolean,
            doPing: Boolean,
            userName: String?,
            title: String?,
            pageTitle: String?,
            listener: ZSIQAVStartCallListener,
        ): SalesIQResult<Unit> {
            // A call carries no typed question: the stored question message is the question.
            val callQuestion = question ?: CursorUtility.getMessages(chatId, Message.Type.Question).firstOrNull()?.content
            val result = start(chatId, callQuestion.orEmpty(), deptID, conversationType, isBotTransfer, pageTitle)
            if (!result.isSuccess) {
                listener.onFailure(result.error, result.error?.message)
            } else {
                // The call's media is opened on the service, and its RTCP data goes to the listener.
                InitiateCallUseCase(CallsRepository.getInstance())(chatId, null, listener)
            }
            return result
        }

        private suspend fun start(
            chatId: String?,
            question: String,
            departmentId: String,
            conversationType: ConversationType,
            isTriggeredChat: Boolean,
            pageTitle: String?,
        ): SalesIQResult<Unit> {
            val payload = conversationPayload(chatId, departmentId, question, conversationType, pageTitle).apply {
                addProperty("is_triggered_chat", isTriggeredChat)
            }
            val result = formsRepository.startConversation(payload)
            result.data ?: return SalesIQResult.failure(result.error ?: SalesIQResult.Error())
            val chat = LiveChatUtil.getChatWithAnyId(chatId) ?: return SalesIQResult.success(Unit)
            return conversationsRepository.syncConversation(chat)
        }
    }

    /** Leaves the form's question on the service as a missed conversation and stores it. */
    internal class LeaveAsMissedConversationUseCase(
        private val formsRepository: FormsRepository,
        private val conversationsRepository: ConversationsRepository,
    ) {
        suspend operator fun invoke(
            salesIQChat: SalesIQChat,
            message: String,
            conversationType: ConversationType,
            pageTitle: String?,
        ): SalesIQResult<SalesIQChat?> {
            val payload = conversationPayload(salesIQChat.convID, salesIQChat.deptid.orEmpty(), message, conversationType, pageTitle)
            val result = formsRepository.leaveAsMissedConversation(payload)
            result.data ?: return SalesIQResult.failure(result.error ?: SalesIQResult.Error())
            // The chat may have been removed from the device when the service refused to start it:
            // the service's copy is stored under its acknowledgement key again.
            val stored = conversationsRepository.syncConversation(salesIQChat)
            if (!stored.isSuccess) return SalesIQResult.failure(stored.error!!)
            return SalesIQResult.success(LiveChatUtil.getChatFromConvID(salesIQChat.convID))
        }
    }

    internal val syncMessageUseCase = SyncMessageUseCase()
    internal val getMessagesUseCase = GetMessagesUseCase()
    internal val deleteMessagesUseCase = DeleteMessagesUseCase()
    internal val syncBrandStatusUseCase = SyncBrandStatusUseCase(BrandRepository.getInstance(application))
    internal val startNewConversationUseCase = StartNewConversationUseCase(formsRepository, conversationsRepository)
    private val leaveAsMissedConversationUseCase = LeaveAsMissedConversationUseCase(formsRepository, conversationsRepository)

    // ---- departments and forms ----

    private fun channelDepartments(): List<Channel.Department> = CommonUtil.getChannel()?.departments.orEmpty()

    /** The departments, those with operators online first, each group by name. */
    fun getDepartments(callback: ZohoSalesIQResultCallback<List<SIQDepartment>>) {
        val departments = channelDepartments()
            .sortedWith(channelDepartmentOnlineDescendingComparator.thenByDepartmentName())
            .toSIQDepartmentModelEntity()
        deliverDepartmentsResult(callback, PublicSalesIQResult.success(departments))
    }

    /** A department of the channel whose id or name is [idOrName]. */
    fun findDepartment(idOrName: String?): Channel.Department? = channelDepartments().firstOrNull {
        idOrName != null && (it.id == idOrName || it.name.equals(idOrName, ignoreCase = true))
    }

    /** The chosen department's status for [brandComponent]: offline only when the channel says so. */
    fun getAppStatus(brandComponent: BrandComponent): AppStatus {
        val isOffline = channelDepartments().firstOrNull { it.id == departmentId }?.isOnline == false
        return when (brandComponent) {
            BrandComponent.Chat -> if (isOffline) AppStatus.Offline else AppStatus.Online
            BrandComponent.Call -> if (isOffline) AppStatus.CallOffline else AppStatus.CallOnline
        }
    }

    suspend fun getForm(appStatus: AppStatus): Form? = formsRepository.getForm(appStatus, departmentId)

    /**
     * Refreshes the channel and the department's forms of [brandComponent] after its status may
     * have changed. A triggered chat is already on screen, so no loading is shown for it.
     */
    internal suspend fun syncFormsForAppStatusChange(
        brandComponent: BrandComponent,
        loadingListener: ((Boolean) -> Unit)?,
        isTriggeredChat: Boolean,
    ): Boolean {
        val departmentId = departmentId
        if (departmentId == null) {
            withContext(Dispatchers.Main) { hideFormFieldsLoading(loadingListener) }
            return false
        }
        if (!isTriggeredChat) {
            withContext(Dispatchers.Main) { showFormFieldsLoading(loadingListener) }
        }
        val isSynced = withContext(Dispatchers.IO) {
            syncBrandStatusUseCase.invoke(brandComponent)
            formsRepository.syncForms(brandComponent, departmentId).isSuccess
        }
        withContext(Dispatchers.Main) { hideFormFieldsLoading(loadingListener) }
        return isSynced
    }

    /** The form's sync for the screen: [onSynced] gets whether the forms were synced. */
    fun syncFormsForAppStatusChangeAsync(brandComponent: BrandComponent, loadingListener: ((Boolean) -> Unit)?, onSynced: (Boolean) -> Unit) {
        viewModelScope.launch {
            notifySyncFormsForAppStatusChange(onSynced, syncFormsForAppStatusChange(brandComponent, loadingListener, false))
        }
    }

    /**
     * True when the forms of both statuses ask for the same fields and the visitor gave all of
     * them, so the answers to one can stand for the other.
     */
    internal suspend fun isBothFormFieldsSame(
        providedFields: List<Form.Message.Meta.InputCard.Type>,
        first: AppStatus,
        second: AppStatus,
    ): Boolean {
        val firstFields = getForm(first)?.fields?.toSet() ?: return false
        val secondFields = getForm(second)?.fields?.toSet() ?: return false
        return firstFields == secondFields && providedFields.containsAll(secondFields)
    }

    internal fun handleMandatoryFieldErrors(appStatus: AppStatus, error: SalesIQResult.Error) {
        LiveChatUtil.log("PreChatFormViewModel, $appStatus form refused: $error")
        _formError.value = error.message
    }

    /** The brand went offline while a call was being started: its status is refreshed. */
    internal suspend fun handleEmbedOfflineError() {
        syncBrandStatusUseCase.invoke(BrandComponent.Call)
    }

    // ---- submission ----

    /**
     * The chat and question message of a submitted form: stores the visitor's details, then gives
     * the chat the acknowledgement key as its id until the service gives one.
     */
    fun prepareConversation(
        answers: Map<Form.Message.Meta.InputCard.Type, String>,
        conversationType: ConversationType,
    ): Pair<SalesIQChat, Message> {
        _formError.value = null
        DataModule.getEncryptedSharedPreferences().edit().apply {
            answers[Form.Message.Meta.InputCard.Type.Name]?.let { putString(SharedPreferenceKeys.VisitorName, it) }
            answers[Form.Message.Meta.InputCard.Type.Email]?.let { putString(SharedPreferenceKeys.VisitorEmail, it) }
            answers[Form.Message.Meta.InputCard.Type.Phone]?.let { putString(SharedPreferenceKeys.VisitorPhone, it) }
        }.apply()
        val acknowledgementKey = System.currentTimeMillis().toString()
        val salesIQChat = SalesIQChat(acknowledgementKey, acknowledgementKey, LiveChatUtil.getAVUID(), departmentId, 1).apply {
            question = answers[Form.Message.Meta.InputCard.Type.Question]
            deptname = findDepartment(departmentId)?.name
            type = if (conversationType == ConversationType.Audio) SalesIQChat.Type.Call else SalesIQChat.Type.Chat
        }
        val time = System.currentTimeMillis()
        val message = Message.newInstance(
            acknowledgementKey, salesIQChat.visitorid, acknowledgementKey, Message.Type.Question, Message.Status.Sent,
            time, salesIQChat.question, salesIQChat.visitorid, time, time, null, null, null,
            answers[Form.Message.Meta.InputCard.Type.Name]?.let { Message.DisplayName(it, false) },
        )
        return salesIQChat to message
    }

    /** Starts the chat conversation of a submitted form. */
    fun startChat(
        context: Context,
        salesIQChat: SalesIQChat,
        message: Message,
        providedFields: List<Form.Message.Meta.InputCard.Type>,
        onComplete: (success: Boolean, salesIQChat: SalesIQChat?) -> Unit,
        onError: (error: Int) -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            initiateNewChat(salesIQChat, message, onComplete, providedFields, context, onError)
        }
    }

    /**
     * Starts the call conversation; [onComplete] hears only of a call that started.
     */
    internal fun initiateNewChatCall(
        context: Context,
        salesIQChat: SalesIQChat,
        message: Message,
        providedFields: List<Form.Message.Meta.InputCard.Type>,
        onComplete: (SalesIQChat) -> Unit,
        onError: (Int) -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            CursorUtility.syncConversation(salesIQChat)
            initiateNewChatCallBody(this, salesIQChat, message, { chat -> chat?.let(onComplete) }, providedFields, context, onError)
        }
    }

    /**
     * Leaves the question as a missed conversation of the chat's department; [onComplete] gets the
     * stored chat, or null with [onError] given the reason.
     */
    internal suspend fun leaveAsMissedConversation(
        context: Context,
        salesIQChat: SalesIQChat,
        message: Message?,
        providedFields: List<Form.Message.Meta.InputCard.Type>,
        conversationType: ConversationType,
        onComplete: (SalesIQChat?) -> Unit,
        onError: (Int) -> Unit,
    ) {
        val result = withContext(Dispatchers.IO) {
            leaveAsMissedConversationUseCase.invoke(
                salesIQChat,
                message?.content ?: salesIQChat.question.orEmpty(),
                conversationType,
                DeviceConfig.getCurrentAppPageTitle(),
            ).also { result -> if (result.isSuccess) message?.let { syncMessageUseCase.invoke(it) } }
        }
        withContext(Dispatchers.Main) {
            val chat = result.data
            if (chat != null) {
                LeaveAsMissedConversationSuccessCallback(onComplete, this@PreChatFormViewModel).invoke(true, chat)
            } else {
                LeaveAsMissedConversationErrorHandler(onComplete, onError, result.error ?: SalesIQResult.Error()).invoke()
            }
        }
    }

    internal suspend fun invokeCallback(onComplete: (SalesIQChat?) -> Unit, chat: SalesIQChat?) {
        withContext(Dispatchers.Main) {
            if (chat != null) {
                NewChatCallCompleteWithChat(onComplete, chat).invoke()
            } else {
                NewChatCallCompleteWithNull(onComplete).invoke()
            }
        }
    }

    /** Tells the chat screen to reload the chat; offlinecase for a chat it may not be showing. */
    internal fun sendRefreshBroadCast(chid: String?, convId: String?, isOfflineCase: Boolean) {
        val intent = Intent("receivelivechat").apply {
            putExtra("message", "refreshchat")
            putExtra("chid", chid)
            putExtra("conversation_id", convId)
            if (isOfflineCase) {
                putExtra("offlinecase", true)
            }
        }
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
    }

    class Factory(private val application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = PreChatFormViewModel(application) as T
    }

    companion object {
        private fun conversationPayload(
            acknowledgementKey: String?,
            departmentId: String,
            question: String,
            conversationType: ConversationType,
            pageTitle: String?,
        ) = JsonObject().apply {
            val preferences = DataModule.getEncryptedSharedPreferences()
            addProperty("acknowledgement_key", acknowledgementKey)
            addProperty("department_id", departmentId)
            addProperty("question", question)
            addProperty("conversation_type", conversationType.name)
            addProperty("visitor_id", LiveChatUtil.getAVUID())
            addProperty("visitor_name", preferences.getString(SharedPreferenceKeys.VisitorName, null))
            addProperty("visitor_email", preferences.getString(SharedPreferenceKeys.VisitorEmail, null))
            addProperty("page_title", pageTitle)
        }
    }
}
