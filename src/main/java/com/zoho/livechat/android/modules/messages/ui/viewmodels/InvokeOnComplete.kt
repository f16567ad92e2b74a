package com.zoho.livechat.android.modules.messages.ui.viewmodels

/**
 * Runs the given completion callback from a coroutine.
 */
internal suspend fun invokeOnComplete(onComplete: () -> Unit) {
    // Runs synchronously in the caller's coroutine and does not suspend itself.
    onComplete.invoke()
}
