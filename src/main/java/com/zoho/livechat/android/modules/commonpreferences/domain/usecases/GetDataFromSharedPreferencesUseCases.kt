/*
 * Exposes only a presence check: contains passes the key to the repository, which maps it to its
 * stored name and reports whether a value exists.
 */
package com.zoho.livechat.android.modules.commonpreferences.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.commonpreferences.data.repositories.CommonPreferencesRepository
import com.zoho.livechat.android.modules.commonpreferences.domain.entities.PreferenceKey

internal class GetDataFromSharedPreferencesUseCases(
    private val repository: CommonPreferencesRepository,
) {
    fun contains(key: PreferenceKey): SalesIQResult<Boolean> = repository.contains(key)
}
