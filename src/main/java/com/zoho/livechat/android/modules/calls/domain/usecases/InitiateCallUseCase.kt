/*
 * Starts a call through the repository and then brings the cached outgoing-call UI flags in line
 * with the result. On success, any UI shown or cleared events flagged in SalesIQCache are passed
 * to ZSIQAVCallHelper as media actions, and each flag is reset after it is sent. On failure, all
 * three outgoing-UI flags are cleared so the next attempt starts with none set. The repository
 * result is returned unchanged.
 */
package com.zoho.livechat.android.modules.calls.domain.usecases

import com.zoho.livechat.android.modules.calls.domain.BaseCallsRepository
import com.zoho.livechat.android.modules.calls.domain.ZSIQAVCallHelper
import com.zoho.livechat.android.modules.calls.domain.entities.MediaAction
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.utils.SalesIQCache
import com.zoho.zsiqcore.av.listeners.ZSIQAVStartCallListener

internal class InitiateCallUseCase(
    private val baseCallsRepository: BaseCallsRepository,
) {
    suspend operator fun invoke(
        conversationId: String?,
        attenderName: String?,
        zsiqavStartCallListener: ZSIQAVStartCallListener?
    ): SalesIQResult<Unit> {
        val result = baseCallsRepository.initiateCall(
            conversationId,
            attenderName,
            zsiqavStartCallListener,
        )
        if (result.isSuccess()) {
            // Shown is checked before cleared, so when both flags are set the helper gets the
            // shown action first and then the cleared action.
            if (SalesIQCache.instance.isOutgoingCallUIShown) {
                ZSIQAVCallHelper.updateCurrentCallActivity(MediaAction.AudioOutgoingUIShown)
                SalesIQCache.instance.isOutgoingCallUIShown = false
            }
            if (SalesIQCache.instance.isOutgoingCallUICleared) {
                ZSIQAVCallHelper.updateCurrentCallActivity(MediaAction.AudioOutgoingUICleared)
                SalesIQCache.instance.isOutgoingCallUICleared = false
            }
        }
        if (!result.isSuccess()) {
            // Only the failure path resets waitingForOutgoingCallUI, and a successful call leaves
            // it unchanged.
            SalesIQCache.instance.waitingForOutgoingCallUI = false
            SalesIQCache.instance.isOutgoingCallUIShown = false
            SalesIQCache.instance.isOutgoingCallUICleared = false
        }
        return result
    }
}
