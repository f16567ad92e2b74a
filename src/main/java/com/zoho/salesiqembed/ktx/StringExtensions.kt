package com.zoho.salesiqembed.ktx

/**
 * True when the string is neither null nor empty (blank counts as not empty).
 */
fun CharSequence?.isNotNullAndEmpty(): Boolean = !isNullOrEmpty()

/**
 * True when the text holds an emoji (pictographs, symbols and dingbats blocks).
 */
fun String.containsReactions(): Boolean = codePoints().anyMatch { codePoint ->
    codePoint in 0x1F000..0x1FAFF || codePoint in 0x2600..0x27BF
}
