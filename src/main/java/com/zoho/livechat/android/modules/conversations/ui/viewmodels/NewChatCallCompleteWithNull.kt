/*
 * Suspending wrapper that always completes with null, so onComplete receives no chat.
 */
package com.zoho.livechat.android.modules.conversations.ui.viewmodels

import com.zoho.livechat.android.models.SalesIQChat

internal class NewChatCallCompleteWithNull(
    private val onComplete: (SalesIQChat?) -> Unit
) {
    suspend operator fun invoke() {
        onComplete(null)
    }
}
