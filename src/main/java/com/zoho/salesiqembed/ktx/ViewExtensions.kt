package com.zoho.salesiqembed.ktx

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * The colour the theme gives [attr]; 0 when the theme does not define it.
 */
fun Context.getColorAttribute(@AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    if (!theme.resolveAttribute(attr, typedValue, true)) {
        return 0
    }
    return if (typedValue.resourceId != 0) ContextCompat.getColor(this, typedValue.resourceId) else typedValue.data
}

/**
 * A background of [color] with the corner [radii] (8 values, as GradientDrawable takes them) that
 * ripples when touched.
 */
fun View.setRippleDrawable(color: Int, radii: FloatArray) {
    val content = GradientDrawable().apply {
        setColor(color)
        cornerRadii = radii
    }
    val mask = GradientDrawable().apply {
        setColor(Color.WHITE)
        cornerRadii = radii
    }
    background = RippleDrawable(ColorStateList.valueOf(0x33000000), content, mask)
}

/**
 * Sets the subtitle from [res] in the regular sans-serif face.
 */
fun Toolbar.setSubTitleWithTypeface(@StringRes res: Int) {
    subtitle = context.getString(res)
    for (index in 0 until childCount) {
        (getChildAt(index) as? TextView)?.takeIf { it.text == subtitle }?.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
    }
}
