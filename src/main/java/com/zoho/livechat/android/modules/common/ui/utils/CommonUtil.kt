package com.zoho.livechat.android.modules.common.ui.utils

import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.provider.MobilistenInitProvider

internal object CommonUtil {

    /** Read as CommonUtil.channel by some callers and CommonUtil.getChannel() by others. */
    val channel: Channel?
        @JvmName("channel") get() = getChannel()

    /**
     * The stored channel details; null before the module knows its Application or before any were
     * stored.
     */
    fun getChannel(): Channel? = MobilistenInitProvider.application()?.let {
        CommonPreferencesLocalDataSource.getInstance(it).getChannel()
    }
}
