/*
 * Keeps one SQLiteOpenHelper per process over the user database. It is created on the first
 * getInstance call and reused afterwards. Its single FormsDao shares that helper, so onCreate
 * creates the forms table, and on any version change onUpgrade drops and rebuilds it, losing every
 * stored form.
 */
package com.zoho.livechat.android.modules.brand.data.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zoho.livechat.android.modules.brand.data.local.dao.FormsDao
import com.zoho.livechat.android.provider.MobilistenInitProvider

/**
 * The module's per-user SQLite database (file siq_user.db), opened on the Application that
 * MobilistenInitProvider keeps.
 */
internal class UserDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Created on first use, so every caller of formsDao() shares one DAO bound to this helper.
     */
    private val formsDao by lazy { FormsDao(this) }

    fun formsDao(): FormsDao = formsDao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(FormsDao.CREATE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS ${FormsDao.TABLE}")
        onCreate(db)
    }

    companion object {
        private const val DATABASE_NAME = "siq_user.db"
        private const val DATABASE_VERSION = 1
        private var instance: UserDatabase? = null
        private val lock = Any()

        /**
         * Throws until the Application is known to MobilistenInitProvider.
         */
        internal fun getInstance(): UserDatabase = synchronized(lock) {
            instance ?: UserDatabase(MobilistenInitProvider.application()!!).also { instance = it }
        }
    }
}
