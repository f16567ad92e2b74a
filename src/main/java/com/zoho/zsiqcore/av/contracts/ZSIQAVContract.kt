package com.zoho.zsiqcore.av.contracts

import android.app.Application
import android.content.Context
import android.widget.LinearLayout
import com.zoho.zsiqcore.av.config.InitConfig
import com.zoho.zsiqcore.av.config.StatusBarConfig
import com.zoho.zsiqcore.av.listeners.StartRtcpCall
import com.zoho.zsiqcore.av.listeners.ZSIQAVStartCallListener
import com.zoho.zsiqcore.av.model.ZSIQAVMetaData
import com.zoho.zsiqcore.av.model.ZSIQAVRtcpData
import com.zoho.zsiqcore.av.model.ZSIQConfigurations
import com.zoho.zsiqcore.av.model.enumTypes.CallState
import kotlinx.coroutines.flow.Flow

interface ZSIQAVContract {

    /**
     * Create or initialize ZSIQ AVCallSDK
     *
     * @param application Application instance of your application
     */
    fun create(application: Application, callApi: ZSIQCallApi, initConfig: InitConfig)

    /**
     * Start call with provided meta data
     *
     * @param context Context
     * @param metaData Meta data for calling API
     */
    fun startCall(context: Context, metaData: ZSIQAVMetaData, startCall: StartRtcpCall)
    /**
     * Start call with provided meta data
     *
     * @param context Context
     * @param metaData Meta data for calling API
     */
    suspend fun startCall(context: Context, metaData: ZSIQAVMetaData): Result<ZSIQAVStartCallListener>

    /**
     * Used for initiating and connecting a call using RTCP data
     * @param data RTCP instance information for call connect
     */
    fun initiateRTCP(data: ZSIQAVRtcpData)


    /**
     * Terminate call
     *
     * @param mediaId Call mediaId of particular call
     * @param isScreenClose Show call ended view if true else close AV call activity
     */
    fun makeCallEnd(mediaId: String? = null, isScreenClose: Boolean = true)


    /**
     * Update call end for the given mediaId
     *
     * @param mediaId Call mediaId of particular call
     * @param isScreenClose Whether the call screen should be closed
     */
    fun updateCallEnd(mediaId: String? = null, isScreenClose: Boolean = true)

    /**
     * Update UI data for API call to update UI data
     *
     * @param mediaId `String?`, getting from wait or talk/call status
     * @param name      `String` and optional. It will update visitor name.
     * @param location      `String` and optional. It will update visitor location.
     * @param conversationId  `String` and optional. It will update conversation Id.
     * @param profileImage `Any` and optional. It will update visitor profile image as Bitmap or URL string.
     * @param userEmail      `String?` and optional. It will update visitor email.
     */
    fun updateUserData(mediaId: String? = null, name: String?=null, location: String?=null, conversationId: String?=null, profileImage: Any?=null, userEmail: String?=null, queueCount:String? = null, isDirectCall: Boolean? = null)

    /**
     * User data update function
     *
     * @param mediaId Active call mediaId
     * @param name User name
     * @param location Location of the user
     * @param conversationId Conversation Id
     * @param profileImage User's profile image
     * @param userEmail User's email id
     * @param isDirectCall `true` if it's a direct call
     */
    fun setUserData(mediaId: String? = null, name: String, location: String?=null, conversationId: String?=null, profileImage: Any?=null, userEmail: String?=null, isDirectCall: Boolean = false)

    /**
     * Get ongoing call conversation Id
     */
    fun getOngoingCallConversationID(): String
    /**
     * Get ongoing call mediaId
     */
    fun getOngoingCallMediaId():String
    /**
     * Get ongoing call details
     * Returns `CallState` model
     */
    fun getOngoingCallState(): CallState
    /**
     * Method to update configuration
     */
    fun updateConfiguration(zsiqConfigurations: ZSIQConfigurations)
    /**
     * Update alert message
     *  @param message Put your alert dialog message
     */
    fun setCallEndAlertMessage(message:String)

    /**
     * Method to get call minimum status bar layout
     * @param context Context
     * @param statusBarConfig Status bar configuration required to get the status bar
     */
    fun getCallStatusBar(context: Context, statusBarConfig: StatusBarConfig): LinearLayout

    /**
     * Enter PiPmode if supported by device
     */
    fun enterPiPMode()

    /**
     * Update error information
     *
     * @Param error Error instance
     * @Param log Reason for error
     */
    fun updateCallFailed(error: Any? = null, log: String? = null)

    /**
     * Update information message to visitor
     * @param message Visitor information message
     * @param duration Message duration time
     */
    suspend fun updateInfoMessage(message: String, duration: Long = 4000)

    /**
     *  Update pre reply answer list
     *  @param replyMessages Pre reply answers
    */
    fun updateReplyMessages(replyMessages: ArrayList<String>)


    /**
     * Method used to handle call accepted actions
     */
    fun onCallAccepted()

    /**
     * Method used to handle call rejected actions
     * @param mediaId MediaId of the call
     */
    fun onCallRejected(mediaId:String)

    /**
     * Method used to handle call missed actions
     */
    fun onMissed()

    /**
     * Method used to show an in-coming call
     */
    fun showIncomingCall(context: Context,isHighPriority: Boolean = true)

    /**
     * Method for connect socket
     */
    fun connectSocket()

    /**
     * Method for set call state
     */
    fun setCallState(callState: CallState)

    /**
     * Method for check call in-coming
     */
    fun isInComingCall(): Boolean?

    /**
     * Method for enter full screen in-coming call
     */
    fun enterFullScreen(context: Context): Result<Unit>

    /**
     * Method for set language
     */
    fun setLocale(context: Context,language:String)

    /**
     * Method for accept
     * @param context Context
     * @param callState CallState
     */
    fun onAccept(context: Context,callState: CallState)

    /**
     * Method status update flow
     * @return Flow
     */
    fun onUpdateStatus(): Flow<Pair<CallState, String>>

    /**
     * Method call state update flow
     * @return Flow<CallState>
     */
    fun onUpdateCallStatus(): Flow<CallState>

    /**
     * Method for re-initiating a call with provided meta data
     */
    suspend fun reInitiateCall(metaData: ZSIQAVMetaData): Result<ZSIQAVStartCallListener>

}
