/*
 * Stateless mapper that copies a conversation's operation into status and returns the same mutated
 * object. If operation is absent or unreadable, the object is left unchanged.
 */
package com.zoho.livechat.android.modules.calls.data.remote.wms

import com.google.gson.JsonObject
import com.zoho.salesiqembed.ktx.asStringSafe

internal object CallsEventHandlerOperationMapper : (JsonObject) -> JsonObject {
    override fun invoke(conversation: JsonObject): JsonObject {
        conversation.get("operation")?.asStringSafe()?.let {
            conversation.addProperty("status", it)
        }
        return conversation
    }
}
