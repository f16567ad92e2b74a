/*
 * Handles the result of initializing the calls module. On success it stores the contract for
 * MobilistenCallsApisHelper and gives the contract the application and the calls API
 * implementation. On failure it only logs the error.
 */
package com.zoho.livechat.android.modules.calls.domain.initializers

import android.app.Application
import com.zoho.livechat.android.modules.calls.domain.api.impl.MobilistenCallsApisHelper
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiq.mobilisten.calls.core.contracts.MobilistenContract
import com.zoho.salesiq.mobilisten.calls.core.initializers.interfaces.MobilistenInitializerResult

internal class MobilistenInitializerResultHandler(
    private val application: Application
) : MobilistenInitializerResult<MobilistenContract> {

    override fun onSuccess(contract: MobilistenContract) {
        MobilistenCallsApisHelper.contract = contract
        contract.setApiInterface(
            application,
            MobilistenCallsAPIsInitializer.mobilistenCallsApiImpl,
        )
    }

    override fun onFailure(throwable: Throwable) {
        // The helper's contract is not set on this path, so its updates are dropped.
        LiveChatUtil.log(throwable)
    }
}
