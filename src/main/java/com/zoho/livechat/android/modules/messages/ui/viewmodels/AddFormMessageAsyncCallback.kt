package com.zoho.livechat.android.modules.messages.ui.viewmodels

/**
 * Empty completion callback used when a form message is added asynchronously.
 */
internal data object AddFormMessageAsyncCallback : () -> Unit {
    /**
     * Does nothing, so it fills any required completion slot without side effects.
     */
    override fun invoke() {
        // no-op
    }
}
