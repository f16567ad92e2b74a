/*
 * Single-method interface, so a lambda can receive an operation's public SalesIQResult.
 */
package com.zoho.livechat.android.modules.common.ui.result.callbacks

import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQResult

fun interface ZohoSalesIQResultCallback<T> {
    fun onComplete(result: SalesIQResult<T>)
}
