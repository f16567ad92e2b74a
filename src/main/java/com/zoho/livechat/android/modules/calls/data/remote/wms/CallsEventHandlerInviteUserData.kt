/*
 * Fetches the dp for the operational user's id, which is null when there is no user, and stores it
 * through the call helper.
 */
package com.zoho.livechat.android.modules.calls.data.remote.wms

import com.zoho.livechat.android.modules.calls.data.model.MediaResponse
import com.zoho.livechat.android.modules.calls.domain.ZSIQAVCallHelper

internal suspend fun updateInviteUserData(response: MediaResponse) {
    val dp = ZSIQAVCallHelper.getDp(response.operationalUser?.id)
    ZSIQAVCallHelper.updateUserData(dp = dp)
}
