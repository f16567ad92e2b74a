package com.zoho.livechat.android.modules.common.data.remote.responses

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zoho.salesiqembed.ktx.asJsonObjectSafe
import com.zoho.salesiqembed.ktx.asStringSafe
import com.zoho.salesiqembed.ktx.fromJsonSafe

/**
 * Outcome of a remote call: the body's data with the HTTP code on success; the error (with the
 * HTTP code when one was received) on failure. The paging flag, sync time, headers and round-trip
 * time callers give are not kept, as nothing reads them.
 */
class SalesIQResponse<T> private constructor(
    val data: T?,
    val code: Int?,
    val error: Throwable?,
) {
    val isSuccess: Boolean
        get() = error == null

    companion object {
        fun <T> success(
            data: T?,
            code: Int,
            moreDataAvailable: Boolean? = null,
            syncTime: Long? = null,
            headers: Map<String, String>? = null,
            responseTimeMillis: Long? = null,
        ): SalesIQResponse<T> = SalesIQResponse(data, code, null)

        fun <T> failure(error: Throwable, code: Int? = null): SalesIQResponse<T> = SalesIQResponse(null, code, error)
    }
}

/**
 * Reads the error body as {"error":{"code":..,"message":".."}} or {"message":".."}; null when the
 * response has no error body or it carries no message.
 */
fun retrofit2.Response<*>.toError(gson: Gson): Throwable? {
    val body = runCatching { errorBody()?.string() }.getOrNull() ?: return null
    val json = gson.fromJsonSafe(body, JsonObject::class.java) ?: return null
    val message = json.get("error")?.asJsonObjectSafe()?.get("message")?.asStringSafe()
        ?: json.get("message")?.asStringSafe()
        ?: return null
    return Exception(message)
}
