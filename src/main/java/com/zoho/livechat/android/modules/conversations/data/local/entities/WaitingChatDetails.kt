package com.zoho.livechat.android.modules.conversations.data.local.entities

/**
 * The bot a conversation waits for after a trigger, kept until the matching "triggered_chat"
 * broadcast arrives.
 */
internal data class WaitingChatDetails(
    val attenderId: String?,
    val attenderName: String?,
    val isIntelligentTrigger: Boolean,
)
