package com.zoho.livechat.android.modules.messages.data.local

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.result.toSalesIQResult
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil

/** The messages kept on the device (through CursorUtility). */
internal object MessagesLocalDataSource {

    fun getMessages(acknowledgementKey: String?, type: Message.Type? = null): SalesIQResult<List<Message>> = runCatching {
        acknowledgementKey?.let { CursorUtility.getMessages(it, type) }.orEmpty()
    }.onFailure { LiveChatUtil.log(it) }.toSalesIQResult()

    fun syncMessage(message: Message): SalesIQResult<Unit> = runCatching {
        CursorUtility.syncMessage(message)
    }.onFailure { LiveChatUtil.log(it) }.toSalesIQResult()

    /**
     * How many of the chat's stored messages a bot sent: each is shown with a typing indicator
     * first.
     */
    fun getTypingMessagesCount(acknowledgementKey: String, chatId: String): SalesIQResult<Int> = runCatching {
        CursorUtility.getMessages(acknowledgementKey, null).count { it.isBot && it.chatId == chatId }
    }.onFailure { LiveChatUtil.log(it) }.toSalesIQResult()
}
