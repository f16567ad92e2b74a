package com.zoho.livechat.android.modules.brand.ui.helpers

/** Invokes [onComplete] if present. */
internal fun runOnCompleteIfPresent(onComplete: (() -> Unit)?) {
    // Same call as runOnComplete, but the result is discarded, so callers cannot tell whether it
    // ran.
    onComplete?.invoke()
}
