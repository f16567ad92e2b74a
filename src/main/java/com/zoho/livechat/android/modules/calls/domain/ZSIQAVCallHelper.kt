package com.zoho.livechat.android.modules.calls.domain

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.zoho.livechat.android.R
import com.zoho.livechat.android.coroutines.MobilistenCoroutine
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.brand.ui.helpers.BrandHelper
import com.zoho.livechat.android.modules.calls.data.repositories.CallsRepository
import com.zoho.livechat.android.modules.calls.domain.api.impl.MobilistenCallsApiImpl
import com.zoho.livechat.android.modules.calls.domain.entities.MediaAction
import com.zoho.livechat.android.modules.calls.domain.usecases.InitiateCallUseCase
import com.zoho.livechat.android.modules.calls.domain.usecases.UpdateCallActionUseCase
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.result.toSalesIQResult
import com.zoho.livechat.android.modules.common.ui.result.callbacks.ZohoSalesIQResultCallback
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQError
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource.SharedPreferenceKeys
import com.zoho.livechat.android.modules.conversations.models.SalesIQConversation
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.SalesIQCache
import com.zoho.salesiq.core.modules.conversations.models.SalesIQConversationAttributes
import com.zoho.salesiqembed.ktx.asBooleanSafe
import com.zoho.salesiqembed.ktx.orFalse
import com.zoho.zsiqcore.av.config.InitConfig
import com.zoho.zsiqcore.av.config.StatusBarConfig
import com.zoho.zsiqcore.av.contracts.ZSIQAVContract
import com.zoho.zsiqcore.av.contracts.ZSIQAVInitializer
import com.zoho.zsiqcore.av.contracts.ZSIQCallApi
import com.zoho.zsiqcore.av.listeners.AlertDialogType
import com.zoho.zsiqcore.av.listeners.ZSIQAVStartCallListener
import com.zoho.zsiqcore.av.listeners.ZSIQEventCompletionListener
import com.zoho.zsiqcore.av.model.ZSIQAVMetaData
import com.zoho.zsiqcore.av.model.ZSIQConfigurations
import com.zoho.zsiqcore.av.model.enumTypes.CallAction
import com.zoho.zsiqcore.av.model.enumTypes.CallState
import com.zoho.zsiqcore.av.model.enumTypes.ZSIQAVTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQResult as PublicSalesIQResult

/**
 * The module's side of audio calls: it loads the AV library by name, answers its callbacks with
 * the chat service's call actions, keeps the current call and tells listeners of its states.
 */
internal object ZSIQAVCallHelper {

    private val repository: BaseCallsRepository get() = CallsRepository.getInstance()

    private var isAVLibraryLoaded = false
    private var avContract: ZSIQAVContract? = null
    private var isEnabled = true
    private var onlineTitle: String? = null
    private var offlineTitle: String? = null

    /** The conversation of the call being placed or in progress; null when there is none. */
    @Volatile
    private var currentConversationId: String? = null
    private var endResultCallback: ZohoSalesIQResultCallback<CallAction>? = null
    private val callStateChangeCallbacks = CopyOnWriteArrayList<(CallState, CallAction?) -> Unit>()

    @Volatile
    var currentCallState: CallState? = null

