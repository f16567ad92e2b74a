/*
 * Renders a message list that the screen replaces wholesale through setMessages, together with the
 * chat passed to setSalesIQChat. The view type depends only on whether the message meta has a
 * display card. Both types start from the same row layout, and the file-upload type inflates its
 * widget into that row's container. Each bind hands the chat and the message to the holder's
 * render.
 */
package com.zoho.livechat.android.modules.messages.ui

import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.parser.SmileyParser
import com.zoho.livechat.android.ui.adapters.viewholder.MessageWidgetBotFileUploadViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener

/**
 * The chat's messages, oldest first. A message with a display card is the bot's file upload
 * widget; every other one a text row.
 */
internal class MessagesAdapter(
    private val itemClickListener: MessagesItemClickListener?,
) : RecyclerView.Adapter<MessagesBaseViewHolder>() {

    private var salesIQChat: SalesIQChat? = null
    private var messages: List<Message> = emptyList()

    fun setSalesIQChat(chat: SalesIQChat?) {
        salesIQChat = chat
    }

    fun setMessages(messages: List<Message>) {
        // Flags only the final index as last and clears the flag on the rest, changing the passed
        // messages themselves. With three messages only index 2 is true; an empty list flags none.
        messages.forEachIndexed { index, message -> message.isLastMessage = index == messages.lastIndex }
        this.messages = messages
        // Rebinds every row, since the whole list may have changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = messages.size

    override fun getItemViewType(position: Int): Int =
        if (messages[position].meta?.displayCard != null) TYPE_BOT_FILE_UPLOAD else TYPE_TEXT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessagesBaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val row = inflater.inflate(R.layout.siq_item_message, parent, false)
        if (viewType == TYPE_BOT_FILE_UPLOAD) {
            val container: ViewGroup = row.findViewById(R.id.siq_message_widget_container)
            // attachToRoot is true, so the widget becomes a child of the container that the holder
            // receives.
            inflater.inflate(R.layout.siq_item_bot_file_upload, container, true)
            return MessageWidgetBotFileUploadViewHolder(row, container, itemClickListener)
        }
        return MessagesBaseViewHolder(row, itemClickListener)
    }

    override fun onBindViewHolder(holder: MessagesBaseViewHolder, position: Int) {
        // The chat may be null: it starts so, and setSalesIQChat accepts null.
        holder.render(salesIQChat, messages[position])
    }

    companion object {
        private const val TYPE_TEXT = 0
        private const val TYPE_BOT_FILE_UPLOAD = 1

        /** Sets the text, with emoji for the smileys of messages marked for them. */
        fun setFormattedTextToTextView(textView: TextView, text: String?, message: Message, isLeft: Boolean) {
            val builder = SpannableStringBuilder(text.orEmpty())
            // Null markdowns, or a list without Emojis, leave the text plain; smiley spans are
            // sized to the view's text size.
            if (message.markdowns?.contains(Message.Markdown.Emojis) == true) {
                SmileyParser.getInstance().addSmileySpansAsSpannableStringBuilder(builder, textView.textSize)
            }
            textView.text = builder
            textView.gravity = if (isLeft) Gravity.START else Gravity.END
        }
    }
}
