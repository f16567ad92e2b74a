package com.zoho.livechat.android.modules.calls.domain.entities

/**
 * What the visitor's call screen did; reported to the chat service for the current call.
 */
internal enum class MediaAction {
    AudioOutgoingUIShown,
    AudioOutgoingUICleared
}
