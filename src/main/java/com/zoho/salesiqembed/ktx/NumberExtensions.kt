package com.zoho.salesiqembed.ktx

import android.content.res.Resources
import android.util.TypedValue

/**
 * Converts a [Number] to [Dp] (density-independent pixels).
 *
 * Usage:
 * ```
 * val size = 16.dp // returns Dp(16)
 * ```
 *
 * This provides a more readable and expressive way to deal with dp values in KTX-style code.
 */
internal val Number.dp: Dp
    get() = Dp(this)

/**
 * Converts a [Number] to [Sp] (scale-independent pixels).
 *
 * Usage:
 * ```
 * val textSize = 14.sp // returns Sp(14)
 * ```
 *
 * This is especially useful for setting text sizes in a resolution-independent way.
 */
internal val Number.sp: Sp
    get() = Sp(this)

/**
 * Converts a dp (device-independent pixel) value to px (raw pixels) based on the system's screen density.
 * This is especially used when an absolute physical pixel value is required (like setting a view width/height).
 */
public fun Float.dpToPx(): Int {
    // Resources.getSystem() reflects system display metrics, not the app's own configuration
    // overrides.
    val metrics = Resources.getSystem().displayMetrics
    // toInt truncates toward zero: 10.5 dp at density 2.625 gives 27.5625, which is returned as
    // 27.
    return (this * metrics.density).toInt()
}

/**
 * Converts a dp value to pixels in float format.
 */
internal fun Float.dpToPxFloat():Float {
    val metrics = Resources.getSystem().displayMetrics
    // No rounding, so 10.5 dp at density 2.625 stays 27.5625.
    return (this * metrics.density)
}


/**
 * Converts a dp (device-independent pixel) value to px (raw pixels) based on the system's screen density.
 * This is especially used when an absolute physical pixel value is required (like setting a view width/height).
 */

fun Int.dpToPx(): Int {
    val metrics = Resources.getSystem().displayMetrics
    // Truncates like the Float overload: 1 dp at density 1.5 gives 1.
    return (this * metrics.density).toInt()
}

/**
 * Converts a dp value to pixels in float format.
 */
internal fun Int.dpToPxFloat():Float{
    val metrics = Resources.getSystem().displayMetrics
    return (this * metrics.density)
}

/**
 * Converts a sp value to px value using the system's display metrics.
 * Useful when you want to match text size or layout measurement with the user's accessibility settings.
 */
public fun Float.toSp() :Int {
    // COMPLEX_UNIT_SP applies the user's font scale as well as density. At density 3 and font
    // scale 1.3, 14 sp gives 54.6 pixels, truncated to 54.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, this,
        Resources.getSystem().displayMetrics
    ).toInt()
}

/**
 * Converts a scalable pixel (sp) value to pixels in float format.
 *
 * This function uses the system display metrics (not the current configuration).
 * It's helpful when you need precision in float format.
 *
 * Example:
 * ```
 * val textSizeInPixels = 18f.toSpFloat()
 * ```
 *
 * @return The equivalent pixel value as a float.
 */
internal fun Float.toSpFloat() :Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, this,
        Resources.getSystem().displayMetrics
    )
}

/**
 * Converts a sp value to px value using the system's display metrics.
 * Useful when you want to match text size or layout measurement with the user's accessibility settings.
 */
internal fun Int.toSp() :Int {
    // Truncates like the Float overload, so fractional pixels are dropped.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, this.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()
}

/**
 * Converts a scalable pixel (sp) value to pixels in float format. This float value is better for programmatically updating paint objects
 */
internal fun Int.toSpFloat() :Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, this.toFloat(),
        Resources.getSystem().displayMetrics
    )
}
