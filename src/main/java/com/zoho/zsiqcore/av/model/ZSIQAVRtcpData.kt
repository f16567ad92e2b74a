package com.zoho.zsiqcore.av.model

/**
 * Media id and RTCP credentials the AV library connects the call with.
 */
data class ZSIQAVRtcpData(
    val mediaId: String?,
    val clientOtp: String?,
    val userId: String?,
    val conferenceKey: String?
)
