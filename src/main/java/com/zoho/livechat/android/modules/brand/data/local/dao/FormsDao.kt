/*
 * Maps FormEntity to and from rows of the forms table through the helper it is given, opening the
 * writable database for inserts and the readable one for lookups. Rows are keyed by brand status
 * type, so writing a form for a type already stored replaces that row rather than adding a second
 * one.
 */
package com.zoho.livechat.android.modules.brand.data.local.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zoho.livechat.android.modules.brand.data.local.entities.FormEntity

/**
 * Reads and writes the forms table of UserDatabase; one row per brand status type, a new form
 * replacing the old one.
 */
internal class FormsDao(private val database: SQLiteOpenHelper) {

    fun insertForm(formEntity: FormEntity) {
        val values = ContentValues().apply {
            put(COLUMN_BRAND_STATUS_TYPE, formEntity.brandStatusType)
            put(COLUMN_DEPARTMENT_ID, formEntity.departmentId)
            put(COLUMN_FORM, formEntity.form)
            put(COLUMN_SYNC_TIME, formEntity.syncTime)
        }
        // CONFLICT_REPLACE works against the brand_status_type primary key: storing an Offline
        // form twice leaves a single Offline row holding the later form, department and sync time.
        database.writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Throws NoSuchElementException when no form is stored for the type.
     */
    fun getForm(brandStatusType: String): FormEntity {
        // Null columns selects every column; since the type is the primary key, at most one row
        // matches, and only the first row is read.
        database.readableDatabase.query(
            TABLE, null, "$COLUMN_BRAND_STATUS_TYPE = ?", arrayOf(brandStatusType), null, null, null,
        ).use { cursor ->
            if (!cursor.moveToFirst()) {
                throw NoSuchElementException("No form stored for $brandStatusType")
            }
            return FormEntity(
                brandStatusType = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BRAND_STATUS_TYPE)),
                departmentId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DEPARTMENT_ID)),
                form = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FORM)),
                syncTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_SYNC_TIME)),
            )
        }
    }

    companion object {
        internal const val TABLE = "siq_forms"
        private const val COLUMN_BRAND_STATUS_TYPE = "brand_status_type"
        private const val COLUMN_DEPARTMENT_ID = "department_id"
        private const val COLUMN_FORM = "form"
        private const val COLUMN_SYNC_TIME = "sync_time"

        internal const val CREATE_TABLE = "CREATE TABLE $TABLE ($COLUMN_BRAND_STATUS_TYPE TEXT PRIMARY KEY, " +
            "$COLUMN_DEPARTMENT_ID TEXT, $COLUMN_FORM TEXT NOT NULL, $COLUMN_SYNC_TIME INTEGER NOT NULL)"
    }
}
