package com.zoho.salesiqembed.ktx

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Base64

import com.zoho.livechat.android.provider.MobilistenInitProvider

import java.io.ByteArrayOutputStream

/**
 * Extension function to convert a regular [String] to a [Base64String].
 *
 * This is useful when you want to mark or wrap a string as containing Base64-encoded data
 * for improved type-safety and readability.
 *
 * @return A [Base64String] instance containing this string as its value.
 */
fun String.asBase64String() = Base64String(this)

/**
 * Converts a [Base64String] to a [Bitmap].
 *
 * This function attempts to decode the Base64 string directly into a Bitmap.
 * If that fails, it tries decoding with URL_SAFE as a fallback.
 *
 * @receiver A [Base64String] containing Base64-encoded image data.
 * @return A [Bitmap] if decoding is successful, or null if it fails.
 */
fun Base64String.toBitmap(): Bitmap? {
    //Convert Base64 String to Bitmap
    var bitmap: Bitmap? = null
    // Any failure of the DEFAULT decode, such as IllegalArgumentException for malformed Base64, is
    // swallowed so the URL_SAFE pass still runs.
    runCatching {
        bitmap = Base64.decode(value, Base64.DEFAULT).let { imageBytes ->
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        }
    }
   // Reached when the DEFAULT pass threw or BitmapFactory could not decode its bytes.
   if (bitmap == null) {
       bitmap = Base64.decode(value, Base64.URL_SAFE).let { imageBytes ->
               BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes?.size.orZero())
           }
   }
    return bitmap
}

/**
 * Converts a [Bitmap] to a [Base64String].
 *
 * The bitmap is compressed to JPEG format with 100% quality
 * and then encoded as a Base64 string with the DEFAULT flag.
 *
 * @receiver A [Bitmap] to convert.
 * @return A [Base64String] representation of the bitmap.
 */
fun Bitmap.toBase64String(): Base64String? {
    val byteArrayOutputStream = ByteArrayOutputStream()
    // JPEG has no alpha channel, so transparent pixels do not survive this conversion. Quality 100
    // keeps compression loss as low as possible.
    compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
    val byteArray = byteArrayOutputStream.toByteArray()
    return Base64.encodeToString(byteArray, Base64.DEFAULT)?.asBase64String()
}

/**
 * Applies a Gaussian blur effect to the [Bitmap].
 *
 * This function uses RenderScript's [ScriptIntrinsicBlur] under the hood,
 * and requires access to a valid [Context], obtained statically via
 * [MobilistenInitProvider.application].
 *
 * Blur radius is clamped between 1 and 25 (as required by RenderScript).
 *
 * @receiver The original [Bitmap] to apply the blur to.
 * @param radius The blur radius (1-25). Higher values result in more blur.
 * @return A blurred [Bitmap], or null if the context is unavailable or the receiver is null.
 */
fun Bitmap?.applyBlur(radius: Int): Bitmap? {
    // Without an application context nothing is blurred, and null is returned even for a non-null
    // receiver.
    val context = MobilistenInitProvider.application() ?: return null
    return renderScriptBlur(this, context, radius.toFloat())
}

private fun renderScriptBlur(
    inputBitmap: Bitmap?,
    context: Context,
    radius: Float
): Bitmap? {
    if (inputBitmap == null) return null
    // The blur writes its result into this mutable ARGB_8888 copy, which matches the four-byte
    // U8_4 element used below. The caller's bitmap is not modified.
    val bitmap: Bitmap = inputBitmap.copy(Bitmap.Config.ARGB_8888, true)
    val renderScript = RenderScript.create(context)
    // ScriptIntrinsicBlur accepts radii only up to 25, so the radius is clamped: 0 becomes 1 and
    // 40 becomes 25.
    val blurRadius: Float = when {
        radius < 1f -> 1f
        radius > 25f -> 25f
        else -> radius
    }

    val input = Allocation.createFromBitmap(
        renderScript,
        bitmap,
        Allocation.MipmapControl.MIPMAP_FULL,
        Allocation.USAGE_SHARED
    )
    val output = Allocation.createTyped(renderScript, input.type)
    val scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
    scriptIntrinsicBlur.setInput(input)
    scriptIntrinsicBlur.setRadius(blurRadius)
    scriptIntrinsicBlur.forEach(output)
    output?.copyTo(bitmap)
    renderScript?.destroy()
    input.destroy()
    output.destroy()
    return bitmap
}

/**
 * Converts a [Bitmap] to a byte array using PNG format.
 *
 * The image is compressed with 100% quality and written to a [ByteArrayOutputStream].
 *
 * @receiver A [Bitmap] to be converted.
 * @return A byte array containing the compressed bitmap.
 */
fun Bitmap.toByteArray(): ByteArray {
    return ByteArrayOutputStream().apply {
        // PNG is lossless, so the encoder ignores the quality argument and keeps transparency.
        compress(Bitmap.CompressFormat.PNG, 100, this)
    }.toByteArray()
}
