/*
 * Returns true only when at least one open conversation of the Chat type exists.
 */
package com.zoho.livechat.android.modules.common.ui.activities

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil

internal suspend fun canShowChatFab(): Boolean =
    LiveChatUtil.getAllOpenChatIds(SalesIQChat.Type.Chat).isNotEmpty()
