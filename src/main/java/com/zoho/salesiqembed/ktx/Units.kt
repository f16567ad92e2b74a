package com.zoho.salesiqembed.ktx

/** Base64-encoded data held as text. */
@JvmInline
value class Base64String(val value: String)

/** A length in density-independent pixels. */
@JvmInline
value class Dp(val value: Number)

/** A text size in scale-independent pixels. */
@JvmInline
value class Sp(val value: Number)
