/*
 * Converts a remote trigger response into the domain Trigger. Delay, encrypted visitor info and
 * matched rule id are copied as they are, while params, type, visitor info and action are each
 * parsed from their JSON with the given Gson.
 */
package com.zoho.livechat.android.modules.triggers.data.repository.mappers

import com.google.gson.Gson
import com.zoho.livechat.android.modules.triggers.data.remote.entities.TriggerResponse
import com.zoho.livechat.android.modules.triggers.domain.entities.Trigger
import com.zoho.salesiqembed.ktx.fromJsonSafe

fun TriggerResponse.toDomainEntity(gson: Gson): Trigger {
    // A null source field stays null through ?.let, so fromJsonSafe only ever sees present values.
    return Trigger(
        delay = delay,
        encryptedVisitorInfo = encryptedVisitorInfo,
        matchedRuleId = matchedRuleId,
        params = params?.let { gson.fromJsonSafe(it, Trigger.Params::class.java) },
        type = type?.let { gson.fromJsonSafe(it, Trigger.Type::class.java) },
        visitorInfo = visitorInfo?.let { gson.fromJsonSafe(it, Trigger.VisitorInfo::class.java) },
        action = action?.let { gson.fromJsonSafe(it, Trigger.Action::class.java) }
    )
}
