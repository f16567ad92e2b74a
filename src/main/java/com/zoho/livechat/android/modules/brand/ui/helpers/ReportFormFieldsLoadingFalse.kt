package com.zoho.livechat.android.modules.brand.ui.helpers

/** Reports that brand-form fields are no longer loading; returns null when no listener is set. */
internal fun reportFormFieldsLoadingFalse(loadingListener: ((Boolean) -> Unit)?): Unit? {
    // Sends the same false signal as hideFormFieldsLoading, so a listener cannot tell them apart.
    return loadingListener?.invoke(false)
}
