package com.zoho.livechat.android.modules.conversations.data.repositories

/**
 * Matches on the pair's second value only; the first is ignored. An empty id list rejects every
 * pair.
 */
internal class AvailableConversationFilter(private val availableConversationIds: List<String>) :
    (Pair<String, String>) -> Boolean {
    /**
     * This method will check if the second value of the pair belongs to available conversation id list.
     *
     * @param pair pair whose second value is looked up.
     * @return true when filter succeeds, otherwise false.
     */
    override fun invoke(pair: Pair<String, String>): Boolean {
        return availableConversationIds.contains(pair.second)
    }
}
