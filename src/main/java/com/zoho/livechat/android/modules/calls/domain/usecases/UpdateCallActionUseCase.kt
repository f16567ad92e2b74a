/*
 * Sends a call action for a media session to the repository and, only for INVITE, updates the
 * shared call helper with the result. A successful invite sets the call state to RINGING and shows
 * a waiting message. A failed invite reports the call as failed. Other actions go straight
 * through, and the repository result is returned unchanged.
 */
package com.zoho.livechat.android.modules.calls.domain.usecases

import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.calls.data.model.MediaResponse
import com.zoho.livechat.android.modules.calls.domain.BaseCallsRepository
import com.zoho.livechat.android.modules.calls.domain.ZSIQAVCallHelper
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.ui.utils.CommonUtil
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.zsiqcore.av.model.enumTypes.CallAction
import com.zoho.zsiqcore.av.model.enumTypes.CallState

internal class UpdateCallActionUseCase(
    private val repository: BaseCallsRepository,
) {
    suspend operator fun invoke(
        callAction: CallAction?, conversationId: String?, mediaId: String?
    ): SalesIQResult<MediaResponse> {
        val result = repository.updateAction(conversationId, mediaId, callAction)
        if (result.isSuccess()) {
            if (callAction == CallAction.INVITE) {
                ZSIQAVCallHelper.currentCallState = CallState.RINGING
                // The channel's configured waiting text is used when it is not empty. Otherwise
                // the bundled string resource is used, and the message is empty if no application
                // is available.
                ZSIQAVCallHelper.updateInfoMessage(
                    CommonUtil.getChannel()?.callConfigurations?.messages?.waiting?.takeIf { it.isNotEmpty() }
                        ?: MobilistenInitProvider.application()
                            ?.getString(R.string.siq_call_waiting_for_response).orEmpty()
                )
            }
        }
        if (!result.isSuccess()) {
            if (callAction == CallAction.INVITE) {
                ZSIQAVCallHelper.updateCallFailed(
                    "Call invitation failed",
                    "Call invitation failed"
                )
            }
        }
        return result
    }
}
