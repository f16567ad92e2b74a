package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener

/**
 * A message row (siq_item_message): the visitor's own messages on the right, everyone else's on
 * the left under the sender's name. A widget's own views go in the row's inner view group.
 */
internal open class MessagesBaseViewHolder(
    itemView: View,
    protected val itemClickListener: MessagesItemClickListener?,
) : RecyclerView.ViewHolder(itemView) {

    var message: Message? = null
    var isLeft: Boolean = false
    val textMessageView: TextView? = itemView.findViewById(R.id.siq_message_text)
    private val senderView: TextView? = itemView.findViewById(R.id.siq_message_sender)

    /** The widget's views inside the row; shown once set. */
    fun setInnerViewGroup(viewGroup: ViewGroup?) {
        viewGroup?.visibility = View.VISIBLE
    }

    fun tenDpInPixels(): Float = 10 * itemView.resources.displayMetrics.density

    open fun render(chat: SalesIQChat?, message: Message) {
        this.message = message
        isLeft = message.senderId != message.visitorId
        (itemView as? LinearLayout)?.gravity = if (isLeft) Gravity.START else Gravity.END
        senderView?.text = message.displayName?.name
        senderView?.visibility = if (isLeft && message.displayName != null) View.VISIBLE else View.GONE
        textMessageView?.let { MessagesAdapter.setFormattedTextToTextView(it, message.text ?: message.content, message, isLeft) }
    }
}
