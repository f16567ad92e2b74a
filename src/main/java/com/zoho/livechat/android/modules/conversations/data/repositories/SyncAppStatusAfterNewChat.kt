/*
 * Refreshes the brand chat status and notifies listeners after a new chat, but does nothing when
 * no screen name is stored.
 */
package com.zoho.livechat.android.modules.conversations.data.repositories

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.modules.brand.domain.entities.BrandComponent

internal suspend fun ConversationsRepository.syncAppStatusAfterNewChat() {
    if (commonPreferencesLocalDataSource.getScreenName() == null)
        return
    brandRepository.syncStatus(listOf(BrandComponent.Chat))
    val messageIntent =
        Intent("receivelivechat")
    // Broadcast only after syncStatus returns, so receivers act on the synced status.
    messageIntent.putExtra("message", "appstatus")
    LocalBroadcastManager.getInstance(application).sendBroadcast(messageIntent)
}
