package com.zoho.livechat.android.modules.common.ui.ktx

import com.zoho.livechat.android.modules.core.domain.entities.Channel

/**
 * The message a visitor gets when no operator took the chat; null when the channel sets none.
 */
internal fun Channel?.getChatOfflineResponseMessage(): String? = this?.chat?.offlineMessage
