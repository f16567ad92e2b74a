/*
 * Talks to the chat service's call endpoints and mirrors their answers on the device. Every
 * request goes through request, which needs the stored screen name and unwraps the response
 * envelope. Every conversation returned is stored by store as a Call-type chat before callers see
 * it. The preferences and the event handler are looked up on each use through
 * MobilistenInitProvider, so before the Application is known requests fail as "Visitor not
 * identified yet" and media events are not dispatched. Actions on a call's media are followed by a
 * fresh read of the call, so the stored copy follows the service.
 */
package com.zoho.livechat.android.modules.calls.data.repositories

import com.google.gson.JsonObject
import com.zoho.livechat.android.SIQDepartment
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.calls.data.model.MediaResponse
import com.zoho.livechat.android.modules.calls.data.remote.CallsApiService
import com.zoho.livechat.android.modules.calls.data.remote.wms.CallsEventHandler
import com.zoho.livechat.android.modules.calls.domain.BaseCallsRepository
import com.zoho.livechat.android.modules.calls.domain.entities.Media
import com.zoho.livechat.android.modules.calls.domain.entities.MediaAction
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.data.remote.responses.toError
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource
import com.zoho.livechat.android.modules.conversations.data.remote.entities.ConversationResponse
import com.zoho.livechat.android.modules.conversations.data.remote.entities.ConversationsApiResponse
import com.zoho.livechat.android.modules.conversations.data.remote.services.ConversationsApiService
import com.zoho.livechat.android.modules.conversations.data.repositories.mappers.toSalesIQChat
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.zsiqcore.av.listeners.ZSIQAVStartCallListener
import com.zoho.zsiqcore.av.model.ZSIQAVRtcpData
import com.zoho.zsiqcore.av.model.enumTypes.CallAction
import retrofit2.Response

/**
 * The visitor's calls: call conversations and their media on the chat service, kept on the device
 * as Call-type chats through CursorUtility.
 */
internal class CallsRepository private constructor() : BaseCallsRepository {

    /**
     * Re-evaluated on every access; it is null until MobilistenInitProvider has the Application,
     * which makes request fail and leaves preference-based payload fields null.
     */
    private val commonPreferencesLocalDataSource: CommonPreferencesLocalDataSource?
        get() = MobilistenInitProvider.application()?.let { CommonPreferencesLocalDataSource.getInstance(it) }
    private val callsApiService: CallsApiService
        get() = DataModule.retrofit.create(CallsApiService::class.java)
    /**
     * Null before the Application is known, in which case store skips the media event.
     */
    private val callsEventHandler: CallsEventHandler?
        get() = MobilistenInitProvider.application()?.let { CallsEventHandler.getInstance(it) }

    /** The answer's data; a failure carries the HTTP code and the service's message. */
    private suspend fun <T> request(call: suspend (screenName: String) -> Response<ConversationsApiResponse<T>>): SalesIQResult<T> {
        val screenName = commonPreferencesLocalDataSource?.getScreenName()
            ?: return SalesIQResult.failure(SalesIQResult.Error(message = "Visitor not identified yet"))
        return try {
            val response = call(screenName)
            val data = response.body()?.data
            // A successful HTTP status whose body has no data still fails: a 200 with "data"
            // absent gives a failure with code 200.
            if (response.isSuccessful && data != null) {
                SalesIQResult.success(data)
            } else {
                // In this branch the code is always the HTTP status; the message is whatever
                // response.toError reads from the error body with the shared Gson.
                SalesIQResult.failure(SalesIQResult.Error(code = response.code(), message = response.toError(DataModule.gson)?.message))
            }
        } catch (e: Exception) {
            // Only exceptions are turned into failures here; a thrown Error is not caught.
            LiveChatUtil.log(e)
            SalesIQResult.failure(SalesIQResult.Error(message = e.message))
        }
    }

    /**
     * Stores the service's call conversation over the one stored under the same id, then hands
     * its media, the call's last event, to CallsEventHandler (the module has no socket to bring
     * it). The conversation is returned as the service has it.
     */
    private suspend fun store(response: ConversationResponse): SalesIQChat {
        // The stored chat is looked up by the acknowledgement key when the response has one, else
        // by the service id, and passed to toSalesIQChat (null when nothing is stored).
        val chat = response.toSalesIQChat(LiveChatUtil.getChatFromConvID(response.acknowledgementKey ?: response.id))
        chat.type = SalesIQChat.Type.Call
        CursorUtility.syncConversation(chat)
        // Runs after syncConversation, so the handler's own write of the call's status is the last
        // one stored.
        response.media?.let { callsEventHandler?.onCallEvent(it) }
        return chat
    }

