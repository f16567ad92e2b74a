/*
 * Pairs a required dark-theme flag with an optional Theme, which is null when not given.
 */
package com.zoho.zsiqcore.av.config

data class StatusBarConfig(
    val isDarkTheme: Boolean,
    val theme: Theme? = null
) {
    data class Theme(
        val background: Long,
        val textColor: Long,
        val muteIcon: Long
    )
}
