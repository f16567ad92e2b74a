package com.zoho.livechat.android.modules.triggers.data.remote.entities

import com.google.gson.annotations.SerializedName

/** The trigger the service has pending for the visitor, fired on the visitor's request. */
internal data class VTSTriggerResponse(
    @SerializedName("trigger_id") val triggerId: String?,
    @SerializedName("bot_id") val botId: String?,
    @SerializedName("bot_name") val botName: String?,
    @SerializedName("department_id") val departmentId: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("encrypted_visitor_info") val encryptedVisitorInfo: String?,
)
