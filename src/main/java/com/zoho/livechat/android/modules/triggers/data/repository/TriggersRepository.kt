/*
 * Turns the visitor's trigger calls into SalesIQResult values. Each public call first needs a
 * screen name and avuid from common preferences, and fails without a request when either is
 * missing. A failed response keeps its code and error message. A successful response with no data
 * becomes NoTriggerAvailable, whose message ChatViewModel matches. The encrypted visitor info is
 * stored as one JSON object in shared preferences, with one entry per action type value.
 * initiateTrigger reads the entry for its own action type.
 */
package com.zoho.livechat.android.modules.triggers.data.repository

import android.app.Application
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonObject
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.data.remote.responses.SalesIQResponse
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQError
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource
import com.zoho.livechat.android.modules.triggers.data.remote.TriggersRemoteDataSource
import com.zoho.livechat.android.modules.triggers.data.remote.entities.VTSTriggerResponse
import com.zoho.livechat.android.modules.triggers.data.repository.mappers.toDomainEntity
import com.zoho.livechat.android.modules.triggers.domain.entities.ActionType
import com.zoho.livechat.android.modules.triggers.domain.entities.Trigger
import com.zoho.livechat.android.modules.triggers.ui.TriggersHelper
import com.zoho.salesiqembed.ktx.fromJsonSafe

/**
 * Trigger calls of the visitor on the chat service, and the encrypted visitor info the service
 * hands back, kept per action type for the next call.
 */
internal class TriggersRepository private constructor(private val application: Application) {

    /**
     * Taken once, when the single instance is built.
     */
    private val triggersRemoteDataSource = TriggersRemoteDataSource.getInstance()
    /**
     * Supplies the ids, app id, language and visitor details sent with each call.
     */
    private val commonPreferencesLocalDataSource = CommonPreferencesLocalDataSource.getInstance(application)

    /**
     * A missing code becomes -1, so callers always get a number. The error message is kept
     * unchanged.
     */
    private fun <R> SalesIQResponse<*>.failureResult(): SalesIQResult<R> =
        SalesIQResult.failure(SalesIQResult.Error(code = code ?: -1, message = error?.message))

    /**
     * Both ids go into the path of every call, so a null result means no call can be made.
     */
    private fun visitorIds(): Pair<String, String>? {
        val screenName = commonPreferencesLocalDataSource.getScreenName() ?: return null
        val avuid = commonPreferencesLocalDataSource.getAVUID() ?: return null
        return screenName to avuid
    }

    /**
     * Only the message is set; the code keeps SalesIQResult.Error's default.
     */
    private fun notIdentified(): SalesIQResult.Error = SalesIQResult.Error(message = "Visitor not identified yet")

    /**
     * Tells the service what the visitor did; the service answers with the trigger whose rule
     * matched, or with no data (NoTriggerAvailable) when none did.
     */
    suspend fun initiateTrigger(actionType: ActionType, pageTitle: String?, customActionName: String?): SalesIQResult<Trigger> {
        val (screenName, avuid) = visitorIds() ?: return SalesIQResult.failure(notIdentified())
        // The arguments must keep the remote data source's parameter order. The encrypted info is
        // null until an entry exists for this action type. An unset app id is sent as an empty
        // string, and the visitor info as an empty JSON object.
        val response = triggersRemoteDataSource.initiateTrigger(
            screenName,
            commonPreferencesLocalDataSource.getAppId().orEmpty(),
            avuid,
            actionType.value,
            getEncryptedVisitorInfo(actionType),
            pageTitle,
            commonPreferencesLocalDataSource.getSDKLanguage(),
            commonPreferencesLocalDataSource.getVisitorName(),
            commonPreferencesLocalDataSource.getVisitorEmail(),
            commonPreferencesLocalDataSource.getVisitorPhone(),
            customActionName,
            JsonObject(),
        )
        if (!response.isSuccess) {
            return response.failureResult()
        }
        // With no trigger, the message is set to NoTriggerAvailable's.
        // invokeStartChatCallbackFailure compares messages, so it maps this case to the public
        // NoTriggerAvailable instead of UnknownError.
        val trigger = response.data?.toDomainEntity(DataModule.gson)
            ?: return SalesIQResult.failure(SalesIQResult.Error(message = SalesIQError.NoTriggerAvailable.message))
        return SalesIQResult.success(trigger)
    }

