/*
 * Sends trigger requests through a lazily built TriggersApiService and turns each HTTP response
 * into a SalesIQResponse, so callers get a success or failure value instead of an exception. One
 * shared instance is handed out by getInstance under a lock. All three suspend methods follow the
 * same path: build a payload where needed, call the service, then branch on HTTP success, on
 * whether a body and its data are present, and on whether an error can be parsed with the shared
 * Gson. Any Throwable raised along the way is caught and returned as a failure.
 */
package com.zoho.livechat.android.modules.triggers.data.remote

import com.google.gson.JsonElement
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.data.remote.responses.SalesIQResponse
import com.zoho.livechat.android.modules.common.data.remote.responses.toError
import com.zoho.livechat.android.modules.triggers.data.remote.entities.TriggerAcknowledgementResponse
import com.zoho.livechat.android.modules.triggers.data.remote.entities.TriggerResponse
import com.zoho.livechat.android.modules.triggers.data.remote.entities.VTSTriggerResponse
import com.zoho.livechat.android.modules.triggers.data.remote.entities.payloads.TriggerAcknowledgePayload
import com.zoho.livechat.android.modules.triggers.data.remote.entities.payloads.TriggerInitiationPayload
import com.zoho.livechat.android.modules.triggers.data.remote.services.TriggersApiService

/**
 * The private constructor means instances come only from getInstance in the companion.
 */
internal class TriggersRemoteDataSource private constructor() {

    /**
     * Built on first access by triggersApiServiceInitializer, so no service object exists until
     * the first request runs.
     */
    private val triggersApiService : TriggersApiService by lazy { triggersApiServiceInitializer() }

    companion object {
        private var instance: TriggersRemoteDataSource? = null
        private var lock: Any = Any()
        /**
         * The null check and the creation both run inside synchronized(lock), so two threads
         * calling this for the first time still get the same instance; every later call also takes
         * the lock.
         */
        internal fun getInstance(): TriggersRemoteDataSource {
            synchronized(lock) {
                if(instance == null) {
                    instance = TriggersRemoteDataSource()
                }
                // Safe to assert non-null because the instance was assigned above while the same
                // lock was held.
                return instance!!
            }
        }
    }

    /**
     * Starts a trigger for a screen. A success with data carries extra response metadata; a
     * success without data carries only the status code; a failure carries a parsed error or an
     * Exception.
     */
    suspend fun initiateTrigger(screenName: String,
                                appId: String,
                                avuid: String,
                                actionType : String?,
                                encryptedVisitorInfo: String?,
                                pageTitle : String?,
                                language : String?,
                                name: String?,
                                email: String?,
                                phoneNumber: String?,
                                customActionName: String?,
                                visitorInfo: JsonElement
    ): SalesIQResponse<TriggerResponse> {
        try {
            // The arguments are positional. The fifth and tenth slots are always passed null here,
            // and the remaining slots take the parameters in their declared order.
            val initiationPayload = TriggerInitiationPayload(appId,
                actionType,
                encryptedVisitorInfo,
                pageTitle,
                null,
                language,
                name,
                email,
                phoneNumber,
                null,
                customActionName,
                visitorInfo)
            // screenName and avuid are sent to the service separately from the payload body.
            val response = triggersApiService.initiateTrigger(screenName, avuid, initiationPayload)
            if (response.isSuccessful) {
                // A missing body is not treated as an error: the elvis after this block returns a
                // success with null data and the status code.
                response.body()?.let { apiResponse ->
                    return try {
                        // With data present, the success also records the paging flag, the sync
                        // time, the headers as a map, and the round-trip time from the raw
                        // response stamps. For example, sent at 1000 ms and received at 1250 ms
                        // gives 250.
                        if (apiResponse.data != null) {
                            SalesIQResponse.success(
                                apiResponse.data,
                                response.code(),
                                apiResponse.moreDataAvailable,
                                apiResponse.syncTime,
                                response.raw().headers.toMap(),
                                response.raw().receivedResponseAtMillis - response.raw().sentRequestAtMillis
                            )
                        } else {
                            // An empty data field still counts as success, with only the status
                            // code set.
                            SalesIQResponse.success(
                                null,
                                response.code()
                            )
                        }
                    } catch (e: Throwable) {
                        // Reached only if building the success throws. The error parsed from the
                        // response is used with the status code; if parsing yields null, the
                        // body's toString text becomes the Exception message and no code is
                        // attached.
                        response.toError(DataModule.gson)?.let { error ->
                            SalesIQResponse.failure(error, response.code())
                        } ?: apiResponse.toString().let {
                            SalesIQResponse.failure(Exception(it))
                        }
                    }
                } ?: return SalesIQResponse.success(
                    null,
                    response.code()
                )
            } else {
                // On a non-2xx status, a parsed error wins. Otherwise the error body's toString
                // text is used, and with no error body at all the failure holds an Exception with
                // no message.
                response.errorBody()?.let { errorBody ->
                    response.toError(DataModule.gson)?.let { error ->
                        return SalesIQResponse.failure(error, response.code())
                    } ?: errorBody.toString().let {
                        return SalesIQResponse.failure(Exception(it))
                    }
                } ?: run {
                    return SalesIQResponse.failure(Exception())
                }
            }
        } catch (t: Throwable) {
            // Catches anything thrown while building the payload or awaiting the call, so this
            // method never throws to its caller.
            return SalesIQResponse.failure(t)
        }
    }

