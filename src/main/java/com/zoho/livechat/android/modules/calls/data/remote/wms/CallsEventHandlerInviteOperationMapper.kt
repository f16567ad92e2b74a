/*
 * Rewrites an invite's conversation JSON in place. It copies operation into status and records who
 * started it, based on the response.
 */
package com.zoho.livechat.android.modules.calls.data.remote.wms

import com.google.gson.JsonObject
import com.zoho.livechat.android.modules.calls.data.model.MediaResponse
import com.zoho.salesiqembed.ktx.asStringSafe

internal class CallsEventHandlerInviteOperationMapper(
    private val response: MediaResponse,
) : (JsonObject) -> JsonObject {
    override fun invoke(conversation: JsonObject): JsonObject {
        // Status is written only when operation exists and asStringSafe yields a value. Otherwise
        // any existing status stays as it was.
        conversation.get("operation")?.asStringSafe()?.let {
            conversation.addProperty("status", it)
        }
        // Only true gives "visitor". Both false and null give "operator".
        conversation.addProperty("initiated_by", if (response.performedByVisitor == true) "visitor" else "operator")
        return conversation
    }
}
