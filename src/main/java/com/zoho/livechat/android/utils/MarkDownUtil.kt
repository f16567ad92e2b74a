package com.zoho.livechat.android.utils

/**
 * The module's message markdown: *bold*, _italic_, ~strike~, `code`, [label](link) and "> " quotes.
 */
internal object MarkDownUtil {

    private val linkRegex = Regex("""\[([^\]]*)]\(([^)]*)\)""")
    private val emphasisRegex = Regex("""([*_~`])(\S(?:.*?\S)?)\1""")
    private val quoteRegex = Regex("""(?m)^>\s?""")

    /**
     * The text with the markdown marks taken out, for places that show plain text: links keep their
     * label, emphasis keeps its words. Null stays null.
     */
    @JvmStatic
    fun removeMarkdownForNotification(text: String?): String? {
        text ?: return null
        var plain = linkRegex.replace(text) { it.groupValues[1] }
        plain = quoteRegex.replace(plain, "")
        var previous: String
        do {
            previous = plain
            plain = emphasisRegex.replace(plain) { it.groupValues[2] }
        } while (plain != previous)
        return plain
    }
}
