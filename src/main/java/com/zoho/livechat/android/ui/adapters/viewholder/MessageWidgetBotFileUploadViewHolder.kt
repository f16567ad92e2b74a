/*
 * Shows a bot message as a card with an optional image and a file-upload button, and passes taps
 * to the click listener. The init block finds the views and wires both click handlers once. Each
 * render then stores the message, and the handlers read it when tapped, so a tap acts on the
 * message bound last. Render fills the text and shows the image only when the display card has
 * one. It shows the upload button group only for the chat's last message while the chat status is
 * 2.
 */
package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.zoho.livechat.android.R
import com.zoho.livechat.android.image.MobilistenImageUtil
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener
import com.zoho.salesiqembed.ktx.getColorAttribute
import com.zoho.salesiqembed.ktx.hide
import com.zoho.salesiqembed.ktx.setRippleDrawable
import com.zoho.salesiqembed.ktx.show

internal class MessageWidgetBotFileUploadViewHolder(
    itemView: View,
    currentMessageLayout: ViewGroup,
    itemClickListener: MessagesItemClickListener?
) : MessagesBaseViewHolder(itemView, itemClickListener) {
    private var uploadFileButton: View
    private var parentLayout: ConstraintLayout
    private var imageView: ImageView? = null
    private var uploadText: TextView
    private var uploadFileButtonGroup: Group

    init {
        setInnerViewGroup(currentMessageLayout)
        uploadFileButton = itemView.findViewById(R.id.siq_bot_file_upload_button_view)
        // Only the bottom corners are rounded
        uploadFileButton.setRippleDrawable(
            itemView.context.getColorAttribute(R.attr.siq_backgroundcolor),
            floatArrayOf(0f, 0f, 0f, 0f, tenDpInPixels(), tenDpInPixels(), tenDpInPixels(), tenDpInPixels())
        )

        uploadFileButton.setOnClickListener {
            // Copied to a local val so the null check smart-casts the mutable property for the
            // call below.
            val message = message
            if (message != null && itemClickListener != null)
                itemClickListener.onBotFileUploadCardClick(message)
        }

        parentLayout = itemView.findViewById(R.id.siq_bot_file_upload_layout_parent)

        imageView = itemView.findViewById(R.id.siq_bot_file_upload_background_image)
        // Unlike the button handler, this passes the message even when it is null and leaves that
        // case to the listener.
        imageView?.setOnClickListener {
            itemClickListener?.onBotCardImageClick(message)
        }
        uploadText = itemView.findViewById(R.id.siq_bot_file_upload_button_text)
        uploadFileButtonGroup = itemView.findViewById(R.id.siq_bot_file_upload_button_group)
    }

    override fun render(chat: SalesIQChat?, message: Message) {
        // Stored first so that later taps on the button or image target this message.
        this.message = message
        super.render(chat, message)
        MessagesAdapter.setFormattedTextToTextView(textMessageView!!, message.content, message, isLeft)

        // A missing meta, display card or image all take the hide branch.
        message.meta?.displayCard?.image?.let {
            imageView?.show()
            MobilistenImageUtil.loadImage(imageView!!, it, 10f)
        } ?: run {
            imageView?.hide()
        }

        // A null chat, any status other than 2, or a message that is not the last one all hide the
        // button group.
        if(chat != null && chat.status == 2 && message.isLastMessage) {
            uploadFileButtonGroup.show()
        } else {
            uploadFileButtonGroup.hide()
        }
    }

}
