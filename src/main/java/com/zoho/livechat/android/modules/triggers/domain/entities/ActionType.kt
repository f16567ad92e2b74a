package com.zoho.livechat.android.modules.triggers.domain.entities

/** What the visitor did that a trigger rule can react to, with the value the service uses. */
enum class ActionType(val value: String) {
    LandedOnApp("landed_on_app"),
    AccessedAnyPageOnApp("accessed_any_page_on_app"),
    Clicked("clicked"),
    PerformedCustomAction("performed_custom_action");

    companion object {
        @JvmStatic
        fun from(value: String?): ActionType? = values().firstOrNull { it.value == value }
    }
}
