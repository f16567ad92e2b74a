package com.zoho.livechat.android.modules.brand.data.local.entities

/**
 * A stored pre-chat form: the form JSON of one brand status (Online, Offline, CallOnline,
 * CallOffline) for the department it was synced for.
 */
internal data class FormEntity(
    val brandStatusType: String,
    val departmentId: String?,
    val form: String,
    val syncTime: Long,
)