    /**
     * Inline so the transform may call suspend functions such as store. Success needs non-null
     * data; otherwise the existing error is passed on and the transform is not run.
     */
    private inline fun <T, R> SalesIQResult<T>.mapData(transform: (T) -> R): SalesIQResult<R> =
        data?.let { SalesIQResult.success(transform(it)) } ?: SalesIQResult.failure(error as SalesIQResult.Error)

    /**
     * Not cached: BrandHelper asks for it again on each check of call availability.
     */
    override suspend fun getConfiguration(): SalesIQResult<JsonObject> = request { callsApiService.getConfiguration(it) }

    override suspend fun startCall(
        acknowledgementKey: String?,
        department: SIQDepartment?,
        name: String?,
        additionalInfo: String?,
    ): SalesIQResult<SalesIQChat> {
        val payload = JsonObject().apply {
            addProperty("acknowledgement_key", acknowledgementKey)
            // The service finds the department by its id, else by its name.
            addProperty("department_id", department?.id ?: department?.name)
            addProperty("visitor_id", commonPreferencesLocalDataSource?.getAVUID())
            // An explicit name wins; otherwise the visitor name stored in preferences is sent.
            addProperty("visitor_name", name ?: commonPreferencesLocalDataSource?.getVisitorName())
            addProperty("additional_info", additionalInfo)
        }
        // On success the created conversation is stored on the device before it is returned.
        return request { callsApiService.startCall(it, payload) }.mapData { store(it) }
    }

    override suspend fun syncCall(id: String): SalesIQResult<SalesIQChat> =
        request { callsApiService.getCall(it, id) }.mapData { store(it) }

    /**
     * Each returned call is stored in list order; an empty list gives a successful empty result
     * and stores nothing.
     */
    override suspend fun syncCalls(): SalesIQResult<List<SalesIQChat>> =
        request { callsApiService.getCalls(it, commonPreferencesLocalDataSource?.getAVUID()) }.mapData { calls -> calls.map { store(it) } }

    override suspend fun initiateCall(
        conversationId: String?,
        attenderName: String?,
        listener: ZSIQAVStartCallListener?,
    ): SalesIQResult<Unit> {
        // Without a conversation id no request is made, but the listener still hears of the
        // failure.
        val result: SalesIQResult<Media> = if (conversationId == null) {
            SalesIQResult.failure(SalesIQResult.Error(message = "No call conversation"))
        } else {
            request { callsApiService.initiateCall(it, conversationId, JsonObject()) }
        }
        val media = result.data
        if (media == null) {
            val error = result.error as SalesIQResult.Error
            listener?.onFailure(error, error.message)
            return SalesIQResult.failure(error)
        }
        val credential = media.rtcpCredential
        // Missing credentials leave the client OTP, user id and conference key null in the data
        // the listener gets.
        listener?.onSuccess(ZSIQAVRtcpData(media.mediaId, credential?.clientOtp, credential?.userId, credential?.conferenceKey))
        return SalesIQResult.success(Unit)
    }

    /** Sends the action on the call's media, then stores the conversation as the action left it. */
    private suspend fun sendAction(conversationId: String?, mediaId: String?, action: String?): SalesIQResult<MediaResponse> {
        // A missing conversation or a missing action never reaches the service.
        if (conversationId == null || action == null) {
            return SalesIQResult.failure(SalesIQResult.Error(message = "No call or action"))
        }
        val payload = JsonObject().apply {
            addProperty("media_id", mediaId)
            addProperty("action", action)
        }
        val result = request { callsApiService.updateAction(it, conversationId, payload) }
        if (result.isSuccess()) {
            // The refresh's own result is not checked; the returned result is the action's, even
            // when the refresh fails.
            syncCall(conversationId)
        }
        return result
    }

    /**
     * CallAction names are sent lower-cased, while updateActivity sends MediaAction names as they
     * stand.
     */
    override suspend fun updateAction(conversationId: String?, mediaId: String?, action: CallAction?): SalesIQResult<MediaResponse> =
        sendAction(conversationId, mediaId, action?.name?.lowercase())

    override suspend fun updateActivity(conversationId: String, mediaId: String?, action: MediaAction): SalesIQResult<MediaResponse> =
        sendAction(conversationId, mediaId, action.name)

    override suspend fun sendReplyMessage(conversationId: String, message: String): SalesIQResult<Unit> {
        val payload = JsonObject().apply { addProperty("text", message) }
        // Goes through ConversationsApiService with the same screen name; mapData drops the
        // answer's data, leaving Unit on success.
        return request { DataModule.retrofit.create(ConversationsApiService::class.java).sendMessage(it, conversationId, payload) }.mapData { }
    }

    companion object {
        private var instance: CallsRepository? = null
        private val lock = Any()

        /**
         * One repository for the process, created by the first caller.
         */
        internal fun getInstance(): CallsRepository = synchronized(lock) {
            instance ?: CallsRepository().also { instance = it }
        }
    }
}
