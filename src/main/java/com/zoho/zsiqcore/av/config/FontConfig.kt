package com.zoho.zsiqcore.av.config

import com.zoho.zsiqcore.av.model.enumTypes.FontType

/**
 * Fonts of the call screen; a null font keeps the library's own.
 */
data class FontConfig(
    val regular: FontType.RobotRegular? = null,
    val medium: FontType.RobotMedium? = null
)
