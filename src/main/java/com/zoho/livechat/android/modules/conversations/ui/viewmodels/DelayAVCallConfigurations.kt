/*
 * Turns the audio/video call configuration off, suspends for six seconds, then turns it back on.
 */
package com.zoho.livechat.android.modules.conversations.ui.viewmodels

import com.zoho.livechat.android.modules.calls.domain.ZSIQAVCallHelper
import kotlinx.coroutines.delay

private suspend fun delayAVCallConfigurations() {
    ZSIQAVCallHelper.updateConfigurations(isEnabled = false)
    delay(6000)
    ZSIQAVCallHelper.updateConfigurations(isEnabled = true)
}
