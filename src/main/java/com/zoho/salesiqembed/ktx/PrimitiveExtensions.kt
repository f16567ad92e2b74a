package com.zoho.salesiqembed.ktx

fun Boolean?.orFalse(): Boolean = this ?: false

fun Int?.orZero(): Int = this ?: 0

/**
 * A number as Long, a string holding a whole number as Long; 0 for anything else, null included.
 */
fun Any?.toLongOrZero(): Long = when (this) {
    is Number -> toLong()
    is String -> trim().toLongOrNull() ?: 0L
    else -> 0L
}

/** Same rules as the extension of the same name. */
@JvmName("toLongOrZeroOf")
fun toLongOrZero(value: Any?): Long = value.toLongOrZero()

/**
 * A number as Int, a string holding a whole number in Int range as Int; 0 for anything else.
 */
fun toIntOrZero(value: Any?): Int = when (value) {
    is Number -> value.toInt()
    is String -> value.trim().toIntOrNull() ?: 0
    else -> 0
}

fun isNotNull(value: Any?): Boolean = value != null
