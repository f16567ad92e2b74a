/*
 * Reads and writes SDK settings kept in two SharedPreferences stores: a plain one that may be
 * absent, and an encrypted one. It also reads flags out of a channel configuration JSON stored as
 * a string under the android channel key. Key-based getters and putters send each key through
 * getSharedPrefsWithKey, which picks the encrypted store only for keys listed in
 * SharedPreferenceKeys.encryptedDataKeys. The generic accessors wrap their work in runCatching,
 * log any failure and return a SalesIQResult, while the fixed getters return raw nullable values.
 * A few channel-derived values are cached in the shared in-memory data source on first read, and
 * the single instance is created lazily under a lock.
 */
package com.zoho.livechat.android.modules.commonpreferences.data.local

import android.app.Application
import android.content.SharedPreferences
import com.google.gson.Gson
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.result.toSalesIQResult
import com.zoho.livechat.android.modules.commonpreferences.data.inmemory.CommonPreferencesInMemoryDataSource
import com.zoho.livechat.android.modules.commonpreferences.data.repositories.mappers.getValue
import com.zoho.livechat.android.modules.commonpreferences.domain.entities.PreferenceKey
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource
import com.zoho.livechat.android.operation.SalesIQApplicationManager
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import com.zoho.salesiqembed.ktx.asBooleanSafe
import com.zoho.salesiqembed.ktx.asJsonArraySafe
import com.zoho.salesiqembed.ktx.asJsonObjectSafe
import com.zoho.salesiqembed.ktx.asStringSafe
import com.zoho.salesiqembed.ktx.fromJsonSafe
import com.zoho.salesiqembed.ktx.orFalse
import com.zoho.salesiqembed.ktx.toJsonObject
import java.util.Locale

