package com.zoho.livechat.android.modules.calls.domain

import androidx.appcompat.view.ContextThemeWrapper
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.common.ui.dialogs.MobilistenAlertDialog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Shows a confirmation dialog asking the user whether to continue placing a call when
 * operators are unavailable.
 *
 * Flow:
 * - Wraps a [MobilistenAlertDialog] inside a coroutine via [suspendCoroutine].
 * - Resumes with `true` if the user taps the positive (continue) button.
 * - Resumes with `false` on negative button or dismissal.
 * - Only the first result resumes the coroutine; later callbacks are ignored.
 */
internal suspend fun askForOfflineCallConsent(wrapper: ContextThemeWrapper): Boolean {
    // suspendCoroutine is not cancellable, so the caller stays suspended until the dialog reports
    // a choice or a dismissal.
    return suspendCoroutine { suspended ->
        var continuation: Continuation<Boolean>? = suspended

        // A click is followed by a dismissal, so the continuation must be resumed at most once.
        fun resume(value: Boolean) {
            continuation?.resume(value)
            // Clearing the reference turns later calls into no-ops; resuming the same continuation
            // twice would throw IllegalStateException.
            continuation = null
        }

        MobilistenAlertDialog.display(
            wrapper,
            wrapper.getString(R.string.siq_pre_chat_call_operators_unavailable_title),
            wrapper.getString(R.string.siq_pre_chat_call_operators_unavailable_description),
            wrapper.getString(R.string.siq_call_operators_unavailable_positive_button),
            { _, _ ->
                resume(true)
            },
            null,
            wrapper.getString(R.string.siq_call_operators_unavailable_negative_button),
            { _, _ ->
                resume(false)
            },
            null,
            null,
            {
                // Dismissing without a button choice counts as declining; after a button click
                // this call does nothing.
                resume(false)
            },
            false,
            false,
            null,
        )
    }
}
