/*
 * Immutable department record with id, names, availability, engagement, queue sizes and
 * communication mode. Secondary constructors build one from a communication mode plus an optional
 * id or name.
 */
package com.zoho.livechat.android

import com.zoho.livechat.android.modules.conversations.models.CommunicationMode

data class SIQDepartment(
    val id: String?,
    val name: String?,
    val available: Boolean? = false,
    val displayName: String? = null,
    val isEngaged: Boolean = false,
    val queueSize: Long = 0,
    val currentQueueSize: Long = 0,
    val communicationMode: CommunicationMode? = null
) {

    /**
     * Unlike the primary default of false, this sets available to null; isEngaged stays false and
     * both queue sizes stay 0.
     */
    constructor(
        id: String? = null,
        name: String? = null,
        communicationMode: CommunicationMode
    ) : this(
        id = id,
        name = name,
        communicationMode = communicationMode,
        available = null,
        displayName = null,
    )

    /**
     * Fixes id to null, so only name and communicationMode carry values and available is null.
     */
    constructor(name: String? = null, communicationMode: CommunicationMode) : this(
        id = null,
        name = name,
        communicationMode = communicationMode,
        available = null,
        displayName = null,
    )


}
