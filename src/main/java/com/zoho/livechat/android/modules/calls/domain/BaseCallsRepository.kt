package com.zoho.livechat.android.modules.calls.domain

import com.google.gson.JsonObject
import com.zoho.livechat.android.SIQDepartment
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.calls.data.model.MediaResponse
import com.zoho.livechat.android.modules.calls.domain.entities.MediaAction
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.zsiqcore.av.listeners.ZSIQAVStartCallListener
import com.zoho.zsiqcore.av.model.enumTypes.CallAction

internal interface BaseCallsRepository {

    /** The brand's call settings as the chat service reports them. */
    suspend fun getConfiguration(): SalesIQResult<JsonObject>

    /** Starts a call conversation in the department and stores it on the device. */
    suspend fun startCall(
        acknowledgementKey: String?,
        department: SIQDepartment?,
        name: String?,
        additionalInfo: String?,
    ): SalesIQResult<SalesIQChat>

    /** Fetches the call conversation and stores it on the device. */
    suspend fun syncCall(id: String): SalesIQResult<SalesIQChat>

    /** Fetches the visitor's call conversations and stores them on the device. */
    suspend fun syncCalls(): SalesIQResult<List<SalesIQChat>>

    /**
     * Opens the call's media on the chat service and hands its RTCP data to [listener] (or the
     * failure).
     */
    suspend fun initiateCall(
        conversationId: String?,
        attenderName: String?,
        listener: ZSIQAVStartCallListener?,
    ): SalesIQResult<Unit>

    suspend fun updateAction(conversationId: String?, mediaId: String?, action: CallAction?): SalesIQResult<MediaResponse>

    suspend fun updateActivity(conversationId: String, mediaId: String?, action: MediaAction): SalesIQResult<MediaResponse>

    /** Sends the visitor's reply as a message of the call's conversation. */
    suspend fun sendReplyMessage(conversationId: String, message: String): SalesIQResult<Unit>
}
