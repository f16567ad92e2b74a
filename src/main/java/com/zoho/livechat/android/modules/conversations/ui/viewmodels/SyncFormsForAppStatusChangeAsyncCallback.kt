/*
 * Passes the sync result for an app status change straight to the given callback.
 */
package com.zoho.livechat.android.modules.conversations.ui.viewmodels

internal suspend fun notifySyncFormsForAppStatusChange(
    callback: (Boolean) -> Unit,
    isSynced: Boolean,
) {
    callback(isSynced)
}
