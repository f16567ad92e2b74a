package com.zoho.zsiqcore.av.listeners

/**
 * Callback form of ZSIQAVContract.startCall: receives the listener the RTCP data is handed to.
 */
interface StartRtcpCall {
    fun onSuccess(listener: ZSIQAVStartCallListener)
    fun onFailure(throwable: Throwable)
}
