/*
 * Forwards a department-list result to the caller's callback as given, with no filtering, copying
 * or thread switching of its own.
 */
package com.zoho.livechat.android.modules.brand.ui.helpers

import com.zoho.livechat.android.SIQDepartment
import com.zoho.livechat.android.modules.common.ui.result.callbacks.ZohoSalesIQResultCallback
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQResult

/** Delivers a departments fetch outcome to the caller callback. */
internal fun deliverDepartmentsResult(
    callback: ZohoSalesIQResultCallback<List<SIQDepartment>>,
    result: SalesIQResult<List<SIQDepartment>>
) {
    // Success and failure reach the caller through this single onComplete call.
    callback.onComplete(result)
}
