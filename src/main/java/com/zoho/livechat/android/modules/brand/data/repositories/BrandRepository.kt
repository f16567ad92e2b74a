package com.zoho.livechat.android.modules.brand.data.repositories

import android.app.Application
import com.zoho.livechat.android.modules.brand.data.remote.BrandApiService
import com.zoho.livechat.android.modules.brand.domain.entities.BrandComponent
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource
import com.zoho.livechat.android.operation.SalesIQApplicationManager
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * The brand's availability: the channel details (departments online or not, chat settings) as the
 * chat service reports them, kept as the stored channel ("android_channel").
 */
internal class BrandRepository private constructor(application: Application) {

    private val commonPreferencesLocalDataSource = CommonPreferencesLocalDataSource.getInstance(application)
    private val brandApiService: BrandApiService get() = DataModule.retrofit.create(BrandApiService::class.java)

    /**
     * Fetches and stores the channel details; the department availability they hold covers every
     * component asked for.
     */
    suspend fun syncStatus(components: List<BrandComponent>): SalesIQResult<Unit> {
        val screenName = commonPreferencesLocalDataSource.getScreenName()
        if (components.isEmpty() || screenName == null) {
            return SalesIQResult.success(Unit)
        }
        return runCatching {
            val response = brandApiService.getChannel(screenName)
            val channel = response.body()?.data
            if (!response.isSuccessful || channel == null) {
                error("Channel sync failed with ${response.code()}")
            }
            commonPreferencesLocalDataSource.sharedPreferences?.edit()
                ?.putString(CommonPreferencesLocalDataSource.SharedPreferenceKeys.AndroidChannel, channel.toString())
                ?.commit()
            // The stored channel changed, so the parsed copy held in memory is dropped.
            CommonPreferencesLocalDataSource.inMemoryDataSource.setChannel(null)
            SalesIQApplicationManager.channels_api_triggered = true
        }.fold(
            onSuccess = { SalesIQResult.success(Unit) },
            onFailure = {
                LiveChatUtil.log(it)
                SalesIQResult.failure(SalesIQResult.Error(message = it.message))
            },
        )
    }

    companion object {
        private var instance: BrandRepository? = null
        private val lock = Any()

        internal fun getInstance(application: Application): BrandRepository = synchronized(lock) {
            instance ?: BrandRepository(application).also { instance = it }
        }
    }
}
