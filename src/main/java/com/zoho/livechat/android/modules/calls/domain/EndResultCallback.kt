package com.zoho.livechat.android.modules.calls.domain

import com.zoho.livechat.android.modules.common.ui.result.callbacks.ZohoSalesIQResultCallback
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQResult
import com.zoho.zsiqcore.av.model.enumTypes.CallAction
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Result callback that resumes [continuation] with the call action delivered when ending a call.
 */
internal class EndResultCallback(private val continuation: CancellableContinuation<CallAction?>) : ZohoSalesIQResultCallback<CallAction> {

    /**
     * Resumes the suspended coroutine with the action carried by [result].
     *
     * @param result Result envelope holding the call action.
     */
    override fun onComplete(result: SalesIQResult<CallAction>) {
        // Null data resumes the caller with null; onComplete must fire at most once, because
        // resuming the continuation again throws IllegalStateException.
        continuation.resume(result.data)
    }
}
