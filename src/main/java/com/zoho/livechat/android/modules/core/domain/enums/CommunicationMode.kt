package com.zoho.livechat.android.modules.core.domain.enums

/** How a department can be reached, as the channel details give it. */
enum class CommunicationMode {
    CHAT,
    CALL,
    CHAT_AND_CALL,
}
