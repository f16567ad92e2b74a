package com.zoho.livechat.android.modules.brand.ui.helpers

/** Stops the loading indicator for brand-form fields; returns null when no listener is set. */
internal fun hideFormFieldsLoading(loadingListener: ((Boolean) -> Unit)?): Unit? {
    // Only the false argument differs from showFormFieldsLoading; a null listener does nothing.
    return loadingListener?.invoke(false)
}
