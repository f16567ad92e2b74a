/*
 * Broadcasts "refreshchat" for the response's locally stored chat. The chid and convID are sent as
 * null when no chat matches.
 */
package com.zoho.livechat.android.modules.calls.data.remote.wms

import com.zoho.livechat.android.modules.calls.data.model.MediaResponse

internal fun sendRefreshChatBroadcast(
    handler: CallsEventHandler,
    response: MediaResponse,
) {
    val chat = handler.conversationsLocalDataSource.getChatFromConversationId(response.conversationId)
    handler.sendBroadcast(chat?.chid, chat?.convID, "refreshchat")
}