    /**
     * Acknowledges a shown trigger; on success the data is the visitor info the service sends
     * back. A refused acknowledgement tells the chat screen (triggered_chat with update_as_failed)
     * so that it stops waiting for the bot of the custom acknowledgement key.
     */
    suspend fun updateTriggerToServer(attender: String?, triggerId: String?, encryptedVisitorInfo: String?): SalesIQResult<String?> {
        val (screenName, avuid) = visitorIds() ?: return SalesIQResult.failure(notIdentified())
        // Nulls become empty strings, because the acknowledge payload's fields are non-null.
        val response = triggersRemoteDataSource.updateTrigger(
            screenName,
            avuid,
            attender.orEmpty(),
            triggerId.orEmpty(),
            encryptedVisitorInfo.orEmpty(),
        )
        if (!response.isSuccess) {
            // The local broadcast reaches only receivers in this process. It is sent before the
            // failure is returned.
            LocalBroadcastManager.getInstance(application).sendBroadcast(
                Intent("receivelivechat").apply {
                    putExtra("message", "triggered_chat")
                    putExtra("update_as_failed", true)
                    // The key is read from TriggersHelper at the moment of failure.
                    putExtra("acknowledgement_key", TriggersHelper.getCustomAcknowledgementKey())
                },
            )
            return response.failureResult()
        }
        // A success can still carry null when the service sends no data.
        return SalesIQResult.success(response.data?.encryptedVisitorInfo)
    }

    /** Asks the service for the trigger it holds for the visitor. */
    suspend fun initiateVTSTrigger(): SalesIQResult<VTSTriggerResponse> {
        val (screenName, avuid) = visitorIds() ?: return SalesIQResult.failure(notIdentified())
        val response = triggersRemoteDataSource.initiateVTSTrigger(screenName, avuid)
        if (!response.isSuccess) {
            return response.failureResult()
        }
        // A service with nothing pending answers with no data, which gets the same
        // NoTriggerAvailable message.
        val data = response.data
            ?: return SalesIQResult.failure(SalesIQResult.Error(message = SalesIQError.NoTriggerAvailable.message))
        return SalesIQResult.success(data)
    }

    /**
     * A missing value, or one fromJsonSafe gives null for, yields an empty object, so lookups find
     * nothing.
     */
    private fun storedEncryptedVisitorInfo(): JsonObject =
        DataModule.gson.fromJsonSafe(
            DataModule.getSharedPreferences()?.getString(TRIGGER_ENCRYPTED_VISITOR_INFO, null),
            JsonObject::class.java,
        ) ?: JsonObject()

    /**
     * If {"landed_on_app":"abc"} is stored, LandedOnApp gives "abc", while Clicked or a null
     * action type gives null.
     */
    fun getEncryptedVisitorInfo(actionType: ActionType?): String? =
        actionType?.let { storedEncryptedVisitorInfo().get(it.value)?.asString }

    suspend fun updateEncryptedVisitorInfo(actionType: ActionType?, value: String?) {
        actionType ?: return
        // The whole object is read, changed and written back, so entries of other action types are
        // kept.
        val stored = storedEncryptedVisitorInfo().apply { addProperty(actionType.value, value) }
        // apply() writes in the background. Without shared preferences, nothing is stored.
        DataModule.getSharedPreferences()?.edit()?.putString(TRIGGER_ENCRYPTED_VISITOR_INFO, stored.toString())?.apply()
    }

    companion object {
        private const val TRIGGER_ENCRYPTED_VISITOR_INFO =
            CommonPreferencesLocalDataSource.SharedPreferenceKeys.TriggerEncryptedVisitorInfo
        private var instance: TriggersRepository? = null
        private val lock = Any()

        /**
         * The lock keeps two first callers from building two instances. Later calls ignore their
         * application argument.
         */
        internal fun getInstance(application: Application): TriggersRepository = synchronized(lock) {
            instance ?: TriggersRepository(application).also { instance = it }
        }
    }
}
