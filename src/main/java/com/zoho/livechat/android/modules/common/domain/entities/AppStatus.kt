package com.zoho.livechat.android.modules.common.domain.entities

/** Availability of the brand's chat and call operators; each has its own pre-chat form. */
enum class AppStatus {
    Online,
    Offline,
    CallOnline,
    CallOffline,
}
