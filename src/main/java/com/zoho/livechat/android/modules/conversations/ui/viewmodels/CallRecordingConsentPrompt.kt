/*
 * Starts the consent step for a call: invoking it builds a CallRecordingConsentAcceptCallback from
 * every constructor value and hands it, with the context, to
 * ZSIQAVCallHelper.showCallRecordingConsentIfNeeded.
 */
package com.zoho.livechat.android.modules.conversations.ui.viewmodels

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.calls.domain.ZSIQAVCallHelper
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.messages.domain.entities.Message

/**
 * Each invocation builds a fresh accept callback from these same stored values.
 */
internal class CallRecordingConsentPrompt(
    private val context: Context,
    private val viewModel: PreChatFormViewModel,
    private val salesIQChat: SalesIQChat,
    private val question: Message,
    private val providedFields: List<Form.Message.Meta.InputCard.Type>,
    private val onError: (Int) -> Unit,
    private val onComplete: (SalesIQChat?) -> Unit
) {
    /**
     * Suspends until the helper returns, and passes its result to the caller unchanged, including
     * a null result.
     */
    suspend operator fun invoke(): AlertDialog? {
        return ZSIQAVCallHelper.showCallRecordingConsentIfNeeded(
            context,
            CallRecordingConsentAcceptCallback(
                viewModel,
                context,
                salesIQChat,
                question,
                providedFields,
                onError,
                onComplete
            )
        )
    }
}
