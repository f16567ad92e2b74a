package com.zoho.livechat.android.modules.brand.ui.helpers

/** Invokes [onComplete] if present; returns null when it is absent. */
internal fun runOnComplete(onComplete: (() -> Unit)?): Unit? {
    // Returns Unit when the callback ran and null when it was absent.
    return onComplete?.invoke()
}