internal class CommonPreferencesLocalDataSource private constructor(
    private val application: Application,
) {

    /**
     * Re-read from DataModule on every access and nullable, so every use goes through ?. and falls
     * back to a default when the store is missing.
     */
    internal val sharedPreferences: SharedPreferences? get() = DataModule.getSharedPreferences()

    internal val gson: Gson get() = DataModule.getGson()

    /**
     * Non-null, unlike the plain store, so the accessors that use it directly have no null
     * fallback.
     */
    internal val encryptedSharedPreferences: SharedPreferences get() = DataModule.getEncryptedSharedPreferences()

    /**
     * Routes a key to a store. For example, "visitor_email" is in encryptedDataKeys and goes to
     * the encrypted store, while "sid" is not and goes to the plain store, which may be null.
     */
    private fun getSharedPrefsWithKey(key: String) =
        if (with(SharedPreferenceKeys) { key.isAnEncryptedKey() }) {
            encryptedSharedPreferences
        } else {
            sharedPreferences
        }

    /**
     * Plain-store reads return null both when the store is missing and when the key was never
     * written.
     */
    fun getScreenName() = sharedPreferences?.getString(SharedPreferenceKeys.ScreenName, null)

    fun getVisitorWmsId() = sharedPreferences?.getString(SharedPreferenceKeys.AnonymousVisitorId, null)

    fun getAVUID() = sharedPreferences?.getString(SharedPreferenceKeys.Avuid, null)

    /**
     * These identity values are read only from the encrypted store, matching their entries in
     * encryptedDataKeys.
     */
    fun getCVUID() = encryptedSharedPreferences.getString(SharedPreferenceKeys.CVUID, null)

    fun getVisitorName() = encryptedSharedPreferences.getString(SharedPreferenceKeys.VisitorName, null)

    fun getVisitorPhone() = encryptedSharedPreferences.getString(SharedPreferenceKeys.VisitorPhone, null)

    fun getVisitorEmail() = encryptedSharedPreferences.getString(SharedPreferenceKeys.VisitorEmail, null)

    fun getAppId() = sharedPreferences?.getString(SharedPreferenceKeys.AppId, null)

    fun getLsid() = sharedPreferences?.getString(SharedPreferenceKeys.Lsid, null)

    /**
     * Treated as visible (true) when the key is unset or the plain store is missing.
     */
    private fun getArticlesCategoryVisibility() = sharedPreferences?.getBoolean(
        SharedPreferenceKeys.KnowledgeBase.ArticlesCategoryVisibility,
        true,
    ) ?: true

    /**
     * Inverted: a stored true yields false, and a stored false, an absent key or a missing store
     * all yield true.
     */
    private fun getArticlesDepartmentVisibility() = !(sharedPreferences?.getBoolean(
        SharedPreferenceKeys.KnowledgeBase.ArticlesDepartmentVisibility,
        false,
    ) ?: false)

    /**
     * Parses the stored channel string again on every call; nothing here caches the parsed object.
     */
    private fun getChannelsResponse() = sharedPreferences?.getString(SharedPreferenceKeys.AndroidChannel, null)?.toJsonObject()

    /**
     * Cache-first: the channel JSON is deserialized only when the in-memory source has no channel,
     * and the result, even if null, is handed back to that source.
     */
    fun getChannel(): Channel? {
        val inMemoryChannel = inMemoryDataSource.getChannel()

        if (inMemoryChannel == null) {
            val channel = gson.fromJsonSafe(
                sharedPreferences?.getString(
                    SharedPreferenceKeys.AndroidChannel,
                    null,
                ),
                Channel::class.java,
            )
            inMemoryDataSource.setChannel(channel)

            return channel
        }

        return inMemoryChannel
    }

    /**
     * Follows the path resources -> article; any missing or non-object level makes the result
     * null.
     */
    private fun getArticlesConfigurations() = getChannelsResponse()
        ?.get("resources")
        ?.asJsonObjectSafe()
        ?.getAsJsonObject("article")

    private fun getMessageActions() = getChannelsResponse()
        ?.get("message_actions")
        ?.asJsonObjectSafe()

    /**
     * A missing "enabled" field or a non-boolean value counts as disabled through orFalse.
     */
    private fun isMessageActionsEnabled() = getMessageActions()
        ?.get("enabled")
        ?.asBooleanSafe()
        .orFalse()

    private fun getVisitorMessageActions() = getMessageActions()
        ?.get("visitor")
        ?.asJsonObjectSafe()

    /**
     * Uses the top-level "read_receipt" flag, defaulting to false. Once the value is cached in
     * memory, later calls return it without reading the JSON.
     */
    fun isReadReceiptsEnabled(): Boolean {
        val inMemoryValue = inMemoryDataSource.isReadReceiptsEnabled()

        if (inMemoryValue == null) {
            val value = getChannelsResponse()
                ?.get("read_receipt")
                ?.asBooleanSafe()
                .orFalse()

            inMemoryDataSource.setReadReceiptsEnabled(value)

            return value
        }

        return inMemoryValue
    }

    /**
     * Edit is allowed only when both message_actions.enabled and message_actions.visitor.edit are
     * true. For example, enabled=false with edit=true gives false. The result is cached the same
     * way as read receipts.
     */
    fun isMessageActionEditEnabled(): Boolean {
        val inMemoryValue = inMemoryDataSource.isMessageActionEditEnabled()

        if (inMemoryValue == null) {
            val value = if (isMessageActionsEnabled()) {
                getVisitorMessageActions()
                    ?.get("edit")
                    ?.asBooleanSafe()
                    .orFalse()
            } else {
                false
            }
            inMemoryDataSource.setMessageActionEditEnabled(value)

            return value
        }

        return inMemoryValue
    }

    /**
     * Mirrors the edit check with the "delete" field, so enabled=true with delete missing gives
     * false.
     */
    fun isMessageActionDeleteEnabled(): Boolean {
        val inMemoryValue = inMemoryDataSource.isMessageActionDeleteEnabled()

        if (inMemoryValue == null) {
            val value = if (isMessageActionsEnabled()) {
                getVisitorMessageActions()
                    ?.get("delete")
                    ?.asBooleanSafe()
                    .orFalse()
            } else {
                false
            }
            inMemoryDataSource.setMessageActionDeleteEnabled(value)

            return value
        }

        return inMemoryValue
    }

    /**
     * Reads the singular "resource" object, which is separate from the "resources" path used for
     * article settings.
     */
    fun getResource() = getChannelsResponse()
        ?.get("resource")
        ?.asJsonObjectSafe()

    /**
     * Defaults to true when the resource object or the field is missing, which selects the
     * top-level departments list below.
     */
    private fun getCanUseChatDepartments() = getResource()
        ?.get("use_chat_departments")
        ?.asBooleanSafe()
        ?: true

    /**
     * Two JSON shapes are accepted. Top-level "departments" holds objects like
     * {"id":"1","name":"Sales"}, while resource.departments holds single-entry maps like
     * {"1":"Sales"}. Missing fields become empty strings, the list is sorted by name, and an
     * absent array yields an empty list.
     */
    fun getResourceDepartments(): List<SalesIQResource.Department> {
        return if (getCanUseChatDepartments()) {
            getChannelsResponse()
                ?.get("departments")
                ?.asJsonArraySafe()
                ?.map { element ->
                    val departmentObject = element.asJsonObjectSafe()

                    SalesIQResource.Department(
                        id = departmentObject?.get("id")?.asStringSafe().orEmpty(),
                        name = departmentObject?.get("name")?.asStringSafe().orEmpty(),
                    )
                }
        } else {
            getResource()
                ?.get("departments")
                ?.asJsonArraySafe()
                ?.map { element ->
                    val departmentObject = element.asJsonObjectSafe()?.entrySet()?.firstOrNull()

                    SalesIQResource.Department(
                        id = departmentObject?.key.orEmpty(),
                        name = departmentObject?.value?.asStringSafe().orEmpty(),
                    )
                }
        }
            ?.sortedBy { it.name }
            .orEmpty()
    }

    /**
     * Requires merge_department to be explicitly false and the stored department flag not to be
     * true. An absent merge_department evaluates as !true, so it gives false.
     */
    fun isArticleDepartmentClassifierEnabled(): Boolean {
        val articlesConfigurations = getArticlesConfigurations()
        return !(articlesConfigurations?.get("merge_department")?.asBooleanSafe() ?: true) &&
            getArticlesDepartmentVisibility()
    }

    /**
     * Needs categorial_view to be true and the stored category visibility not to be false. A
     * missing article configuration gives false.
     */
    fun isArticleCategoryClassifierEnabled(): Boolean {
        val articlesConfigurations = getArticlesConfigurations()
        return (articlesConfigurations?.get("categorial_view")?.asBooleanSafe() ?: false) &&
            getArticlesCategoryVisibility()
    }

    /**
     * False when the article configuration or its show_creator_image field is absent.
     */
    fun getCanShowAuthorProfileInArticle(): Boolean {
        val articlesConfigurations = getArticlesConfigurations()
        return articlesConfigurations?.get("show_creator_image")?.asBooleanSafe() ?: false
    }

    /**
     * False when allow_likes is absent or not a boolean.
     */
    fun getAllowLikeOrDisLikeArticle(): Boolean {
        val articlesConfigurations = getArticlesConfigurations()
        return articlesConfigurations?.get("allow_likes")?.asBooleanSafe() ?: false
    }

    private fun getDefaultLanguage() = getArticlesConfigurations()
        ?.get("default_language")
        ?.asJsonObjectSafe()

    /**
     * Reads article.default_language.enabled and treats absence as disabled.
     */
    fun getCanUseDefaultLanguageForArticles(): Boolean {
        val defaultLanguage = getDefaultLanguage()
        return defaultLanguage?.get("enabled")?.asBooleanSafe() ?: false
    }

    /**
     * Returns an empty string rather than null when there is no language code.
     */
    fun getDefaultLanguageForArticles(): String {
        val defaultLanguage = getDefaultLanguage()
        return defaultLanguage?.get("code")?.asStringSafe().orEmpty()
    }

    private fun getChat() = getChannelsResponse()
        ?.get("chat")
        ?.asJsonObjectSafe()

    /**
     * Null when the chat object or its waiting_message is missing or not a string.
     */
    fun getWaitingMessage() = getChat()
        ?.get("waiting_message")
        ?.asStringSafe()

    fun getUserAgentDetails(): String = DeviceConfig.getUserAgentDetails()

    fun getSessionId() = sharedPreferences?.getString(SharedPreferenceKeys.SessionId, null)

    fun getZldp() = sharedPreferences?.getString(SharedPreferenceKeys.Zldp, null)

    fun getZldt() = sharedPreferences?.getString(SharedPreferenceKeys.Zldt, null)

    fun getUtsSessionId() = sharedPreferences?.getString(SharedPreferenceKeys.UtsSessionId, null)

    /**
     * Read from the encrypted store directly, so the only null case is an unset key.
     */
    fun getJwtAccessToken(): String? = encryptedSharedPreferences.getString(
        SharedPreferenceKeys.JwtAccessToken,
        null,
    )

    /**
     * Falls back to defaultValue when the routed store is null. A thrown exception, such as the
     * ClassCastException SharedPreferences raises when the stored value has another type, is
     * logged and returned as a failed result.
     */
    fun getBoolean(key: String, defaultValue: Boolean = true): SalesIQResult<Boolean> = runCatching {
        getSharedPrefsWithKey(key)?.getBoolean(key, defaultValue) ?: defaultValue
    }.onFailure { exception ->
        LiveChatUtil.log(exception)
    }.toSalesIQResult()

    /**
     * Same routing and failure handling as getBoolean, with 0 as the default.
     */
    fun getInt(key: String, defaultValue: Int = 0): SalesIQResult<Int> = runCatching {
        getSharedPrefsWithKey(key)?.getInt(key, defaultValue) ?: defaultValue
    }.onFailure { exception ->
        LiveChatUtil.log(exception)
    }.toSalesIQResult()

    fun getLong(key: String, defaultValue: Long = 0L): SalesIQResult<Long> = runCatching {
        getSharedPrefsWithKey(key)?.getLong(key, defaultValue) ?: defaultValue
    }.onFailure { exception ->
        LiveChatUtil.log(exception)
    }.toSalesIQResult()

    /**
     * The PreferenceKey overload resolves its string through getValue and uses that same string
     * both for routing and as the stored key.
     */
    fun getLong(key: PreferenceKey, defaultValue: Long = 0L): SalesIQResult<Long> = runCatching {
        getSharedPrefsWithKey(key.getValue())?.getLong(key.getValue(), defaultValue) ?: defaultValue
    }.onFailure { exception ->
        LiveChatUtil.log(exception)
    }.toSalesIQResult()

    /**
     * The default is returned both for an absent key and for a missing store.
     */
    fun getString(key: String, defaultValue: String? = null): SalesIQResult<String?> = runCatching {
        getSharedPrefsWithKey(key)?.getString(key, defaultValue) ?: defaultValue
    }.onFailure { exception ->
        LiveChatUtil.log(exception)
    }.toSalesIQResult()

    /**
     * Reports false when the routed store is null, so a missing plain store looks the same as an
     * absent key.
     */
    fun contains(key: String): SalesIQResult<Boolean> = runCatching {
        getSharedPrefsWithKey(key)?.contains(key) == true
    }.onFailure { exception ->
        LiveChatUtil.log(exception)
    }.toSalesIQResult()

    /**
     * Written asynchronously with apply. If the plain store is null, nothing is written and the
     * result is still a success.
     */
    fun putBoolean(key: String, value: Boolean): SalesIQResult<Unit> = runCatching {
        getSharedPrefsWithKey(key)
            ?.edit()
            ?.putBoolean(key, value)
            ?.apply()
        Unit
    }.onFailure { exception ->
        LiveChatUtil.log(exception)
    }.toSalesIQResult()

    /**
     * Lets callers check which store a key maps to without reaching into SharedPreferenceKeys.
     */
    fun isAnEncryptedKey(key: String) = with(SharedPreferenceKeys) { key.isAnEncryptedKey() }

    fun putInt(key: String, value: Int): SalesIQResult<Unit> = runCatching {
        getSharedPrefsWithKey(key)
            ?.edit()
            ?.putInt(key, value)
            ?.apply()
        Unit
    }.onFailure { exception ->
        LiveChatUtil.log(exception)
    }.toSalesIQResult()

    /**
     * A null value is passed on to putString, which SharedPreferences treats as removing the key.
     * shouldCommit chooses a synchronous or an asynchronous write.
     */
    fun putString(key: PreferenceKey, value: String?, shouldCommit: Boolean): SalesIQResult<Unit> = runCatching {
        handleCommit(getSharedPrefsWithKey(key.getValue())?.edit()?.putString(key.getValue(), value), shouldCommit)
    }.onFailure { exception ->
        LiveChatUtil.log(exception)
    }.toSalesIQResult()

    fun putStringSet(key: PreferenceKey, value: Set<String?>?, shouldCommit: Boolean): SalesIQResult<Unit> = runCatching {
        handleCommit(getSharedPrefsWithKey(key.getValue())?.edit()?.putStringSet(key.getValue(), value), shouldCommit)
    }.onFailure { exception ->
        LiveChatUtil.log(exception)
    }.toSalesIQResult()

    /**
     * commit writes to disk before returning, while apply queues the write. A null editor, from a
     * missing store, makes this a no-op.
     */
    private fun handleCommit(editor: SharedPreferences.Editor?, shouldCommit: Boolean) {
        if (shouldCommit) {
            editor?.commit()
        } else {
            editor?.apply()
        }
    }

    fun getString(key: PreferenceKey, defaultValue: String?): SalesIQResult<String?> = runCatching {
        getSharedPrefsWithKey(key.getValue())?.getString(key.getValue(), defaultValue) ?: defaultValue
    }.onFailure { exception ->
        LiveChatUtil.log(exception)
    }.toSalesIQResult()

    /**
     * Returns defaultValue when the store is missing or the key is absent.
     */
    fun getStringSet(key: PreferenceKey, defaultValue: Set<String?>?): SalesIQResult<Set<String?>?> = runCatching {
        getSharedPrefsWithKey(key.getValue())?.getStringSet(key.getValue(), defaultValue) ?: defaultValue
    }.onFailure { exception ->
        LiveChatUtil.log(exception)
    }.toSalesIQResult()

    /**
     * The string-key variant always uses apply; the PreferenceKey overload below lets the caller
     * choose commit.
     */
    fun putLong(key: String, value: Long): SalesIQResult<Unit> = runCatching {
        getSharedPrefsWithKey(key)
            ?.edit()
            ?.putLong(key, value)
            ?.apply()
        Unit
    }.onFailure { exception ->
        LiveChatUtil.log(exception)
    }.toSalesIQResult()

    fun putLong(key: PreferenceKey, value: Long, shouldCommit: Boolean): SalesIQResult<Unit> = runCatching {
        handleCommit(getSharedPrefsWithKey(key.getValue())?.edit()?.putLong(key.getValue(), value), shouldCommit)
    }.onFailure { exception ->
        LiveChatUtil.log(exception)
    }.toSalesIQResult()

    /**
     * Removal is routed like the writes, so an encrypted key is removed from the encrypted store.
     */
    fun remove(key: String): SalesIQResult<Unit> = runCatching {
        getSharedPrefsWithKey(key)
            ?.edit()
            ?.remove(key)
            ?.apply()
        Unit
    }.onFailure { exception ->
        LiveChatUtil.log(exception)
    }.toSalesIQResult()

    /**
     * Clears everything in the encrypted store, not only the keys listed in encryptedDataKeys. The
     * plain store is untouched.
     */
    fun clearEncryptedData(): SalesIQResult<Unit> = runCatching {
        encryptedSharedPreferences
            .edit()
            .clear()
            .apply()
    }.onFailure { exception ->
        LiveChatUtil.log(exception)
    }.toSalesIQResult()

    /**
     * Resolves the language in order: stored value, then an explicit ZohoSalesIQ.Chat language,
     * then the device locale. For example, if the channel "language" is "default" and no chat
     * language is set, the result is Locale.getDefault().language.
     */
    fun getSDKLanguage(): String {
        val channelResponse = getChannelsResponse()
        var languageValue: String? = null

        // Skipped only when the channels API has been triggered but no channel JSON is stored; in
        // that case the later fallbacks decide.
        if (channelResponse != null || !SalesIQApplicationManager.channels_api_triggered) {
            languageValue = if (SalesIQApplicationManager.channels_api_triggered) {
                channelResponse?.get("language")?.asStringSafe()
            } else {
                // Before the channels API runs, the locale saved under "mobilisten_locale" is
                // used, with the device language as the default.
                sharedPreferences?.getString("mobilisten_locale", Locale.getDefault().language)
            }
            // A blank value or the literal "default" is cleared so that the fallbacks below apply.
            if (languageValue?.trim().isNullOrEmpty() || languageValue.equals("default", ignoreCase = true)) {
                languageValue = null
            }
        }

        // A non-blank language set through ZohoSalesIQ.Chat overrides anything read from
        // preferences or the channel.
        if (ZohoSalesIQ.Chat.getLanguage()?.trim()?.isNotEmpty() == true) {
            languageValue = ZohoSalesIQ.Chat.getLanguage()
        }

        if (languageValue == null) {
            languageValue = Locale.getDefault().language
        }

        return languageValue
    }

    /**
     * These strings are the names actually stored on disk, so changing one makes previously saved
     * values unreachable under the new name.
     */
    internal object SharedPreferenceKeys {
        internal const val ScreenName = "screenname"
        internal const val AnonymousVisitorId = "annonid"
        internal const val Avuid = "avuid"
        internal const val Lsid = "lsid"
        internal const val VisitorPhone = "visitor_phone"
        internal const val VisitorEmail = "visitor_email"
        internal const val VisitorName = "unique_visitor_name"
        internal const val OngoingConversationContextAcknowledgementKey = "ongoing_conversation_context_acknowledgement_key"
        internal const val OngoingConversationContextRequestedMessages = "ongoing_conversation_context_requested_messages"
        internal const val OngoingConversationContextAppStatus = "ongoing_conversation_context_app_status"
        internal const val IsOngoingConversationContextAutoReplyOn = "is_ongoing_conversation_context_auto_reply_on"
        internal const val AppId = "app_id"
        internal const val SessionId = "sid"
        internal const val Zldp = "zldp"
        internal const val Zldt = "zldt"
        internal const val UtsSessionId = "utssid"
        internal const val FcmToken = "fcm_token"
        internal const val JwtRefreshToken = "jwt_refresh_token"
        internal const val JwtAccessToken = "jwt_access_token"
        internal const val JwtRefreshTokenExpiry = "jwt_refresh_token_expiry"
        internal const val JwtAccessTokenExpiryTime = "jwt_access_token_expiry_time"
        internal const val JwtVisitorUniqueId = "jwt_visitor_unique_id"
        internal const val WidgetInteractionTriggerData = "widget_interaction_trigger_data"
        internal const val TriggerAlarmsData = "trigger_alarms_data"
        internal const val AppKey = "salesiq_app_key"
        internal const val AccessKey = "salesiq_access_key"
        internal const val IsEncryptedSharedPreferenceFailureAcknowledged = "is_encrypted_shared_preference_failure_acknowledged"
        internal const val DatabaseEncryptionPassphrase = "database_passphrase"
        internal const val TriggerEncryptedVisitorInfo = "trigger_encrypted_visitor_info"
        internal const val CVUID = "cvuid"
        internal const val AppChatStatus = "app_chat_status"
        internal const val AndroidChannel = "android_channel"
        internal const val AppChatStatusSyncTime = "app_chat_status_sync_time"

        internal const val CallRecordingConsentAccepted = "call_recording_consent_accepted"
        internal const val ConversationConsentAccepted = "chat_gdpr_consent"
        internal const val CallsQueuePosition = "calls_queue_position"
        internal const val IsCampaignSuggestionsSubscribed = "is_campaign_suggestions_subscribed"

        internal const val CallsPreChatForm = "calls_pre_chat_form"
        internal const val CallsOperatorNameVisibility = "calls_operator_name_visibility"
        internal const val CallsOperatorImageVisibility = "calls_operator_image_visibility"

        internal const val ChatsPreChatForm = "prechat_form"

        internal const val AppOnlinePreChatFormSyncTime = "app_online_pre_chat_form_sync_time"
        internal const val AppCallStatus = "app_call_status"
        internal const val AppCallStatusSyncTime = "app_call_status_sync_time"
        internal const val AppOfflinePreChatFormSyncTime = "app_offline_pre_chat_form_sync_time"
        internal const val AppCallOnlinePreChatFormSyncTime = "app_call_online_pre_chat_form_sync_time"
        internal const val AppCallOfflinePreChatFormSyncTime = "app_call_offline_pre_chat_form_sync_time"

        internal const val CHAT_COMPONENT_END_CHAT_WITH_BOT = "chat_component_end_chat_with_bot"
        internal const val CHAT_COMPONENT_END_CHAT_WITH_AGENT = "chat_component_end_chat_with_agent"
        internal const val CHAT_COMPONENT_END_CHAT_WHEN_IN_QUEUE = "chat_component_end_chat_when_in_queue"
        internal const val CHAT_COMPONENT_REOPEN_CHAT = "chat_component_reopen_chat"
        internal const val CHAT_COMPONENT_QUEUE_POSITION = "chat_component_queue_position"
        internal const val CHAT_COMPONENT_CALL = "chat_component_call"
        internal const val CHAT_COMPONENT_END_CHAT = "chat_component_end_chat"

        // Keys whose values are kept in the encrypted preferences.
        private val encryptedDataKeys = listOf(
            VisitorEmail,
            VisitorPhone,
            VisitorName,
            AppKey,
            AccessKey,
            CVUID,
            FcmToken,
            JwtRefreshToken,
            JwtAccessToken,
            JwtRefreshTokenExpiry,
            JwtAccessTokenExpiryTime,
            JwtVisitorUniqueId,
            DatabaseEncryptionPassphrase,
        )

        /**
         * A linear lookup in encryptedDataKeys. A key missing from that list is routed to the
         * plain store even if it holds sensitive data.
         */
        fun String.isAnEncryptedKey() = encryptedDataKeys.contains(this)

        /**
         * Visibility flag keys read by the article classifier checks above.
         */
        internal object KnowledgeBase {
            internal const val ArticlesDepartmentVisibility = "articles_departments_visibility"
            internal const val ArticlesCategoryVisibility = "articles_category_visibility"
        }
    }

    companion object {
        /**
         * Holds the single instance, guarded by lock in getInstance.
         */
        private var instance: CommonPreferencesLocalDataSource? = null
        private val lock = Any()

        /**
         * Fetched from CommonPreferencesInMemoryDataSource on each access instead of being held in
         * a field.
         */
        internal val inMemoryDataSource: CommonPreferencesInMemoryDataSource
            get() = CommonPreferencesInMemoryDataSource.getInstance()

        /**
         * Only the first caller's Application is used; later calls return the existing instance
         * and ignore their argument.
         */
        internal fun getInstance(application: Application) = synchronized(lock) {
            (instance ?: CommonPreferencesLocalDataSource(application).also { instance = it })
        }
    }
}
