package com.zoho.livechat.android.modules.triggers.data.remote.entities

import com.google.gson.annotations.SerializedName

/** The body every triggers call answers with: the data, and the paging flag and sync time. */
internal data class TriggersApiResponse<T>(
    @SerializedName("data") val data: T?,
    @SerializedName("more_data_available") val moreDataAvailable: Boolean?,
    @SerializedName("sync_time") val syncTime: Long?,
)
