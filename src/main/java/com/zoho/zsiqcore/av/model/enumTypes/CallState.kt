package com.zoho.zsiqcore.av.model.enumTypes

/**
 * State of the ongoing call as the AV library and the host report it.
 */
enum class CallState {
    RINGING,
    CONNECTED,
    ENDED
}