    /**
     * The AV library, loaded on first use and created with this module's callbacks; null when it
     * is absent or the module has no Application yet.
     */
    private val contract: ZSIQAVContract?
        get() = synchronized(this) {
            if (!isAVLibraryLoaded) {
                val application = MobilistenInitProvider.application() ?: return null
                isAVLibraryLoaded = true
                val isNight = (application.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                ZSIQAVInitializer.init { contract ->
                    contract.create(application, callApi, InitConfig(if (isNight) ZSIQAVTheme.DARK else ZSIQAVTheme.LIGHT))
                    avContract = contract
                }
            }
            avContract
        }

    fun isCallsEnabled(): Boolean = isEnabled && contract != null

    fun setOnlineTitle(title: String?) {
        onlineTitle = title
    }

    fun setOfflineTitle(title: String?) {
        offlineTitle = title
    }

    fun isIncomingCall(): Boolean? = contract?.isInComingCall()

    fun getCurrentCallConversationId(): String? = currentConversationId

    fun getCurrentState(): CallState? = currentCallState

    fun isCallInProgress(): Boolean = currentConversationId != null

    fun addOnCallStateChangeCallback(listener: (CallState, CallAction?) -> Unit) {
        callStateChangeCallbacks.add(listener)
    }

    fun removeOnCallStateChangeCallback(listener: (CallState, CallAction?) -> Unit) {
        callStateChangeCallbacks.remove(listener)
    }

    fun sendCallStateChangeCallback(callState: CallState, callAction: CallAction?) {
        callStateChangeCallbacks.forEach { it(callState, callAction) }
    }

    /** Kept as a preference under the component's name (e.g. calls_queue_position). */
    fun setVisibility(componentName: String, visibility: Boolean) {
        DataModule.getSharedPreferences()?.edit()?.putBoolean(componentName, visibility)?.apply()
    }

    fun updateReplyMessages(messages: List<String>) {
        contract?.updateReplyMessages(ArrayList(messages))
    }

    fun getCallStatusBar(activity: Activity, isDarkMode: Boolean): ViewGroup? =
        contract?.getCallStatusBar(activity, StatusBarConfig(isDarkMode))

    fun openCallScreen(application: Application) {
        contract?.enterFullScreen(application)?.onFailure { LiveChatUtil.log(it) }
    }

    fun enterPiPMode() {
        contract?.enterPiPMode()
    }

    fun updateConfigurations(isEnabled: Boolean) {
        this.isEnabled = isEnabled
        contract?.updateConfiguration(ZSIQConfigurations(isEnabled))
    }

    suspend fun updateInfoMessage(message: String) {
        contract?.updateInfoMessage(message)
    }

    fun updateCallFailed(error: String, log: String) {
        contract?.updateCallFailed(error, log)
    }

    suspend fun updateCurrentCallActivity(action: MediaAction) {
        val conversationId = currentConversationId ?: return
        repository.updateActivity(conversationId, contract?.getOngoingCallMediaId(), action)
    }

    /** The operator's display picture: the chat service offers none, so the AV library gets none. */
    fun getDp(id: String?): Any? = null

    fun updateUserData(dp: Any?) {
        contract?.updateUserData(profileImage = dp)
    }

    /** The call as the chat service has it now; null when it has no such call. */
    suspend fun getCall(id: String?): SalesIQConversation? {
        if (id == null || !repository.syncCall(id).isSuccess()) {
            return null
        }
        return getCallConversation(id)
    }

    /** The visitor's calls as the chat service has them now; null when they cannot be fetched. */
    suspend fun getCalls(): List<SalesIQConversation>? {
        if (!repository.syncCalls().isSuccess()) {
            return null
        }
        return getCallConversations()
    }

    /**
     * Ends the current call through the AV library and resumes with the action it reports (END
     * once connected, else CANCEL); null when no call is in progress.
     */
    suspend fun end(): CallAction? {
        val contract = contract
        if (contract == null || !isCallInProgress()) {
            return null
        }
        return suspendCancellableCoroutine { continuation ->
            endResultCallback = EndResultCallback(continuation)
            contract.makeCallEnd(contract.getOngoingCallMediaId())
        }
    }

    /**
     * Asks the AV library for a call of the chat's conversation; on success the call is the
     * current one until it ends.
     */
    suspend fun initiateCallWithSalesIQRtcpSDK(
        context: Context,
        chat: SalesIQChat,
        waitForOutgoingCallUI: Boolean,
    ): SalesIQResult<ZSIQAVStartCallListener> {
        val contract = contract ?: return SalesIQResult.failure(SalesIQResult.Error(message = "AV call library not available"))
        currentConversationId = chat.convID
        SalesIQCache.instance.waitingForOutgoingCallUI = waitForOutgoingCallUI
        // A conversation no operator can take (missed) shows the offline title.
        val title = if (chat.status == 3) offlineTitle else onlineTitle
        val result = contract.startCall(context, ZSIQAVMetaData(chat.convID, title)).toSalesIQResult()
        if (!result.isSuccess()) {
            currentConversationId = null
        }
        return result
    }

    /**
     * Starts a call in the attributes' first department (or shows the one in progress), then
     * hands the call conversation to [completion] on the main thread.
     */
    fun startCall(
        id: String?,
        displayActiveCall: Boolean,
        conversationAttributes: SalesIQConversationAttributes?,
        completion: (PublicSalesIQResult<SalesIQConversation>) -> Unit,
    ) {
        MobilistenCoroutine.applicationMainScope.launch {
            completion(withContext(Dispatchers.IO) { startNewCall(id, displayActiveCall, conversationAttributes) })
        }
    }

    private suspend fun startNewCall(
        id: String?,
        displayActiveCall: Boolean,
        attributes: SalesIQConversationAttributes?,
    ): PublicSalesIQResult<SalesIQConversation> {
        BrandHelper.getGeneralBrandError()?.let { return PublicSalesIQResult.failure(it) }
        val application = MobilistenInitProvider.application()
        if (!BrandHelper.isCallsEnabled() || !isCallsEnabled() || application == null) {
            return PublicSalesIQResult.failure(SalesIQError.CallsDisabled)
        }
        if (!isCallInProgress()) {
            val chat = repository.startCall(id, attributes?.departments?.firstOrNull(), attributes?.name, attributes?.additionalInfo).data
                ?: return PublicSalesIQResult.failure(SalesIQError.UnknownError)
            val listener = initiateCallWithSalesIQRtcpSDK(application, chat, displayActiveCall).data
                ?: return PublicSalesIQResult.failure(SalesIQError.UnknownError)
            if (!InitiateCallUseCase(repository)(chat.convID, chat.attenderName, listener).isSuccess()) {
                currentConversationId = null
                return PublicSalesIQResult.failure(SalesIQError.UnknownError)
            }
        }
        if (displayActiveCall) {
            openCallScreen(application)
        }
        return getCall(currentConversationId)?.let { PublicSalesIQResult.success(it) }
            ?: PublicSalesIQResult.failure(SalesIQError.UnknownError)
    }

    /**
     * Asks for the consent when the brand records calls and the visitor has not agreed yet (an
     * agreement is kept); with no dialog needed, true is reported at once.
     */
    suspend fun showCallRecordingConsentIfNeeded(context: Context, onResult: (Boolean) -> Unit): AlertDialog? {
        val preferences = DataModule.getSharedPreferences()
        val isRecorded = repository.getConfiguration().data?.get("recording_consent")?.asBooleanSafe().orFalse()
        if (!isRecorded || preferences?.getBoolean(SharedPreferenceKeys.CallRecordingConsentAccepted, false) == true) {
            onResult(true)
            return null
        }
        return withContext(Dispatchers.Main) {
            AlertDialog.Builder(context)
                .setTitle(R.string.siq_call_recording_consent_title)
                .setMessage(R.string.siq_call_recording_consent_description)
                .setPositiveButton(R.string.siq_call_recording_consent_positive_button) { _, _ ->
                    preferences?.edit()?.putBoolean(SharedPreferenceKeys.CallRecordingConsentAccepted, true)?.apply()
                    onResult(true)
                }
                .setNegativeButton(R.string.siq_call_recording_consent_negative_button) { _, _ -> onResult(false) }
                .show()
        }
    }

    private fun onConnected() {
        currentCallState = CallState.CONNECTED
        MobilistenCallsApiImpl.sendCallStateChangeCallback(CallState.CONNECTED, CallAction.ACCEPT)
    }

    /** The AV library's callbacks: each call step is reported to the chat service. */
    private val callApi = object : ZSIQCallApi {

        override suspend fun onCallEnded(callAction: CallAction, mediaId: String?, isDirectCall: Boolean, conversationId: String?, throwable: Throwable?) {
            // A call that failed was not placed on the service, so there is nothing to report.
            if (throwable == null) {
                UpdateCallActionUseCase(repository)(callAction, conversationId, mediaId)
            }
            currentConversationId = null
            currentCallState = CallState.ENDED
            MobilistenCallsApiImpl.sendCallStateChangeCallback(CallState.ENDED, callAction)
            endResultCallback?.onComplete(PublicSalesIQResult.success(callAction))
            endResultCallback = null
        }

        // The module keeps no socket of its own; call events come with the calls CallsRepository
        // syncs, which hands them to CallsEventHandler.
        override suspend fun connectSocket() {
        }

        override fun disConnectSocket() {
        }

        override suspend fun onInvite(mediaId: String) {
            if (UpdateCallActionUseCase(repository)(CallAction.INVITE, currentConversationId, mediaId).isSuccess()) {
                MobilistenCallsApiImpl.sendCallStateChangeCallback(CallState.RINGING, CallAction.INVITE)
            }
        }

        override suspend fun onAccept(mediaId: String) {
            if (UpdateCallActionUseCase(repository)(CallAction.ACCEPT, currentConversationId, mediaId).isSuccess()) {
                onConnected()
            }
        }

        /** "connected" once an operator took the call; else "waiting", "missed" or "ended". */
        override suspend fun checkStatus(mediaId: String): String {
            val chat = currentConversationId?.let { repository.syncCall(it).data }
            return when (chat?.status) {
                1 -> "waiting"
                2 -> "connected"
                3 -> "missed"
                else -> "ended"
            }
        }

        override suspend fun onCallConnected(mediaId: String) = onConnected()

        /** A direct-call visitor is called back at once: the stored call is placed again. */
        override suspend fun onReInitiateCall(isDirectCall: Boolean, conversationId: String?) {
            val chat = Ref.ObjectRef<SalesIQChat?>()
            chat.element = LiveChatUtil.getChatFromConvID(conversationId)
            val call = ReInitiateChatLookup(chat).lookup() ?: return
            val title = if (call.status == 3) offlineTitle else onlineTitle
            val listener = contract?.reInitiateCall(ZSIQAVMetaData(call.convID, title))?.getOrNull() ?: return
            currentConversationId = call.convID
            if (!InitiateCallUseCase(repository)(call.convID, call.attenderName, listener).isSuccess()) {
                currentConversationId = null
            }
        }

        /** The chosen reply goes to the call's conversation as the visitor's message. */
        override fun onReplyMessageAction(context: Context, conversationId: String, mediaId: String, message: String) {
            MobilistenCoroutine.applicationMainScope.launch(Dispatchers.IO) { repository.sendReplyMessage(conversationId, message) }
        }

        override fun onStateChange(callState: CallState) {
            MobilistenCoroutine.applicationMainScope.launch { updateCallState(callState) }
        }

        override fun showAlertDialog(context: Context, alertDialogType: AlertDialogType, data: Any?, listener: ZSIQEventCompletionListener<Boolean>) {
            MobilistenCoroutine.applicationMainScope.launch {
                when (alertDialogType) {
                    AlertDialogType.CALL_RECORDING_CONSENT -> showCallRecordingConsentIfNeeded(context, RecordingConsentResultHandler(listener))
                    AlertDialogType.OPERATORS_UNAVAILABLE ->
                        PositiveButtonResultHandler(listener)(askForOfflineCallConsent(ContextThemeWrapper(context, context.theme)))
                }
            }
        }
    }
}
