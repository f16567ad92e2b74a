/*
 * Exposes the calls feature through the MobilistenApi contract, forwarding almost every property
 * and action to ZSIQAVCallHelper. Synchronous members pass straight through. The suspend queries
 * get, getList and end all go through one private helper, which moves to the IO dispatcher, checks
 * brand state and wraps the helper's nullable answer in a SalesIQResult. Views and screens need
 * the current activity or the application from MobilistenInitProvider; when either is missing, the
 * call logs a message and does nothing else. The companion relays state changes on the application
 * main scope to the helper's listeners and to MobilistenCallsApisHelper.
 */
package com.zoho.livechat.android.modules.calls.domain.api.impl

import android.view.ViewGroup
import com.zoho.livechat.android.coroutines.MobilistenCoroutine
import com.zoho.livechat.android.modules.brand.ui.helpers.BrandHelper
import com.zoho.livechat.android.modules.calls.domain.ZSIQAVCallHelper
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQError
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQResult
import com.zoho.livechat.android.modules.conversations.models.SalesIQConversation
import com.zoho.livechat.android.operation.SalesIQApplicationManager
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiq.core.modules.conversations.models.SalesIQConversationAttributes
import com.zoho.salesiq.mobilisten.calls.core.contracts.MobilistenApi
import com.zoho.zsiqcore.av.model.enumTypes.CallAction
import com.zoho.zsiqcore.av.model.enumTypes.CallState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MobilistenCallsApiImpl : MobilistenApi {

    /**
     * Each read asks the helper again, so the value can change between reads.
     */
    override val isEnabled: Boolean get() = ZSIQAVCallHelper.isCallsEnabled()

    override fun setTitle(online: String, offline: String) {
        ZSIQAVCallHelper.setOnlineTitle(online)
        ZSIQAVCallHelper.setOfflineTitle(offline)
    }

    override val isIncomingCall get() = ZSIQAVCallHelper.isIncomingCall()

    override val currentCallId get() = ZSIQAVCallHelper.getCurrentCallConversationId()

    override val currentState get() = ZSIQAVCallHelper.getCurrentState()

    override fun addOnCallStateChangeCallback(statusChangeListener: (callState: CallState, callAction: CallAction?) -> Unit) {
        ZSIQAVCallHelper.addOnCallStateChangeCallback(statusChangeListener)
    }

    override fun removeOnCallStateChangeCallback(statusChangeListener: (callState: CallState, callAction: CallAction?) -> Unit) {
        ZSIQAVCallHelper.removeOnCallStateChangeCallback(statusChangeListener)
    }

    override fun setVisibility(componentName: String, visibility: Boolean) {
        ZSIQAVCallHelper.setVisibility(componentName, visibility)
    }

    override fun setReplayMessages(messages: List<String>) {
        ZSIQAVCallHelper.updateReplyMessages(messages)
    }

    /**
     * The caller gets null both when there is no current activity and whenever the helper itself
     * returns null.
     */
    override fun getStatusBarView(isDarkMode: Boolean): ViewGroup? {
        val activity = SalesIQApplicationManager.getCurrentActivity()

        if (activity != null) {
            return ZSIQAVCallHelper.getCallStatusBar(activity, isDarkMode)
        } else {
            LiveChatUtil.log("Activity is null")
        }
        return null
    }

    /**
     * Uses the application context, not an activity; a missing application is only logged and the
     * caller gets no signal.
     */
    override fun enterFullScreen() {
        val application = MobilistenInitProvider.application()
        if (application != null) {
            ZSIQAVCallHelper.openCallScreen(application)
        } else {
            LiveChatUtil.log("Application context is null")
        }
    }

    override fun enterFloatingMode() {
        ZSIQAVCallHelper.enterPiPMode()
    }

    /**
     * A null from getCall, such as an unknown id, becomes CallNotAvailable.
     */
    override suspend fun get(id: String): SalesIQResult<SalesIQConversation> {
        return buildSalesIQResultModel(
            dataCompletion = { ZSIQAVCallHelper.getCall(id) },
            failureCompletion = { SalesIQError.CallNotAvailable }
        )
    }

    override suspend fun getList(): SalesIQResult<List<SalesIQConversation>> {
        return buildSalesIQResultModel(
            dataCompletion = { ZSIQAVCallHelper.getCalls() },
            failureCompletion = { SalesIQError.UnknownError }
        )
    }

    /**
     * The failure reason is picked only after end returns null: if a call is still in progress the
     * result is UnknownError, otherwise NoCallInProgress.
     */
    override suspend fun end(): SalesIQResult<CallAction> {
        return buildSalesIQResultModel(
            dataCompletion = { ZSIQAVCallHelper.end() },
            failureCompletion = {
                if (ZSIQAVCallHelper.isCallInProgress()) {
                    SalesIQError.UnknownError
                } else {
                    SalesIQError.NoCallInProgress
                }
            }
        )
    }

    /**
     * Unlike the suspend queries, this skips the brand and enabled checks here and reports through
     * the callback; a null completion drops the result.
     */
    override fun start(
        id: String?,
        displayActiveCall: Boolean,
        conversationAttributes: SalesIQConversationAttributes?,
        completion: ((SalesIQResult<SalesIQConversation>) -> Unit)?
    ) {
        ZSIQAVCallHelper.startCall(
            id, displayActiveCall, conversationAttributes,
        ) {
            completion?.invoke(it)
        }
    }

    // Brand errors and disabled calls fail before any data is fetched; a null result falls back to failureCompletion.
    private suspend fun <T> buildSalesIQResultModel(
        dataCompletion: suspend (() -> T?),
        failureCompletion: suspend () -> SalesIQError
    ): SalesIQResult<T> = withContext(Dispatchers.IO) {
        // The general brand error is checked first, so it wins over CallsDisabled when both apply.
        val failure = BrandHelper.getGeneralBrandError()
        if (failure != null) {
            return@withContext SalesIQResult.failure<T>(failure)
        }

        if (!BrandHelper.isCallsEnabled()) {
            return@withContext SalesIQResult.failure<T>(SalesIQError.CallsDisabled)
        }

        // Runs on the IO dispatcher, so helper calls made here are off the main thread.
        val data = dataCompletion()

        if (data != null) {
            SalesIQResult.success<T>(data)
        } else {
            // failureCompletion runs only on a null result, so end's in-progress check sees the
            // state after the end attempt.
            SalesIQResult.failure<T>(failureCompletion())
        }
    }

    companion object {
        /**
         * Returns at once; the callbacks run later on the main scope, with the helper's listeners
         * notified before MobilistenCallsApisHelper.
         */
        internal fun sendCallStateChangeCallback(callState: CallState, callAction: CallAction) {
            MobilistenCoroutine.applicationMainScope.launch {
                ZSIQAVCallHelper.sendCallStateChangeCallback(callState, callAction)
                MobilistenCallsApisHelper.updateCallStateChange(callState, callAction)
            }
        }
    }

}