    /**
     * Sends an acknowledgement for a trigger that was already fired. Response handling matches
     * initiateTrigger step for step.
     */
    suspend fun updateTrigger(screenName: String,
                              avuid: String,
                              botId : String,
                              triggeredId: String,
                              encryptedVisitorInfo: String): SalesIQResponse<TriggerAcknowledgementResponse> {
        try {
            // botId, triggeredId and encryptedVisitorInfo go into the payload in that order.
            val acknowledgementPayload = TriggerAcknowledgePayload(botId, triggeredId, encryptedVisitorInfo)
            val response = triggersApiService.updateTrigger(screenName, avuid, acknowledgementPayload)
            if (response.isSuccessful) {
                // As in initiateTrigger, a null body falls through to the success with null data
                // after this block.
                response.body()?.let { apiResponse ->
                    return try {
                        if (apiResponse.data != null) {
                            // The metadata and round-trip time are derived in the same way as in
                            // initiateTrigger.
                            SalesIQResponse.success(
                                apiResponse.data,
                                response.code(),
                                apiResponse.moreDataAvailable,
                                apiResponse.syncTime,
                                response.raw().headers.toMap(),
                                response.raw().receivedResponseAtMillis - response.raw().sentRequestAtMillis
                            )
                        } else {
                            SalesIQResponse.success(
                                null,
                                response.code()
                            )
                        }
                    } catch (e: Throwable) {
                        // The fallback chain matches initiateTrigger: a parsed error with the
                        // status code first, then the body's toString text with no code.
                        response.toError(DataModule.gson)?.let { error ->
                            SalesIQResponse.failure(error, response.code())
                        } ?: apiResponse.toString().let {
                            SalesIQResponse.failure(Exception(it))
                        }
                    }
                } ?: return SalesIQResponse.success(
                    null,
                    response.code()
                )
            } else {
                // A failed status produces a failure whether or not an error body came back.
                response.errorBody()?.let { errorBody ->
                    response.toError(DataModule.gson)?.let { error ->
                        return SalesIQResponse.failure(error, response.code())
                    } ?: errorBody.toString().let {
                        return SalesIQResponse.failure(Exception(it))
                    }
                } ?: run {
                    return SalesIQResponse.failure(Exception())
                }
            }
        } catch (t: Throwable) {
            // Any Throwable, including one from the payload constructor, ends up as a failure.
            return SalesIQResponse.failure(t)
        }
    }

    /**
     * Sends no payload, only the screen name and uvid. The result is unwrapped into
     * VTSTriggerResponse the same way as in the other two methods.
     */
    suspend fun initiateVTSTrigger(screenName: String, uvid: String): SalesIQResponse<VTSTriggerResponse> {
        try {
            val response = triggersApiService.initiateVTSTrigger(screenName, uvid)
            if (response.isSuccessful) {
                // A null body again yields a success with null data rather than a failure.
                response.body()?.let { apiResponse ->
                    return try {
                        if (apiResponse.data != null) {
                            SalesIQResponse.success(
                                apiResponse.data,
                                response.code(),
                                apiResponse.moreDataAvailable,
                                apiResponse.syncTime,
                                response.raw().headers.toMap(),
                                response.raw().receivedResponseAtMillis - response.raw().sentRequestAtMillis
                            )
                        } else {
                            SalesIQResponse.success(
                                null,
                                response.code()
                            )
                        }
                    } catch (e: Throwable) {
                        // The error is parsed with the shared DataModule.gson so its format
                        // matches the other two methods.
                        response.toError(DataModule.gson)?.let { error ->
                            SalesIQResponse.failure(error, response.code())
                        } ?: apiResponse.toString().let {
                            SalesIQResponse.failure(Exception(it))
                        }
                    }
                } ?: return SalesIQResponse.success(
                    null,
                    response.code()
                )
            } else {
                // On a non-2xx status the status code is attached only when an error can be
                // parsed.
                response.errorBody()?.let { errorBody ->
                    response.toError(DataModule.gson)?.let { error ->
                        return SalesIQResponse.failure(error, response.code())
                    } ?: errorBody.toString().let {
                        return SalesIQResponse.failure(Exception(it))
                    }
                } ?: run {
                    return SalesIQResponse.failure(Exception())
                }
            }
        } catch (t: Throwable) {
            // Returned instead of rethrown, so callers always receive a SalesIQResponse.
            return SalesIQResponse.failure(t)
        }
    }

}
