/*
 * Defines what the calls module offers its host: a status bar view, titles and reply messages,
 * call state listeners, the current call details, starting, fetching, ending and listing
 * conversations, and switching between full-screen and floating display. The suspend functions
 * must run inside a coroutine and return their outcome as a SalesIQResult. start instead reports
 * through an optional completion callback.
 */
package com.zoho.salesiq.mobilisten.calls.core.contracts

import android.view.ViewGroup
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQResult
import com.zoho.livechat.android.modules.conversations.models.SalesIQConversation
import com.zoho.salesiq.core.modules.conversations.models.SalesIQConversationAttributes
import com.zoho.zsiqcore.av.model.enumTypes.CallAction
import com.zoho.zsiqcore.av.model.enumTypes.CallState

interface MobilistenApi {
    fun getStatusBarView(isDarkMode: Boolean): ViewGroup?

    fun setReplayMessages(messages: List<String>)

    fun setTitle(online:String,offline:String)

    /**
     * The listener receives the new CallState together with a CallAction that may be null.
     */
    fun addOnCallStateChangeCallback(statusChangeListener: ((CallState, CallAction?) -> Unit))

    fun removeOnCallStateChangeCallback(statusChangeListener: ((CallState, CallAction?) -> Unit))

    val isEnabled:Boolean

    fun setVisibility(componentName: String, visibility:Boolean)

    val currentCallId: String?

    val isIncomingCall: Boolean?

    val currentState: CallState?

    fun start(id:String?=null, displayActiveCall:Boolean,  conversationAttributes:SalesIQConversationAttributes? = null, completion:((SalesIQResult<SalesIQConversation>)-> Unit)? = null)

    suspend fun get(id:String) : SalesIQResult<SalesIQConversation>

    suspend fun end() : SalesIQResult<CallAction>

    suspend fun getList(): SalesIQResult<List<SalesIQConversation>>

    fun enterFullScreen()

    fun enterFloatingMode()

}
