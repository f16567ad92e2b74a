/*
 * Wraps CommonPreferencesLocalDataSource so callers use PreferenceKey instead of stored names.
 * Every method returns the local source's SalesIQResult unchanged, except getStringSet, which
 * rebuilds it. contains, getBoolean, getInt, putBoolean, putInt and remove first translate the key
 * with getValue. The long, string and string-set methods hand the PreferenceKey itself to the
 * local source.
 */
package com.zoho.livechat.android.modules.commonpreferences.data.repositories

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource
import com.zoho.livechat.android.modules.commonpreferences.data.repositories.mappers.getValue
import com.zoho.livechat.android.modules.commonpreferences.domain.entities.PreferenceKey

/**
 * Preferences by [PreferenceKey]; the local data source sends each key to the plain or the
 * encrypted store. Writes are applied (asynchronous to disk, visible at once).
 */
internal class CommonPreferencesRepository(
    private val localDataSource: CommonPreferencesLocalDataSource,
) {
    fun contains(key: PreferenceKey): SalesIQResult<Boolean> = localDataSource.contains(key.getValue())

    fun getBoolean(key: PreferenceKey, defaultValue: Boolean): SalesIQResult<Boolean> =
        localDataSource.getBoolean(key.getValue(), defaultValue)

    fun getInt(key: PreferenceKey, defaultValue: Int): SalesIQResult<Int> = localDataSource.getInt(key.getValue(), defaultValue)

    fun getLong(key: PreferenceKey, defaultValue: Long): SalesIQResult<Long> = localDataSource.getLong(key, defaultValue)

    /**
     * The default may be null, so a missing key can read back as null.
     */
    fun getString(key: PreferenceKey, defaultValue: String?): SalesIQResult<String?> = localDataSource.getString(key, defaultValue)

    /**
     * Null entries of the stored set are dropped.
     */
    fun getStringSet(key: PreferenceKey, defaultValue: Set<String>?): SalesIQResult<Set<String>?> {
        val result = localDataSource.getStringSet(key, defaultValue)
        // isSuccess() is true only when error is null, so on the failure branch error is present
        // and the !! cannot throw.
        return if (result.isSuccess()) {
            // A stored set of {"a", null} comes back as {"a"}, and a null set stays null.
            SalesIQResult.success(result.data?.filterNotNull()?.toSet())
        } else {
            SalesIQResult.failure(result.error!!)
        }
    }

    fun putBoolean(key: PreferenceKey, value: Boolean): SalesIQResult<Unit> = localDataSource.putBoolean(key.getValue(), value)

    fun putInt(key: PreferenceKey, value: Int): SalesIQResult<Unit> = localDataSource.putInt(key.getValue(), value)

    fun putLong(key: PreferenceKey, value: Long): SalesIQResult<Unit> = localDataSource.putLong(key, value, false)

    fun putString(key: PreferenceKey, value: String?): SalesIQResult<Unit> = localDataSource.putString(key, value, false)

    fun putStringSet(key: PreferenceKey, value: Set<String>?): SalesIQResult<Unit> = localDataSource.putStringSet(key, value, false)

    fun remove(key: PreferenceKey): SalesIQResult<Unit> = localDataSource.remove(key.getValue())

    fun clearEncryptedData(): SalesIQResult<Unit> = localDataSource.clearEncryptedData()
}
