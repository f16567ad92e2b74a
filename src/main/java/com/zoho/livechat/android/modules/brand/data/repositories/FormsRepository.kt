/*
 * Fetches a department's online and offline pre-chat forms per component, stores each under its
 * AppStatus name, and reads them back as Form objects; it also posts submitted forms to start or
 * leave a conversation. Every remote call goes through call, which reads the screen name from the
 * common preferences first and turns the response into a SalesIQResult, so no request is sent
 * before a screen name is stored. Stored forms are keyed only by status, so a later sync for
 * another department replaces the earlier form of the same status.
 */
package com.zoho.livechat.android.modules.brand.data.repositories

import android.app.Application
import com.google.gson.JsonObject
import com.zoho.livechat.android.modules.brand.data.local.FormsLocalDataSource
import com.zoho.livechat.android.modules.brand.data.local.entities.FormEntity
import com.zoho.livechat.android.modules.brand.data.remote.FormsApiService
import com.zoho.livechat.android.modules.brand.data.remote.formsApiServiceInitializer
import com.zoho.livechat.android.modules.brand.domain.entities.BrandComponent
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.domain.entities.AppStatus
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ktx.asJsonObjectSafe
import com.zoho.salesiqembed.ktx.asStringSafe
import com.zoho.salesiqembed.ktx.fromJsonSafe
import com.zoho.salesiqembed.ktx.toJsonObject
import retrofit2.Response

/**
 * The pre-chat form's data: the forms of each department (stored per brand status through
 * FormsLocalDataSource), and the conversations a submitted form starts or leaves as missed.
 */
internal class FormsRepository private constructor(private val application: Application) {

    /**
     * Builds the Retrofit service again on each access, from whatever DataModule.retrofit holds at
     * that moment.
     */
    private val formsApiService: FormsApiService get() = formsApiServiceInitializer()
    private val formsLocalDataSource = FormsLocalDataSource.getInstance()
    private val commonPreferencesLocalDataSource = CommonPreferencesLocalDataSource.getInstance(application)

    /**
     * Runs the call; a refused one becomes an error carrying the service's error code and message
     * ({"error":{"code":..,"message":..}}), or the HTTP code when the body has none.
     */
    private suspend fun <T> call(request: suspend (screenName: String) -> Response<FormsApiService.FormsApiResponse<T>>): SalesIQResult<T?> {
        // Without a stored screen name no request is sent, and the failure carries only a message,
        // no code.
        val screenName = commonPreferencesLocalDataSource.getScreenName()
            ?: return SalesIQResult.failure(SalesIQResult.Error(message = "Screen name not set"))
        return try {
            val response = request(screenName)
            if (response.isSuccessful) {
                // A successful response may still carry no data; the success then holds null and
                // callers decide what that means.
                SalesIQResult.success(response.body()?.data)
            } else {
                // Reads the error body as JSON and takes its "error" object; when none is found
                // the code falls back to the HTTP status, so a refused 503 without that object
                // gives code 503 and no message.
                val error = response.errorBody()?.string()?.toJsonObject()?.get("error")?.asJsonObjectSafe()
                SalesIQResult.failure(
                    SalesIQResult.Error(
                        code = error?.get("code")?.asInt ?: response.code(),
                        message = error?.get("message")?.asStringSafe(),
                    ),
                )
            }
        } catch (t: Throwable) {
            // Network failures, and exceptions thrown while reading the error body, end here:
            // logged and returned as a failure with only a message.
            LiveChatUtil.log(t)
            SalesIQResult.failure(SalesIQResult.Error(message = t.message))
        }
    }

    private fun statusOf(component: BrandComponent, key: String): AppStatus? = when (component) {
        // Keys other than "online" and "offline" map to null and are skipped by syncForms; for
        // Call, "offline" gives CallOffline.
        BrandComponent.Chat -> if (key == "online") AppStatus.Online else if (key == "offline") AppStatus.Offline else null
        BrandComponent.Call -> if (key == "online") AppStatus.CallOnline else if (key == "offline") AppStatus.CallOffline else null
    }

    /** Fetches the department's online and offline forms of [component] and stores each. */
    suspend fun syncForms(component: BrandComponent, departmentId: String): SalesIQResult<Unit> {
        // The component is sent lower-cased: Chat as "chat" and Call as "call".
        val result = call { formsApiService.getForms(it, departmentId, component.name.lowercase()) }
        // A failed call passes its own error on; a successful one with no data fails with "No
        // forms".
        val forms = result.data ?: return SalesIQResult.failure(result.error ?: SalesIQResult.Error(message = "No forms"))
        forms.forEach { (key, form) ->
            val status = statusOf(component, key) ?: return@forEach
            // The status name is the row key, so this replaces whatever form that status had,
            // whichever department it came from, and stamps it with the current time.
            val stored = formsLocalDataSource.insertForm(FormEntity(status.name, departmentId, form.toString(), System.currentTimeMillis()))
            // Stops at the first failed write; forms stored before it stay stored.
            if (!stored.isSuccess) return SalesIQResult.failure(stored.error!!)
        }
        return SalesIQResult.success(Unit)
    }

    /** The stored form of [status]; null when none is stored for that department. */
    suspend fun getForm(status: AppStatus, departmentId: String?): Form? =
        formsLocalDataSource.getForm(status.name).data
            ?.takeIf { departmentId == null || it.departmentId == departmentId }
            ?.let { DataModule.gson.fromJsonSafe(it.form, Form::class.java) }

    /**
     * The payload is sent as given; a refusal such as code 1051 comes back as the failure's code,
     * with the service's message.
     */
    suspend fun startConversation(payload: JsonObject): SalesIQResult<JsonObject?> =
        call { formsApiService.startConversation(it, payload) }

    suspend fun leaveAsMissedConversation(payload: JsonObject): SalesIQResult<JsonObject?> =
        call { formsApiService.leaveAsMissedConversation(it, payload) }

    companion object {
        private var instance: FormsRepository? = null
        private val lock = Any()

        /**
         * One repository for the process; the Application passed on the first call is the one
         * kept.
         */
        internal fun getInstance(application: Application): FormsRepository = synchronized(lock) {
            instance ?: FormsRepository(application).also { instance = it }
        }
    }
}
