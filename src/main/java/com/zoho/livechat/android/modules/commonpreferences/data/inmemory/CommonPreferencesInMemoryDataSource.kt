/*
 * Holds a process-wide singleton of cached preference values, created lazily by getInstance under
 * a lock. Each field is volatile, so a value set on one thread is seen by readers on other
 * threads. Individual reads and writes take no lock.
 */
package com.zoho.livechat.android.modules.commonpreferences.data.inmemory

import com.zoho.livechat.android.modules.core.domain.entities.Channel

/**
 * Values worked out from the stored channel details, kept for the life of the process. Null means
 * not worked out yet.
 */
internal class CommonPreferencesInMemoryDataSource private constructor() {

    @Volatile
    private var channel: Channel? = null

    /**
     * The boolean setters take only non-null values, so once a flag is set it cannot return to the
     * not-worked-out state; only channel can be set back to null.
     */
    @Volatile
    private var readReceiptsEnabled: Boolean? = null

    @Volatile
    private var messageActionEditEnabled: Boolean? = null

    @Volatile
    private var messageActionDeleteEnabled: Boolean? = null

    fun getChannel(): Channel? = channel

    fun setChannel(channel: Channel?) {
        this.channel = channel
    }

    fun isReadReceiptsEnabled(): Boolean? = readReceiptsEnabled

    fun setReadReceiptsEnabled(enabled: Boolean) {
        readReceiptsEnabled = enabled
    }

    fun isMessageActionEditEnabled(): Boolean? = messageActionEditEnabled

    fun setMessageActionEditEnabled(enabled: Boolean) {
        messageActionEditEnabled = enabled
    }

    fun isMessageActionDeleteEnabled(): Boolean? = messageActionDeleteEnabled

    fun setMessageActionDeleteEnabled(enabled: Boolean) {
        messageActionDeleteEnabled = enabled
    }

    companion object {
        private var instance: CommonPreferencesInMemoryDataSource? = null
        private val lock = Any()

        fun getInstance(): CommonPreferencesInMemoryDataSource = synchronized(lock) {
            instance ?: CommonPreferencesInMemoryDataSource().also { instance = it }
        }
    }
}
