package com.zoho.livechat.android.modules.conversations.data.remote.entities

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.zoho.livechat.android.modules.messages.data.remote.entities.MessageResponse

/**
 * A conversation as the chat service returns it. status: 1 waiting for an operator, 2 connected,
 * 3 missed, 4 closed.
 */
internal data class ConversationResponse(
    @SerializedName("id") val id: String?,
    @SerializedName("chat_id") val chatId: String,
    @SerializedName("wms_chat_id") val wmsChatId: String?,
    @SerializedName("acknowledgement_key") val acknowledgementKey: String?,
    @SerializedName("visitor_id") val visitorId: String?,
    @SerializedName("department_id") val departmentId: String?,
    @SerializedName("department_name") val departmentName: String?,
    @SerializedName("question") val question: String?,
    @SerializedName("status") val status: Int,
    @SerializedName("attender_id") val attenderId: String?,
    @SerializedName("attender_name") val attenderName: String?,
    @SerializedName("last_message") val lastMessage: MessageResponse?,
    @SerializedName("created_time") val createdTime: Long? = null,
    /** A call's media, its last call event (operation, performedByVisitor, operationalUser). */
    @SerializedName("media") val media: JsonObject? = null,
)
