package com.zoho.livechat.android.modules.triggers.data.remote.entities

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * A trigger the service matched for the visitor. The nested parts stay JSON until they are mapped to
 * the domain Trigger.
 */
data class TriggerResponse(
    @SerializedName("delay") val delay: Long?,
    @SerializedName("encrypted_visitor_info") val encryptedVisitorInfo: String?,
    @SerializedName("matched_rule_id") val matchedRuleId: String?,
    @SerializedName("params") val params: JsonObject?,
    @SerializedName("type") val type: JsonObject?,
    @SerializedName("visitor_info") val visitorInfo: JsonObject?,
    @SerializedName("action") val action: JsonObject?,
)
