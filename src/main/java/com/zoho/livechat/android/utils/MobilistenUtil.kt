package com.zoho.livechat.android.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zoho.livechat.android.provider.MobilistenInitProvider

internal object MobilistenUtil {

    /**
     * Shows a short toast on the main thread; nothing for a null or empty message or before the
     * module knows its Application.
     */
    @JvmStatic
    fun showToast(message: String?) {
        val application = MobilistenInitProvider.application()
        if (message.isNullOrEmpty() || application == null) {
            return
        }
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(application, message, Toast.LENGTH_SHORT).show()
        }
    }
}
