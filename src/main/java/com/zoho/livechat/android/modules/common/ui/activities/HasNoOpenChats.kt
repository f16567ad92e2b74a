/*
 * True only when the open-conversation ID list, fetched without a type filter, is empty.
 */
package com.zoho.livechat.android.modules.common.ui.activities

import com.zoho.livechat.android.utils.LiveChatUtil

internal suspend fun hasNoOpenChats(): Boolean = LiveChatUtil.getAllOpenChatIds().isEmpty()
