package com.zoho.livechat.android.ui.activities

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zoho.livechat.android.R
import com.zoho.salesiqembed.ktx.getColorAttribute

/**
 * Base of the module's screens: they take the module's theme, or the one an app chose for them.
 */
open class SalesIQBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(Companion.themeResId)
        super.onCreate(savedInstanceState)
    }

    /**
     * Colours the status bar with the theme's colorPrimaryVariant and the navigation bar black.
     */
    fun setDefaultStatusAndNavigationColor() {
        window?.statusBarColor = getColorAttribute(com.google.android.material.R.attr.colorPrimaryVariant)
        window?.navigationBarColor = Color.BLACK
    }

    companion object {
        /**
         * The theme of the module's screens; ZohoSalesIQ.setTheme replaces it. The getter is renamed
         * on the JVM, as Android's ContextThemeWrapper has a getThemeResId() of its own.
         */
        @JvmStatic
        @get:JvmName("getSalesIQThemeResId")
        var themeResId: Int = R.style.Theme_SalesIQ_Light
    }
}
