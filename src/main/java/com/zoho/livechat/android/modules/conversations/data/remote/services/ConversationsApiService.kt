/*
 * Declares the Retrofit endpoints for conversations, messages and translation consent under
 * api/v1/{screen_name}. Most calls are suspend functions returning Response. These hand back HTTP
 * error codes as a Response instead of throwing, so callers check the Response and can read its
 * error body, as Response.toError does. getConversations and updateTranslationConsent return a
 * Call that the caller must execute or enqueue. Every body is wrapped in ConversationsApiResponse,
 * whose data holds the payload.
 */
package com.zoho.livechat.android.modules.conversations.data.remote.services

import com.google.gson.JsonObject
import com.zoho.livechat.android.modules.conversations.data.remote.entities.ConversationResponse
import com.zoho.livechat.android.modules.conversations.data.remote.entities.ConversationsApiResponse
import com.zoho.livechat.android.modules.conversations.domain.entities.LeaveMessageResponse
import com.zoho.livechat.android.modules.messages.data.remote.entities.MessageResponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The chat service's conversation, message and consent calls, relative to LDChatConfig.serverUrl. */
internal interface ConversationsApiService {

    /**
     * Retrofit URL-encodes path values such as screenName, and the relative path resolves against
     * the service's base URL.
     */
    @POST("api/v1/{screen_name}/conversations")
    suspend fun startConversation(
        @Path("screen_name") screenName: String,
        @Body payload: JsonObject,
    ): Response<ConversationsApiResponse<ConversationResponse>>

    /**
     * Retrofit leaves null query values out of the URL, so with only cvuid given, the request
     * carries only the cvuid parameter.
     */
    @GET("api/v1/{screen_name}/conversations")
    fun getConversations(
        @Path("screen_name") screenName: String,
        @Query("visitor_id") visitorId: String?,
        @Query("conversation_id") conversationId: String?,
        @Query("cvuid") cvuid: String?,
    ): Call<ConversationsApiResponse<List<ConversationResponse>>>

    @GET("api/v1/{screen_name}/conversations/{id}")
    suspend fun getConversation(
        @Path("screen_name") screenName: String,
        @Path("id") id: String,
    ): Response<ConversationsApiResponse<ConversationResponse>>

    @POST("api/v1/{screen_name}/conversations/{id}/join")
    suspend fun joinConversation(
        @Path("screen_name") screenName: String,
        @Path("id") id: String,
    ): Response<ConversationsApiResponse<ConversationResponse>>

    /**
     * miss, leave_message and messages take the conversation id in the path, and callers build the
     * JSON payloads.
     */
    @POST("api/v1/{screen_name}/conversations/{id}/miss")
    suspend fun missConversation(
        @Path("screen_name") screenName: String,
        @Path("id") id: String,
        @Body payload: JsonObject,
    ): Response<ConversationsApiResponse<ConversationResponse>>

    @POST("api/v1/{screen_name}/conversations/{id}/leave_message")
    suspend fun leaveMessage(
        @Path("screen_name") screenName: String,
        @Path("id") id: String,
        @Body payload: JsonObject,
    ): Response<ConversationsApiResponse<LeaveMessageResponse>>

    /**
     * from_time, to_time and limit are optional; any that is null is dropped from the query.
     */
    @GET("api/v1/{screen_name}/conversations/{id}/messages")
    suspend fun getMessages(
        @Path("screen_name") screenName: String,
        @Path("id") id: String,
        @Query("from_time") fromTime: Long?,
        @Query("to_time") toTime: Long?,
        @Query("limit") limit: Int?,
    ): Response<ConversationsApiResponse<List<MessageResponse>>>

    @POST("api/v1/{screen_name}/conversations/{id}/messages")
    suspend fun sendMessage(
        @Path("screen_name") screenName: String,
        @Path("id") id: String,
        @Body payload: JsonObject,
    ): Response<ConversationsApiResponse<MessageResponse>>

    /**
     * Addressed by visitor rather than by conversation, under visitors/{visitor_id}. The answer's
     * data is left as raw JSON.
     */
    @POST("api/v1/{screen_name}/visitors/{visitor_id}/translation_consent")
    fun updateTranslationConsent(
        @Path("screen_name") screenName: String,
        @Path("visitor_id") visitorId: String,
        @Body payload: JsonObject,
    ): Call<ConversationsApiResponse<JsonObject>>
}
