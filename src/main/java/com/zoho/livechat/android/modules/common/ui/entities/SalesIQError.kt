package com.zoho.livechat.android.modules.common.ui.entities

import androidx.annotation.StringRes
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.common.result.SalesIQResult

/**
 * Known failures of the module's operations, each with the code a [SalesIQResult.Error] carries
 * and the string shown to the visitor.
 */
sealed class SalesIQError(val code: Int, @StringRes val stringResourceId: Int) {

    enum class Module {
        Conversations,
    }

    sealed class Conversations(code: Int, @StringRes stringResourceId: Int) : SalesIQError(code, stringResourceId) {
        /** The brand went offline, so a new conversation cannot be created. */
        object CannotCreateNewConversationAsEmbedIsOffline : Conversations(1051, R.string.siq_error_embed_offline)
    }

    object Unknown : SalesIQError(-1, R.string.siq_error_something_went_wrong)

    companion object {
        /**
         * Finds the error of [module] whose code matches; any other code gives [Unknown].
         */
        @JvmStatic
        fun getErrorData(error: SalesIQResult.Error, module: Module): SalesIQError = when (module) {
            Module.Conversations -> when (error.code) {
                Conversations.CannotCreateNewConversationAsEmbedIsOffline.code ->
                    Conversations.CannotCreateNewConversationAsEmbedIsOffline
                else -> Unknown
            }
        }
    }
}
