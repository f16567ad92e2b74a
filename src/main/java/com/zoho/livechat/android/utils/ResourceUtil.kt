package com.zoho.livechat.android.utils

import android.content.Context
import androidx.annotation.AttrRes
import com.zoho.salesiqembed.ktx.getColorAttribute

internal object ResourceUtil {

    /** The theme's accent (colorAccent, which MaterialComponents maps to the secondary colour). */
    @JvmStatic
    fun fetchAccentColor(context: Context?): Int = getColorAttribute(context, androidx.appcompat.R.attr.colorAccent)

    /** The colour the context's theme gives [attr]; 0 without a context or when it is undefined. */
    @JvmStatic
    fun getColorAttribute(context: Context?, @AttrRes attr: Int): Int = context?.getColorAttribute(attr) ?: 0
}
