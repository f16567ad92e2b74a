/*
 * Describes one media session in a conversation, with its RTCP credentials nested inside. Every
 * field is nullable, so code that reads it must handle missing values.
 */
package com.zoho.livechat.android.modules.calls.domain.entities

import androidx.annotation.Keep

@Keep
internal data class Media(
    val operation: String?,
    val type: String?,
    val mode: String?,
    val recordingType: String?,
    val mediaId: String?,
    val conversationId: String?,
    val rtcpCredential: RTCPCredential?
) {

    @Keep
    data class RTCPCredential(
        val clientOtp: String?,
        val userId: String?,
        val conferenceKey: String?
    )
}
