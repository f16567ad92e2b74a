package com.zoho.livechat.android.modules.brand.ui.helpers

/** Starts the loading indicator for brand-form fields; returns null when no listener is set. */
internal fun showFormFieldsLoading(loadingListener: ((Boolean) -> Unit)?): Unit? {
    // A null listener skips the call, so the result is null rather than Unit.
    return loadingListener?.invoke(true)
}
