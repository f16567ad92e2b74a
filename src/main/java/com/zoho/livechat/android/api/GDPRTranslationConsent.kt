/*
 * Background thread that posts a translation consent through the shared Retrofit client. The
 * screen name from module preferences and visitorId are passed to updateTranslationConsent with a
 * body of lang and accepted. Any failure ends run and is only logged.
 */
package com.zoho.livechat.android.api

import com.google.gson.JsonObject
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource
import com.zoho.livechat.android.modules.conversations.data.remote.services.ConversationsApiService
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * Tells the chat service whether the visitor accepted that the chat's messages are translated to
 * [toLang]. [request] sends it on its own thread; failures are logged.
 */
internal class GDPRTranslationConsent(
    private val visitorId: String?,
    private val toLang: String?,
    private val accepted: Boolean,
) : Thread() {

    /**
     * A Thread can be started only once, so each consent needs a new instance; a second request on
     * the same object throws IllegalThreadStateException.
     */
    fun request() = start()

    override fun run() {
        runCatching {
            val screenName = DataModule.getSharedPreferences()
                ?.getString(CommonPreferencesLocalDataSource.SharedPreferenceKeys.ScreenName, null)
            // Both ids are needed for the call, so nothing is sent before the visitor is known;
            // error throws and the failure is logged.
            if (screenName == null || visitorId == null) {
                error("Visitor not identified yet")
            }
            val payload = JsonObject().apply {
                addProperty("lang", toLang)
                addProperty("accepted", accepted)
            }
            // execute blocks only this worker thread, and a non-2xx status becomes a logged
            // failure below.
            val response = DataModule.retrofit.create(ConversationsApiService::class.java)
                .updateTranslationConsent(screenName, visitorId, payload)
                .execute()
            if (!response.isSuccessful) {
                error("Translation consent not sent: ${response.code()}")
            }
        }.onFailure { LiveChatUtil.log(it) }
    }
}
