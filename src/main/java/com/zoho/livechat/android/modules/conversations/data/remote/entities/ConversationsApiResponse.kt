package com.zoho.livechat.android.modules.conversations.data.remote.entities

import com.google.gson.annotations.SerializedName

/** The body every conversations call answers with. */
internal data class ConversationsApiResponse<T>(
    @SerializedName("data") val data: T?,
)
