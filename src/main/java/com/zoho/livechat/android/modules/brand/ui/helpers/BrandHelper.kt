package com.zoho.livechat.android.modules.brand.ui.helpers

import com.zoho.livechat.android.modules.calls.data.repositories.CallsRepository
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQError
import com.zoho.salesiqembed.ktx.asBooleanSafe
import com.zoho.salesiqembed.ktx.orFalse

/** The brand's call settings, asked of the chat service each time. */
internal object BrandHelper {

    /** UnknownError when the brand's settings cannot be had (visitor not identified, service unreachable). */
    suspend fun getGeneralBrandError(): SalesIQError? =
        if (CallsRepository.getInstance().getConfiguration().isSuccess()) null else SalesIQError.UnknownError

    suspend fun isCallsEnabled(): Boolean =
        CallsRepository.getInstance().getConfiguration().data?.get("enabled")?.asBooleanSafe().orFalse()
}
