package com.zoho.salesiqembed.ktx

import android.graphics.Typeface
import android.text.Spannable
import android.text.style.StyleSpan

/*
* Adds an italic span from start to end. End defaults to the text length; if end is null, the span starts and ends at the start index.
* */
fun Spannable?.addItalicSpan(start:  Int = 0, end : Int? = this?.length) : Spannable? {
    return this?.apply {
        // With a null end the span is empty at start. SPAN_EXCLUSIVE_EXCLUSIVE leaves text
        // inserted at either edge unstyled.
        setSpan(StyleSpan(Typeface.ITALIC), start, end?: start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
