package com.zoho.livechat.android.utils

/**
 * State of the outgoing call screen kept between the call steps of this process.
 */
internal class SalesIQCache private constructor() {

    /** The outgoing call screen is waiting to be shown. */
    @Volatile
    var waitingForOutgoingCallUI = false

    /** The outgoing call screen was shown and the call service has not been told yet. */
    @Volatile
    var isOutgoingCallUIShown = false

    /** The outgoing call screen was closed and the call service has not been told yet. */
    @Volatile
    var isOutgoingCallUICleared = false

    companion object {
        val instance: SalesIQCache by lazy { SalesIQCache() }
    }
}
