package com.zoho.livechat.android.modules.common.ui.result.entities

/**
 * Result handed to apps: [data] on success, [error] on failure.
 */
class SalesIQResult<T> private constructor(
    val data: T?,
    val error: SalesIQError?,
) {
    val isSuccess: Boolean
        get() = error == null

    companion object {
        @JvmStatic
        fun <T> success(data: T): SalesIQResult<T> = SalesIQResult(data, null)

        @JvmStatic
        fun <T> failure(error: SalesIQError): SalesIQResult<T> = SalesIQResult(null, error)
    }
}
