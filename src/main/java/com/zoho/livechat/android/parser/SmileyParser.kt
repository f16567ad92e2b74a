/*
 * Rewrites text smileys in a SpannableStringBuilder in place as sized emoji, using a regex built
 * from the table's keys; one lazily made instance is shared by all callers.
 */
package com.zoho.livechat.android.parser

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

/**
 * Turns text smileys such as ":)" into emoji.
 */
internal class SmileyParser private constructor() {

    private val smileys = linkedMapOf(
        ":-)" to "\uD83D\uDE42", ":)" to "\uD83D\uDE42",
        ":-(" to "\uD83D\uDE41", ":(" to "\uD83D\uDE41",
        ":-D" to "\uD83D\uDE00", ":D" to "\uD83D\uDE00",
        ";-)" to "\uD83D\uDE09", ";)" to "\uD83D\uDE09",
        ":-P" to "\uD83D\uDE1B", ":P" to "\uD83D\uDE1B",
        "<3" to "\u2764\uFE0F",
    )

    /**
     * Keys are escaped because ( and ) are regex metacharacters, then joined as alternatives.
     */
    private val smileyRegex = Regex(smileys.keys.joinToString("|") { Regex.escape(it) })

    /**
     * Replaces each smiley in [builder] by its emoji, sized to [textSize] pixels.
     */
    fun addSmileySpansAsSpannableStringBuilder(builder: SpannableStringBuilder, textSize: Float) {
        // Matches come from a snapshot and are applied last first, so a replacement of a different
        // length leaves the offsets of earlier matches valid: in "a :) b :(" the match at 7 is
        // replaced before the one at 2.
        smileyRegex.findAll(builder.toString()).toList().asReversed().forEach { match ->
            val emoji = smileys.getValue(match.value)
            builder.replace(match.range.first, match.range.last + 1, emoji)
            builder.setSpan(
                AbsoluteSizeSpan(textSize.toInt()),
                match.range.first,
                match.range.first + emoji.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    companion object {
        private var instance: SmileyParser? = null
        private val lock = Any()

        @JvmStatic
        fun getInstance(): SmileyParser = synchronized(lock) {
            instance ?: SmileyParser().also { instance = it }
        }
    }
}
