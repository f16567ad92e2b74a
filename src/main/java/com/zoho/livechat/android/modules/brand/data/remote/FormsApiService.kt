package com.zoho.livechat.android.modules.brand.data.remote

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.zoho.livechat.android.modules.common.DataModule
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The chat service's calls behind the pre-chat form, relative to LDChatConfig.serverUrl: a
 * department's forms, and the conversations a submitted form starts or leaves as missed.
 */
internal interface FormsApiService {

    /** The department's forms for [component] ("chat" or "call"), as {"online": form, "offline": form}. */
    @GET("api/v1/{screen_name}/forms")
    suspend fun getForms(
        @Path("screen_name") screenName: String,
        @Query("department_id") departmentId: String,
        @Query("component") component: String,
    ): Response<FormsApiResponse<Map<String, JsonObject>>>

    /** Refused with error code 1051 when the department has no operator online. */
    @POST("api/v1/{screen_name}/forms/conversations")
    suspend fun startConversation(
        @Path("screen_name") screenName: String,
        @Body payload: JsonObject,
    ): Response<FormsApiResponse<JsonObject>>

    @POST("api/v1/{screen_name}/forms/missed_conversations")
    suspend fun leaveAsMissedConversation(
        @Path("screen_name") screenName: String,
        @Body payload: JsonObject,
    ): Response<FormsApiResponse<JsonObject>>

    data class FormsApiResponse<T>(
        @SerializedName("data") val data: T?,
    )
}

internal fun formsApiServiceInitializer(): FormsApiService =
    DataModule.retrofit.create(FormsApiService::class.java)
