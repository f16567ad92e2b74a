/*
 * Builds the preview text for the edit or reply view. It takes the first available text from the
 * message, strips its markdown, and adds emoji spans only when the message's markdowns include
 * Emojis.
 */
package com.zoho.livechat.android.modules.messages.domain.entities

import android.text.SpannableStringBuilder
import com.zoho.livechat.android.parser.SmileyParser
import com.zoho.livechat.android.utils.MarkDownUtil

fun Message.getTextForEditRepliedMessageView(textSize: Float): SpannableStringBuilder {
    val message = this
    // For message content
    var content: String? =
        if (message.content.isNullOrEmpty()) {
            null
        } else {
            message.content
        }
    // Fallback order is content, then comment, then attachment file name, then display card
    // description. Only an empty content is skipped; an empty comment is kept.
    if (content == null) {
        content = message.comment
        if (content == null) {
            content = message.attachment?.fileName
            if (content == null) {
                content = message.meta?.displayCard?.description
            }
        }
    }
    content = MarkDownUtil.removeMarkdownForNotification(content)
    // When every source is null, or markdown removal gives null, an empty builder is returned
    // instead of null.
    if (content == null) {
        return SpannableStringBuilder("")
    }
    val stringBuilder = SpannableStringBuilder(content)

    // A null markdowns set counts as no emoji markdown.
    if (message.markdowns?.contains(Message.Markdown.Emojis) == true) {
        SmileyParser.getInstance().addSmileySpansAsSpannableStringBuilder(stringBuilder, textSize)
    }

    return stringBuilder
}
