package com.zoho.livechat.android.modules.calls.domain

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlin.jvm.internal.Ref

/**
 * Reads the Ref's current element on each lookup, so a chat assigned later is seen.
 */
internal class ReInitiateChatLookup(
    private val chat: Ref.ObjectRef<SalesIQChat?>
) {
    // Reloads the stored chat by its id; a missing chat looks up a null id
    fun lookup(): SalesIQChat? = LiveChatUtil.getChat(chat.element?.chid)
}
