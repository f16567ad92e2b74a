/*
 * Turns a consent answer into a call start: invoked with true, it hands the stored context, chat,
 * question and provided fields to the view model's initiateNewChatCall; invoked with false,
 * nothing runs, so neither onComplete nor onError fires.
 */
package com.zoho.livechat.android.modules.conversations.ui.viewmodels

import android.content.Context

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.messages.domain.entities.Message

internal class CallRecordingConsentAcceptCallback(
    private val viewModel: PreChatFormViewModel,
    private val context: Context,
    private val salesIQChat: SalesIQChat,
    private val question: Message,
    private val providedFields: List<Form.Message.Meta.InputCard.Type>,
    private val onError: (Int) -> Unit,
    private val onComplete: (SalesIQChat?) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isAccepted: Boolean) {
        // The call is only started once the recording consent has been accepted
        if (isAccepted) {
            // onError is passed through as is, while onComplete is wrapped to match the
            // non-nullable chat callback this call takes.
            viewModel.initiateNewChatCall(
                context,
                salesIQChat,
                question,
                providedFields,
                NewChatCallCompleteCallback(onComplete),
                onError
            )
        }
    }
}
