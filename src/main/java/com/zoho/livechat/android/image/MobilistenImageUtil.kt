package com.zoho.livechat.android.image

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.zoho.salesiqembed.ktx.dpToPx

internal object MobilistenImageUtil {

    /**
     * Loads the image at [url] into [imageView], cropped to fill it with corners of [radius] dp.
     */
    @JvmStatic
    fun loadImage(imageView: ImageView, url: String, radius: Float) {
        Glide.with(imageView)
            .load(url)
            .transform(CenterCrop(), RoundedCorners(radius.dpToPx().coerceAtLeast(1)))
            .into(imageView)
    }
}
