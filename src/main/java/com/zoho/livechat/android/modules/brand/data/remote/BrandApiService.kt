package com.zoho.livechat.android.modules.brand.data.remote

import com.google.gson.JsonObject
import com.zoho.livechat.android.modules.conversations.data.remote.entities.ConversationsApiResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/** The chat service's channel details call (departments and their availability, chat settings). */
internal interface BrandApiService {

    @GET("api/v1/{screen_name}/channel")
    suspend fun getChannel(
        @Path("screen_name") screenName: String,
    ): Response<ConversationsApiResponse<JsonObject>>
}
