/*
 * Kind of conversation; its name is sent as conversation_type.
 */
package com.zoho.livechat.android.modules.conversations.domain.entities

enum class ConversationType {
    Chat,
    Audio,
}
