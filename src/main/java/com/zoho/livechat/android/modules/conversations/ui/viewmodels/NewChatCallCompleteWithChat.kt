/*
 * Binds a fixed chat to onComplete, so a later suspending invoke delivers it with no arguments.
 */
package com.zoho.livechat.android.modules.conversations.ui.viewmodels

import com.zoho.livechat.android.models.SalesIQChat

internal class NewChatCallCompleteWithChat(
    private val onComplete: (SalesIQChat?) -> Unit,
    private val chat: SalesIQChat
) {
    suspend operator fun invoke() {
        onComplete(chat)
    }
}
