/*
 * Retrofit fills each path's screen name and visitor id from the annotated parameters and
 * serialises the body with Gson. Each call returns a Response, so an HTTP error status comes back
 * to the caller instead of being thrown, and the body is always wrapped in TriggersApiResponse.
 */
package com.zoho.livechat.android.modules.triggers.data.remote.services

import com.zoho.livechat.android.modules.triggers.data.remote.entities.TriggerAcknowledgementResponse
import com.zoho.livechat.android.modules.triggers.data.remote.entities.TriggerResponse
import com.zoho.livechat.android.modules.triggers.data.remote.entities.TriggersApiResponse
import com.zoho.livechat.android.modules.triggers.data.remote.entities.VTSTriggerResponse
import com.zoho.livechat.android.modules.triggers.data.remote.entities.payloads.TriggerAcknowledgePayload
import com.zoho.livechat.android.modules.triggers.data.remote.entities.payloads.TriggerInitiationPayload
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/** The chat service's trigger calls, relative to LDChatConfig.serverUrl. */
internal interface TriggersApiService {

    /**
     * Reports a visitor action; the answer's data is the matched trigger, if any.
     */
    @POST("api/v1/{screen_name}/visitors/{avuid}/triggers")
    suspend fun initiateTrigger(
        @Path("screen_name") screenName: String,
        @Path("avuid") avuid: String,
        @Body payload: TriggerInitiationPayload,
    ): Response<TriggersApiResponse<TriggerResponse>>

    /**
     * Same path as initiateTrigger, but PUT with an acknowledgement instead of an action, so the
     * two differ only by method.
     */
    @PUT("api/v1/{screen_name}/visitors/{avuid}/triggers")
    suspend fun updateTrigger(
        @Path("screen_name") screenName: String,
        @Path("avuid") avuid: String,
        @Body payload: TriggerAcknowledgePayload,
    ): Response<TriggersApiResponse<TriggerAcknowledgementResponse>>

    /**
     * Sends no body; the repository fills uvid with the same avuid it uses for the other two
     * calls.
     */
    @POST("api/v1/{screen_name}/visitors/{uvid}/vtstriggers")
    suspend fun initiateVTSTrigger(
        @Path("screen_name") screenName: String,
        @Path("uvid") uvid: String,
    ): Response<TriggersApiResponse<VTSTriggerResponse>>
}
