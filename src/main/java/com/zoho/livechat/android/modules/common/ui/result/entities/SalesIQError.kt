/*
 * Fixed public errors with codes 600 to 604, each a singleton object. toString prints the code and
 * message, so logs show these rather than the default object name.
 */
package com.zoho.livechat.android.modules.common.ui.result.entities

/**
 * Errors handed to apps through the public [SalesIQResult].
 */
sealed class SalesIQError(val code: Int, val message: String) {
    object UnknownError : SalesIQError(600, "Something went wrong")
    object CallsDisabled : SalesIQError(601, "Calls are disabled")
    object CallNotAvailable : SalesIQError(602, "Call not available")
    object NoCallInProgress : SalesIQError(603, "No call in progress")
    object NoTriggerAvailable : SalesIQError(604, "No trigger available")

    override fun toString() = "SalesIQError(code=$code, message=$message)"
}
