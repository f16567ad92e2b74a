package com.zoho.livechat.android.modules.conversations.data.repositories

/**
 * Always returns SQL with exactly one ? to bind; for statuses 1 and 5 the status is also written
 * into the text.
 */
internal object StatusWhereClause : (Int) -> CharSequence {
    override fun invoke(status: Int): CharSequence {
        return when (status) {
            // For these statuses, rows with the same status are kept only when a visitor id is present
            1, 5 -> {
                """(STATUS != ? OR (STATUS == '$status' AND VISITORID IS NOT NULL))"""
            }
            else -> {
                "STATUS != ? "
            }
        }
    }
}
