package com.zoho.livechat.android.modules.common.ui.dialogs

import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zoho.livechat.android.databinding.SiqAlertDialogBinding

/**
 * The module's alert dialog (siq_alert_dialog): a title, a message whose links can be clicked, an
 * optional content view, and a positive and an optional negative button. A button click runs its
 * listener, then closes the dialog.
 */
internal object MobilistenAlertDialog {

    /**
     * Shows the dialog; null without a context. A null button colour keeps the theme's, a null
     * negative text leaves out the negative button.
     */
    fun display(
        context: Context?,
        title: String,
        message: CharSequence,
        positiveButtonText: String,
        positiveButtonClickListener: DialogInterface.OnClickListener,
        positiveButtonColor: Int?,
        negativeButtonText: String?,
        negativeButtonClickListener: DialogInterface.OnClickListener?,
        negativeButtonColor: Int?,
        contentView: View?,
        onDismiss: (() -> Unit)?,
        isCancelable: Boolean,
        isCanceledOnTouchOutside: Boolean = false,
        onShow: (() -> Unit)? = null,
    ): AlertDialog? {
        context ?: return null
        val binding = SiqAlertDialogBinding.inflate(LayoutInflater.from(context))
        val dialog = AlertDialog.Builder(context)
            .setView(binding.root)
            .setCancelable(isCancelable)
            .create()
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        binding.siqTitleTextView.text = title
        binding.siqSubTitleTextView.text = message
        binding.siqSubTitleTextView.movementMethod = LinkMovementMethod.getInstance()
        binding.siqPositiveButton.text = positiveButtonText
        positiveButtonColor?.let { binding.siqPositiveButton.setTextColor(it) }
        binding.siqPositiveButton.setOnClickListener {
            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            dialog.dismiss()
        }
        if (negativeButtonText == null) {
            binding.siqNegativeButton.visibility = View.GONE
        } else {
            binding.siqNegativeButton.text = negativeButtonText
            negativeButtonColor?.let { binding.siqNegativeButton.setTextColor(it) }
            binding.siqNegativeButton.setOnClickListener {
                negativeButtonClickListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                dialog.dismiss()
            }
        }
        contentView?.let {
            if (it.id == View.NO_ID) {
                it.id = View.generateViewId()
            }
            binding.root.addView(it)
            binding.siqAlertDialogContentPlaceholder.setContentId(it.id)
        }
        onDismiss?.let { dialog.setOnDismissListener { _ -> it() } }
        onShow?.let { dialog.setOnShowListener { _ -> it() } }
        dialog.show()
        return dialog
    }
}
