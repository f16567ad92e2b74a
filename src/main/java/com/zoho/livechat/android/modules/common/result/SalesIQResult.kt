package com.zoho.livechat.android.modules.common.result

/**
 * Outcome of a module operation: data on success, an [Error] on failure.
 *
 * Callers read success both as `result.isSuccess` and as `result.isSuccess()`, so the class keeps
 * a property and a function of that name; the property's JVM getter is renamed to avoid a clash.
 */
class SalesIQResult<T> private constructor(
    val data: T?,
    val error: Error?,
) {
    @get:JvmName("getIsSuccess")
    val isSuccess: Boolean
        get() = error == null

    fun isSuccess(): Boolean = error == null

    /**
     * The failure of an operation. [code] is -1 unless the failure carries a known error code
     * (for example one of common.ui.entities.SalesIQError's codes).
     */
    class Error(
        val code: Int = -1,
        val message: String? = null,
    ) {
        override fun toString() = "SalesIQResult.Error(code=$code, message=$message)"
    }

    companion object {
        @JvmStatic
        fun <T> success(data: T?): SalesIQResult<T> = SalesIQResult(data, null)

        @JvmStatic
        fun <T> failure(error: Error): SalesIQResult<T> = SalesIQResult(null, error)
    }
}

/**
 * A failed [Result] becomes a failure whose message is the exception's message.
 */
fun <T> Result<T>.toSalesIQResult(): SalesIQResult<T> = fold(
    onSuccess = { SalesIQResult.success(it) },
    onFailure = { SalesIQResult.failure(SalesIQResult.Error(message = it.message)) },
)
