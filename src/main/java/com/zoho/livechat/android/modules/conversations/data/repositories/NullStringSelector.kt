/*
 * Maps a pair to its second string, ignoring the first value.
 */
package com.zoho.livechat.android.modules.conversations.data.repositories

internal object NullStringSelector : (Pair<Any?, String>) -> CharSequence {
    override fun invoke(pair: Pair<Any?, String>): CharSequence {
        return pair.second
    }
}
