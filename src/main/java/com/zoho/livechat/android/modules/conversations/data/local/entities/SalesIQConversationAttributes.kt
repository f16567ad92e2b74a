package com.zoho.livechat.android.modules.conversations.data.local.entities

import com.zoho.livechat.android.SIQDepartment

/**
 * Data-layer copy of the conversation attributes; the encoded picture is kept as
 * encodeDisplayPicture.
 */
data class SalesIQConversationAttributes(
    val name: String? = null,
    val additionalInfo: String? = null,
    val displayPicture: Any? = null,
    val encodeDisplayPicture: String? = null,
    val departments: List<SIQDepartment>? = null,
)
