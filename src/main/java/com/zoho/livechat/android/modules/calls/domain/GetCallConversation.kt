/*
 * Finds one call by id and converts it to the public conversation shape, giving null when no call
 * has that id or mapping yields no entry.
 */
package com.zoho.livechat.android.modules.calls.domain

import com.zoho.livechat.android.modules.conversations.models.SalesIQConversation
import com.zoho.livechat.android.modules.conversations.ui.ConversationsHelper
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * Returns a single call entry mapped to a [SalesIQConversation].
 */
internal fun getCallConversation(id: String): SalesIQConversation? {
    val call = LiveChatUtil.getCall(id) ?: return null
    // The single call goes through the list-based last-message mapper, so firstOrNull handles an
    // empty result.
    return ConversationsHelper.getLastMessageMappedConversations(listOf(call))
        .firstOrNull()
        ?.let { ConversationsHelper.mapToSalesIQConversation(it) }
}
