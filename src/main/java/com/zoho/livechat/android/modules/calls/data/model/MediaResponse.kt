package com.zoho.livechat.android.modules.calls.data.model

import androidx.annotation.Keep

/**
 * A call's media as the chat service reports it, after an action or in a call event.
 */
@Keep
internal data class MediaResponse(
    val operation: String?,
    val conversationId: String?,
    val performedByVisitor: Boolean?,
    val operationalUser: OperationalUser?
) {

    @Keep
    data class OperationalUser(
        val id: String?
    )
}
