/*
 * Declares the Retrofit calls for a visitor's calls, each scoped by the screen name in the path
 * and answered in the ConversationsApiResponse envelope. Conversations are created, listed and
 * read as ConversationResponse, while a call's media is opened and acted on under the call's id.
 * The id of a conversation from startCall is therefore the one the media and action calls take.
 */
package com.zoho.livechat.android.modules.calls.data.remote

import com.google.gson.JsonObject
import com.zoho.livechat.android.modules.calls.data.model.MediaResponse
import com.zoho.livechat.android.modules.calls.domain.entities.Media
import com.zoho.livechat.android.modules.conversations.data.remote.entities.ConversationResponse
import com.zoho.livechat.android.modules.conversations.data.remote.entities.ConversationsApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The chat service's call calls, relative to LDChatConfig.serverUrl. */
internal interface CallsApiService {

    /** The brand's call settings: "enabled" and "recording_consent". */
    @GET("api/v1/{screen_name}/calls/configuration")
    suspend fun getConfiguration(
        @Path("screen_name") screenName: String,
    ): Response<ConversationsApiResponse<JsonObject>>

    /**
     * Creates the call conversation from the payload; the repository stores the answer as the
     * device's Call chat.
     */
    @POST("api/v1/{screen_name}/calls")
    suspend fun startCall(
        @Path("screen_name") screenName: String,
        @Body payload: JsonObject,
    ): Response<ConversationsApiResponse<ConversationResponse>>

    /**
     * Retrofit leaves out a null query value, so a null visitor_id sends the request without that
     * parameter.
     */
    @GET("api/v1/{screen_name}/calls")
    suspend fun getCalls(
        @Path("screen_name") screenName: String,
        @Query("visitor_id") visitorId: String?,
    ): Response<ConversationsApiResponse<List<ConversationResponse>>>

    /**
     * One call conversation by its id, used to refresh the stored copy after an action.
     */
    @GET("api/v1/{screen_name}/calls/{id}")
    suspend fun getCall(
        @Path("screen_name") screenName: String,
        @Path("id") id: String,
    ): Response<ConversationsApiResponse<ConversationResponse>>

    /** Opens the call's media: its id and the RTCP credentials to connect it with. */
    @POST("api/v1/{screen_name}/calls/{id}/media")
    suspend fun initiateCall(
        @Path("screen_name") screenName: String,
        @Path("id") id: String,
        @Body payload: JsonObject,
    ): Response<ConversationsApiResponse<Media>>

    /** A CallAction (lower case) or a MediaAction name on the call's media. */
    @POST("api/v1/{screen_name}/calls/{id}/actions")
    suspend fun updateAction(
        @Path("screen_name") screenName: String,
        @Path("id") id: String,
        @Body payload: JsonObject,
    ): Response<ConversationsApiResponse<MediaResponse>>
}
