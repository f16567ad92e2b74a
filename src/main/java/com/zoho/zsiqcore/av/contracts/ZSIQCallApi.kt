package com.zoho.zsiqcore.av.contracts

import android.content.Context
import com.zoho.zsiqcore.av.listeners.AlertDialogType
import com.zoho.zsiqcore.av.listeners.ZSIQEventCompletionListener
import com.zoho.zsiqcore.av.model.enumTypes.CallAction
import com.zoho.zsiqcore.av.model.enumTypes.CallState

/**
 * Host-side callbacks handed to the AV library through ZSIQAVContract.create. onAcceptDirectCall,
 * onStateChange, showAlertDialog and onReInitiateCall have empty default bodies, so implementers
 * may skip them. If showAlertDialog keeps its default, the listener is never called, and anything
 * waiting on that completion gets no answer. disConnectSocket, onReplyMessageAction, onStateChange
 * and showAlertDialog are not suspend functions, so they must return without suspending.
 * onCallEnded gets a nullable mediaId, conversationId and throwable, so it must handle a call
 * ending with no id or with no error.
 */
interface ZSIQCallApi {

    /**
     * Callback function to get user triggered End in call screen
     *
     * @Param callAction Current call action object
     * @Param mediaId
     * @param isDirectCall Whether the call is a direct call
     * @param conversationId
     */
    suspend fun onCallEnded(callAction: CallAction, mediaId: String?, isDirectCall: Boolean, conversationId: String?, throwable: Throwable?)

    /**
     * Callback function to get user triggered socket connect in call screen
     */
    suspend fun connectSocket()

    /**
     * Callback function to get user triggered socket disconnect in call screen
     */
    fun disConnectSocket()
    /**
     * Callback function triggered when waiting visitor url invitation link has to be fetched
     *
     * @Param mediaId callId
     */
    suspend fun onInvite(mediaId: String)

    /**
     * Callback function triggered whenever a call is moved to in-progress
     *
     * @Param mediaId callId
     */
    suspend fun onAccept(mediaId: String)
    /**
     * Callback function triggered whenever a clicked accept call in Directcall
     *
     * @Param conversationId Chat conversationId
     */
    suspend fun onAcceptDirectCall(conversationId: String) {}

    /**
     * Callback function triggered to check call status
     *
     * @Param mediaId callId
     * @Return call status
     */
    suspend fun checkStatus(mediaId: String): String

    /**
     * Callback function triggered whenever a WebRTC call is assigned to an operator
     *
     * @Param mediaId mediaId of the call
     */
    suspend fun onCallConnected(mediaId: String)

    /**
     * Reply message action triggered API call update function
     *
     * @param conversationId conversation Id
     * @param mediaId ongoing call mediaId
     * @param message selected pre-reply message
     */
    fun onReplyMessageAction(context: Context, conversationId: String, mediaId: String, message: String)

    /**
     * Call State changes function update function
     *
     * @param callState changed call state
     */
    fun onStateChange(callState: CallState) {}

    /**
     * Method to show an alert dialog
     * @param context Context
     * @param alertDialogType Type of the alert dialog
     * @param data Data for alert dialog
     * @param listener Listener for completion callback
     */
    fun showAlertDialog(context: Context, alertDialogType: AlertDialogType, data: Any? = null, listener: ZSIQEventCompletionListener<Boolean>) {}

    /**
     * ReInitiate call if visitor is directcall visitor and has to callback immediately
     * @param isDirectCall Get is direct call end or not
     * @param conversationId Get conversationId
     */
    suspend fun onReInitiateCall(isDirectCall: Boolean = false, conversationId: String? = null) {}
}
