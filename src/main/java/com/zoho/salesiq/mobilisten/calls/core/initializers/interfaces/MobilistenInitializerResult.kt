package com.zoho.salesiq.mobilisten.calls.core.initializers.interfaces

/** Outcome of loading an optional implementation. */
interface MobilistenInitializerResult<T> {
    fun onSuccess(contract: T)

    fun onFailure(throwable: Throwable)
}
