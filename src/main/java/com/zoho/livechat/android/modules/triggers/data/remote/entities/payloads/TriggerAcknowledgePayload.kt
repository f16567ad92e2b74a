/*
 * Carries what the acknowledgement PUT of a shown trigger sends: bot, trigger and encrypted
 * visitor info, none nullable.
 */
package com.zoho.livechat.android.modules.triggers.data.remote.entities.payloads

import com.google.gson.annotations.SerializedName

internal data class TriggerAcknowledgePayload(
    @SerializedName("bot_id") val botId: String,
    @SerializedName("triggered_id") val triggeredId: String,
    @SerializedName("encrypted_visitor_info") val encryptedVisitorInfo: String,
)
