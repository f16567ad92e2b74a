/*
 * Process-wide singleton that stores and reads form entities through the FormsDao taken from
 * UserDatabase. It turns each DAO call's outcome into a SalesIQResult and logs any thrown error.
 * The DAO is fetched lazily on first use, so getting the instance does not open the database.
 */
package com.zoho.livechat.android.modules.brand.data.local

import com.zoho.livechat.android.modules.brand.data.local.dao.FormsDao
import com.zoho.livechat.android.modules.brand.data.local.entities.FormEntity
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.result.toSalesIQResult
import com.zoho.livechat.android.utils.LiveChatUtil

internal class FormsLocalDataSource {

    companion object {
        private var instance: FormsLocalDataSource? = null
        private val lock = Any()

        /**
         * Every call takes the lock, so concurrent first calls still create exactly one instance.
         */
        internal fun getInstance(): FormsLocalDataSource = synchronized(lock) {
            instance ?: FormsLocalDataSource().also { instance = it }
        }
    }


    private val  formsDao: FormsDao by lazy {
        UserDatabase.getInstance().formsDao()
    }

    /**
     * An exception from the DAO is logged and returned as a failed result instead of being thrown.
     */
    suspend fun insertForm(formEntity: FormEntity): SalesIQResult<Unit> {
        return runCatching {
            formsDao.insertForm(formEntity)
        }.onFailure {
            LiveChatUtil.log(it)
        }.toSalesIQResult()
    }

    suspend fun getForm(brandStatusType: String):SalesIQResult<FormEntity> {
          return runCatching { formsDao.getForm(brandStatusType) }
               .onFailure { LiveChatUtil.log(it) }.toSalesIQResult()
      }
}
