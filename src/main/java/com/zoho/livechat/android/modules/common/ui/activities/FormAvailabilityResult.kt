/*
 * Switches the activity between loading and idle views from one Boolean. While loading, it hides
 * the button container and shows the loading dialog and scrim, and it reverses all three
 * otherwise.
 */
package com.zoho.livechat.android.modules.common.ui.activities

import com.zoho.salesiqembed.ktx.hide
import com.zoho.salesiqembed.ktx.show

internal class FormAvailabilityResult(private val activity: SalesIQActivity) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        // The activity's loading flag is kept matching the views set below.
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
