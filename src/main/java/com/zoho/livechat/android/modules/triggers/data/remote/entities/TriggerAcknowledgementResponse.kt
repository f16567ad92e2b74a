package com.zoho.livechat.android.modules.triggers.data.remote.entities

import com.google.gson.annotations.SerializedName

/** The service's answer to an acknowledged trigger: the visitor info to send from now on. */
internal data class TriggerAcknowledgementResponse(
    @SerializedName("encrypted_visitor_info") val encryptedVisitorInfo: String?,
)
