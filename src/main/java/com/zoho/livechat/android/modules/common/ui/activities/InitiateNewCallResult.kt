/*
 * Switches the activity between loading and idle views from one Boolean and stores the flag on it.
 * While loading, it hides the button container and shows the loading dialog and scrim, and it
 * reverses all three otherwise.
 */
package com.zoho.livechat.android.modules.common.ui.activities

import com.zoho.salesiqembed.ktx.hide
import com.zoho.salesiqembed.ktx.show

internal class InitiateNewCallResult(private val activity: SalesIQActivity) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        activity.isInLoadingState = isLoading
        if (isLoading) {
            activity.binding.siqFabContainer.hide()
            activity.loadingDialogView.show()
            activity.binding.siqConversationsScrimView.show()
        } else {
            activity.binding.siqFabContainer.show()
            activity.loadingDialogView.hide()
            activity.binding.siqConversationsScrimView.hide()
        }
    }
}
