package com.zoho.zsiqcore.av.model.enumTypes

/**
 * Action taken on a call; its lower-case name is the action sent to the chat service.
 */
enum class CallAction {
    INVITE,
    ACCEPT,
    CANCEL,
    END
}
