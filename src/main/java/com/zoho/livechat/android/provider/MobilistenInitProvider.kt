package com.zoho.livechat.android.provider

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource.SharedPreferenceKeys
import java.util.UUID

/**
 * Declared in the manifest so that it is created before Application.onCreate: it keeps the
 * Application for the module's code that has no Context at hand. It serves no data.
 */
class MobilistenInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        (context?.applicationContext as? Application)?.let { setApplicationIfAbsent(it) }
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        @Volatile
        private var application: Application? = null
        private val lock = Any()

        /**
         * The provider gives the Application at process start, and MobilistenApplication gives it
         * again in case an app removed the provider from its manifest; both give the same object,
         * which is kept. A different one can only come from a new start of the app in the same
         * runtime, so it replaces the old one.
         */
        @JvmStatic
        fun setApplicationIfAbsent(application: Application) = synchronized(lock) {
            if (this.application !== application) {
                this.application = application
                identifyVisitor(application)
            }
        }

        /**
         * The visitor is known to the chat service by the app's screen name (its package) and a
         * visitor id made on first start; both are kept in the module's preferences.
         */
        private fun identifyVisitor(application: Application) {
            val preferences = DataModule.getSharedPreferences() ?: return
            preferences.edit().apply {
                if (preferences.getString(SharedPreferenceKeys.ScreenName, null) == null) putString(SharedPreferenceKeys.ScreenName, application.packageName)
                if (preferences.getString(SharedPreferenceKeys.Avuid, null) == null) putString(SharedPreferenceKeys.Avuid, UUID.randomUUID().toString())
            }.commit()
        }

        @JvmStatic
        fun application(): Application? = application
    }
}
