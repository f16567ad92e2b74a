// Stand-in for the audio/video call library that the chat module loads by name
// (ZSIQAVInitializer). It replaces that device-level library (media, call screen, RTCP session),
// which these machines lack: it keeps one call as state and drives it through the host's
// ZSIQCallApi the way the library does - RTCP data in -> invite -> status check -> connected ->
// ended - with no media and no screen.
package com.zoho.zsiqavlibrary.openApi

import android.app.Application
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.zsiqcore.av.config.InitConfig
import com.zoho.zsiqcore.av.config.StatusBarConfig
import com.zoho.zsiqcore.av.contracts.ZSIQAVContract
import com.zoho.zsiqcore.av.contracts.ZSIQCallApi
import com.zoho.zsiqcore.av.listeners.StartRtcpCall
import com.zoho.zsiqcore.av.listeners.ZSIQAVStartCallListener
import com.zoho.zsiqcore.av.model.ZSIQAVMetaData
import com.zoho.zsiqcore.av.model.ZSIQAVRtcpData
import com.zoho.zsiqcore.av.model.ZSIQConfigurations
import com.zoho.zsiqcore.av.model.enumTypes.CallAction
import com.zoho.zsiqcore.av.model.enumTypes.CallState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class ZSIQAVContractImpl : ZSIQAVContract {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val statusFlow = MutableSharedFlow<Pair<CallState, String>>(replay = 1)
    private val callStatusFlow = MutableSharedFlow<CallState>(replay = 1)

    private var callApi: ZSIQCallApi? = null
    var configurations = ZSIQConfigurations()
        private set
    var metaData: ZSIQAVMetaData? = null
        private set
    var mediaId: String? = null
        private set
    var callState: CallState? = null
        private set
    var isIncomingCall: Boolean? = null
        private set

    override fun create(application: Application, callApi: ZSIQCallApi, initConfig: InitConfig) {
        this.callApi = callApi
    }

    /** A call was asked for and has not ended. */
    private val isActive get() = metaData != null && callState != CallState.ENDED

    private fun newCall(metaData: ZSIQAVMetaData): Result<ZSIQAVStartCallListener> {
        if (!configurations.isEnabled || isActive) {
            return Result.failure(IllegalStateException("a call cannot be started now"))
        }
        this.metaData = metaData
        mediaId = null
        callState = null
        return Result.success(object : ZSIQAVStartCallListener {
            override suspend fun onSuccess(rtcpData: ZSIQAVRtcpData) = initiateRTCP(rtcpData)
            override suspend fun onFailure(error: Any?, log: String?) = updateCallFailed(error, log)
        })
    }

    override fun startCall(context: Context, metaData: ZSIQAVMetaData, startCall: StartRtcpCall) {
        newCall(metaData).fold({ startCall.onSuccess(it) }, { startCall.onFailure(it) })
    }

    override suspend fun startCall(context: Context, metaData: ZSIQAVMetaData) = newCall(metaData)

    override suspend fun reInitiateCall(metaData: ZSIQAVMetaData) = newCall(metaData)

    /** The RTCP session is "joined" at once; the host invites operators, then the status tells whether one picked up. */
    override fun initiateRTCP(data: ZSIQAVRtcpData) {
        val id = data.mediaId ?: return
        mediaId = id
        scope.launch {
            val api = callApi ?: return@launch
            api.onInvite(id)
            if (!isActive) return@launch
            setState(CallState.RINGING)
            if (mediaId == id && api.checkStatus(id) == "connected") {
                setState(CallState.CONNECTED)
                api.onCallConnected(id)
            }
        }
    }

    private fun setState(state: CallState) {
        callState = state
        callStatusFlow.tryEmit(state)
        statusFlow.tryEmit(state to mediaId.orEmpty())
    }

    /** The visitor hangs up: ENDED, and the host hears the action (END once connected, else CANCEL). */
    override fun makeCallEnd(mediaId: String?, isScreenClose: Boolean) {
        if (!isActive) return
        val id = this.mediaId
        val action = if (callState == CallState.CONNECTED) CallAction.END else CallAction.CANCEL
        val conversationId = metaData?.conversationId
        setState(CallState.ENDED)
        scope.launch { callApi?.onCallEnded(action, id, false, conversationId, null) }
    }

    /** The call ended elsewhere (operator, service): only the state changes. */
    override fun updateCallEnd(mediaId: String?, isScreenClose: Boolean) {
        if (isActive) setState(CallState.ENDED)
    }

    override fun updateCallFailed(error: Any?, log: String?) {
        if (!isActive) return
        val id = mediaId
        val conversationId = metaData?.conversationId
        setState(CallState.ENDED)
        scope.launch { callApi?.onCallEnded(CallAction.CANCEL, id, false, conversationId, IllegalStateException(log ?: error.toString())) }
    }

    // No screen shows the user's data, the info message or the reply messages.
    override fun updateUserData(mediaId: String?, name: String?, location: String?, conversationId: String?, profileImage: Any?, userEmail: String?, queueCount: String?, isDirectCall: Boolean?) {
    }

    override fun setUserData(mediaId: String?, name: String, location: String?, conversationId: String?, profileImage: Any?, userEmail: String?, isDirectCall: Boolean) {
    }

    override fun getOngoingCallConversationID(): String = metaData?.conversationId.orEmpty()

    override fun getOngoingCallMediaId(): String = mediaId.orEmpty()

    override fun getOngoingCallState(): CallState = callState ?: CallState.ENDED

    override fun updateConfiguration(zsiqConfigurations: ZSIQConfigurations) {
        configurations = zsiqConfigurations
    }

    override fun setCallEndAlertMessage(message: String) {
    }

    override fun getCallStatusBar(context: Context, statusBarConfig: StatusBarConfig): LinearLayout =
        LinearLayout(context).apply { addView(TextView(context).apply { text = callState?.name.orEmpty() }) }

    override fun enterPiPMode() {
    }

    override suspend fun updateInfoMessage(message: String, duration: Long) {
    }

    override fun updateReplyMessages(replyMessages: ArrayList<String>) {
    }

    override fun onCallAccepted() {
        val id = mediaId ?: return
        if (callState == CallState.CONNECTED) return
        setState(CallState.CONNECTED)
        scope.launch { callApi?.onCallConnected(id) }
    }

    override fun onCallRejected(mediaId: String) {
        isIncomingCall = null
        setState(CallState.ENDED)
    }

    override fun onMissed() {
        isIncomingCall = null
        setState(CallState.ENDED)
    }

    override fun showIncomingCall(context: Context, isHighPriority: Boolean) {
        isIncomingCall = true
        setState(CallState.RINGING)
    }

    override fun connectSocket() {
    }

    override fun setCallState(callState: CallState) = setState(callState)

    override fun isInComingCall(): Boolean? = isIncomingCall

    override fun enterFullScreen(context: Context): Result<Unit> {
        if (mediaId == null) return Result.failure(IllegalStateException("no call"))
        return Result.success(Unit)
    }

    override fun setLocale(context: Context, language: String) {
    }

    /** The visitor accepts an incoming call. */
    override fun onAccept(context: Context, callState: CallState) {
        val id = mediaId ?: return
        isIncomingCall = false
        setState(CallState.CONNECTED)
        scope.launch { callApi?.onAccept(id) }
    }

    override fun onUpdateStatus(): Flow<Pair<CallState, String>> = statusFlow

    override fun onUpdateCallStatus(): Flow<CallState> = callStatusFlow
}
