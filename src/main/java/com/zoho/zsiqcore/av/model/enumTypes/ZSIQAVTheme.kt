package com.zoho.zsiqcore.av.model.enumTypes

/**
 * Theme of the call screen.
 */
enum class ZSIQAVTheme {
    LIGHT,
    DARK
}
