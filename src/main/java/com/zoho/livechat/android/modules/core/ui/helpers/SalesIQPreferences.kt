/*
 * Gives static, Java-callable access to shared preferences through one lazily built repository.
 * The typed getters and remove call the repository directly and unwrap the data from its result.
 * Primitive getters fall back to the caller's default. Writes and clearing of encrypted data go
 * through a save use case wrapped around the same repository. Contains goes through a separate,
 * lazily built read use case. Each typed getter also has a one-argument overload.
 */
package com.zoho.livechat.android.modules.core.ui.helpers

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.commonpreferences.data.repositories.CommonPreferencesRepository
import com.zoho.livechat.android.modules.commonpreferences.domain.entities.PreferenceKey
import com.zoho.livechat.android.modules.commonpreferences.domain.usecases.GetDataFromSharedPreferencesUseCases
import com.zoho.livechat.android.modules.commonpreferences.domain.usecases.SaveDataToSharedPreferencesUseCases
import com.zoho.salesiqembed.ktx.orFalse


internal object SalesIQPreferences {

    /**
     * Built once, on first access, by commonPreferencesRepositoryInitializer. The typed getters,
     * remove and the put methods all reach this same instance, the put methods through
     * saveDataUseCase.
     */
    internal val commonPreferencesRepository: CommonPreferencesRepository by lazy { commonPreferencesRepositoryInitializer() }

    @JvmStatic
    val dataUseCase: GetDataFromSharedPreferencesUseCases by lazy { dataUseCaseInitializer() }

    /**
     * This property has no backing field, so each access creates a new use case around the shared
     * repository. Nothing is cached between calls.
     */
    @JvmStatic
    val saveDataUseCase: SaveDataToSharedPreferencesUseCases
        get() = SaveDataToSharedPreferencesUseCases(commonPreferencesRepository)

    /**
     * Returns whatever the use case's putBoolean returns. The other put methods follow the same
     * pattern.
     */
    @JvmStatic
    fun putBoolean(
        preferenceKey: PreferenceKey,
        value: Boolean
    ): SaveDataToSharedPreferencesUseCases = saveDataUseCase.putBoolean(preferenceKey, value)

    @JvmStatic
    fun putInt(
        preferenceKey: PreferenceKey,
        value: Int
    ): SaveDataToSharedPreferencesUseCases = saveDataUseCase.putInt(preferenceKey, value)

    @JvmStatic
    fun putString(
        preferenceKey: PreferenceKey,
        value: String?
    ): SaveDataToSharedPreferencesUseCases = saveDataUseCase.putString(preferenceKey, value)

    @JvmStatic
    fun putStringSet(
        preferenceKey: PreferenceKey,
        value: Set<String>?
    ): SaveDataToSharedPreferencesUseCases = saveDataUseCase.putStringSet(preferenceKey, value)

    @JvmStatic
    fun putLong(
        preferenceKey: PreferenceKey,
        value: Long
    ): SaveDataToSharedPreferencesUseCases = saveDataUseCase.putLong(preferenceKey, value)

    /**
     * The result's data is nullable, and orFalse turns it into the plain Boolean this method
     * returns.
     */
    @JvmStatic
    fun contains(
        preferenceKey: PreferenceKey
    ): Boolean = dataUseCase.contains(preferenceKey).data.orFalse()

    /**
     * If the result's data is null, the default is returned as well. For example, getBoolean(key,
     * true) gives true in that case.
     */
    @JvmStatic
    fun getBoolean(
        preferenceKey: PreferenceKey,
        defaultValue: Boolean = false
    ): Boolean = commonPreferencesRepository.getBoolean(preferenceKey, defaultValue).data ?: defaultValue

    @JvmStatic
    fun getBoolean(
        preferenceKey: PreferenceKey
    ): Boolean = getBoolean(preferenceKey, false)

    @JvmStatic
    fun getInt(
        preferenceKey: PreferenceKey,
        defaultValue: Int = 0
    ): Int = commonPreferencesRepository.getInt(preferenceKey, defaultValue).data ?: defaultValue

    @JvmStatic
    fun getInt(
        preferenceKey: PreferenceKey
    ): Int = getInt(preferenceKey, 0)

    @JvmStatic
    fun getLong(
        preferenceKey: PreferenceKey,
        defaultValue: Long = 0L
    ): Long = commonPreferencesRepository.getLong(preferenceKey, defaultValue).data ?: defaultValue

    @JvmStatic
    fun getLong(
        preferenceKey: PreferenceKey
    ): Long = getLong(preferenceKey, 0L)

    /**
     * Unlike the primitive getters, a null data is returned as null here and is not replaced by
     * defaultValue.
     */
    @JvmStatic
    fun getString(
        preferenceKey: PreferenceKey,
        defaultValue: String? = null
    ): String? = commonPreferencesRepository.getString(preferenceKey, defaultValue).data

    @JvmStatic
    fun getString(
        preferenceKey: PreferenceKey
    ): String? = getString(preferenceKey, null)

    @JvmStatic
    fun getStringSet(
        preferenceKey: PreferenceKey,
        defaultValue: Set<String>? = null
    ): Set<String>? = commonPreferencesRepository.getStringSet(preferenceKey, defaultValue).data

    @JvmStatic
    fun getStringSet(
        preferenceKey: PreferenceKey
    ): Set<String>? = getStringSet(preferenceKey, null)

    /**
     * Goes through a freshly created save use case rather than calling the repository directly.
     */
    @JvmStatic
    fun clearEncryptedData(): SalesIQResult<Unit> = saveDataUseCase.clearEncryptedData()

    /**
     * Returns the repository's SalesIQResult unchanged.
     */
    @JvmStatic
    fun remove(
        preferenceKey: PreferenceKey
    ): SalesIQResult<Unit> = commonPreferencesRepository.remove(preferenceKey)

}
