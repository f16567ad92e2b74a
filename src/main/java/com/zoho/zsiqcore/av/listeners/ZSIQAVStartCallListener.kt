/*
 * Callbacks for starting a call: success delivers RTCP data and failure an error with a log, while
 * waiting-state updates do nothing by default.
 */
package com.zoho.zsiqcore.av.listeners

import com.zoho.zsiqcore.av.model.ZSIQAVRtcpData

interface ZSIQAVStartCallListener {
    suspend fun onSuccess(rtcpData: ZSIQAVRtcpData)
    suspend fun onFailure(error: Any?, log: String?=null)
    suspend fun updateCallWaitingState(stateName:Int, count:String, showQueueCount: Boolean = true) {

    }
}
