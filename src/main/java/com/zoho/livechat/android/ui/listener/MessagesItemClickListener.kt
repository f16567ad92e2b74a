package com.zoho.livechat.android.ui.listener

import com.zoho.livechat.android.modules.messages.domain.entities.Message

/**
 * Clicks inside a chat message row.
 */
internal interface MessagesItemClickListener {
    fun onBotFileUploadCardClick(message: Message)

    fun onBotCardImageClick(message: Message?)
}
