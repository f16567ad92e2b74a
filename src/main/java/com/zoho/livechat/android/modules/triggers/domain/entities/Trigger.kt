package com.zoho.livechat.android.modules.triggers.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * A matched trigger: after [delay] seconds the bot in [params] opens a chat with its message. The
 * [type] id 10 marks a trigger that runs even while chats are open.
 */
data class Trigger(
    val delay: Long?,
    val encryptedVisitorInfo: String?,
    val matchedRuleId: String?,
    val params: Params?,
    val type: Type?,
    val visitorInfo: VisitorInfo?,
    val action: Action?,
) {
    data class Params(
        @SerializedName("trigger_id") val triggerId: String?,
        @SerializedName("bot_id") val botId: String?,
        @SerializedName("bot_name") val botName: String?,
        @SerializedName("is_bot") val isBot: Boolean?,
        @SerializedName("department_id") val departmentId: String?,
        @SerializedName("message") val message: String?,
        @SerializedName("custom_actions") val customActions: List<String>?,
    )

    data class Type(
        @SerializedName("id") val id: Int?,
        @SerializedName("name") val name: String?,
    )

    data class VisitorInfo(
        @SerializedName("name") val name: String?,
        @SerializedName("email") val email: String?,
        @SerializedName("phone") val phone: String?,
    )

    data class Action(
        @SerializedName("type") val type: String?,
        @SerializedName("custom_action_name") val customActionName: String?,
    )
}
