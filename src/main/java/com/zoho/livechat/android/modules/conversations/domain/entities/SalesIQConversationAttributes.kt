package com.zoho.livechat.android.modules.conversations.domain.entities

import com.zoho.livechat.android.SIQDepartment

/**
 * Attributes given for a new conversation: the visitor's name, extra information, a display picture
 * (as given, and Base64-encoded) and the departments to route to.
 */
data class SalesIQConversationAttributes(
    val name: String? = null,
    val additionalInfo: String? = null,
    val displayPicture: Any? = null,
    val encodedDisplayPicture: String? = null,
    val departments: List<SIQDepartment>? = null,
)
