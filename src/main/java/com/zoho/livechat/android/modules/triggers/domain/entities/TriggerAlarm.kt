/*
 * Pairs an alarm time with a custom action name, both nullable and read through Gson.
 */
package com.zoho.livechat.android.modules.triggers.domain.entities

import com.google.gson.annotations.SerializedName

data class TriggerAlarm(
    @SerializedName("time") val time: Long?,
    @SerializedName("custom_action_name") val customActionName: String?
)
