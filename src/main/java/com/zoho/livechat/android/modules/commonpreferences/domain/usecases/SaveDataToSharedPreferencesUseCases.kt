/*
 * Write-side use cases over CommonPreferencesRepository, with each put delegated one to one.
 */
package com.zoho.livechat.android.modules.commonpreferences.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.commonpreferences.data.repositories.CommonPreferencesRepository
import com.zoho.livechat.android.modules.commonpreferences.domain.entities.PreferenceKey

/**
 * Each put is written at once and returns this object, so puts can be chained.
 */
internal class SaveDataToSharedPreferencesUseCases(
    private val repository: CommonPreferencesRepository,
) {
    /**
     * apply returns this object, so the repository's SalesIQResult for the write is not passed on.
     * Callers chaining puts do not learn whether a write failed.
     */
    fun putBoolean(key: PreferenceKey, value: Boolean) = apply { repository.putBoolean(key, value) }

    fun putInt(key: PreferenceKey, value: Int) = apply { repository.putInt(key, value) }

    fun putLong(key: PreferenceKey, value: Long) = apply { repository.putLong(key, value) }

    fun putString(key: PreferenceKey, value: String?) = apply { repository.putString(key, value) }

    fun putStringSet(key: PreferenceKey, value: Set<String>?) = apply { repository.putStringSet(key, value) }

    /**
     * Unlike the puts, clearing returns the repository's result, so its outcome reaches the
     * caller.
     */
    fun clearEncryptedData(): SalesIQResult<Unit> = repository.clearEncryptedData()
}
