package com.zoho.livechat.android.modules.core.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * The brand's channel settings as stored under "android_channel" (read with Gson): its departments,
 * the call settings and the chat settings. Fields missing from the JSON stay null.
 */
data class Channel(
    @SerializedName("departments") val departments: List<Department>?,
    @SerializedName("call_configurations") val callConfigurations: CallConfigurations?,
    @SerializedName("chat") val chat: Chat? = null,
) {
    /** The chat settings; offlineMessage answers a visitor whose chat no operator took. */
    data class Chat(
        @SerializedName("offline_message") val offlineMessage: String?,
    )

    data class Department(
        @SerializedName("id") val id: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("display_name") val displayName: String?,
        @SerializedName("is_online") val isOnline: Boolean?,
        @SerializedName("is_engaged") val isEngaged: Boolean?,
        @SerializedName("queue_size") val queueSize: Long?,
        @SerializedName("current_queue_size") val currentQueueSize: Long?,
    )

    data class CallConfigurations(
        @SerializedName("messages") val messages: Messages?,
    ) {
        data class Messages(
            @SerializedName("waiting") val waiting: String?,
        )
    }
}
