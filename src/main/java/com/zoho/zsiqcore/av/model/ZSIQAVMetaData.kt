package com.zoho.zsiqcore.av.model

/**
 * What the AV library needs to open a call: the conversation it belongs to and the screen title.
 */
data class ZSIQAVMetaData(
    val conversationId: String?,
    val title: String? = null
)
