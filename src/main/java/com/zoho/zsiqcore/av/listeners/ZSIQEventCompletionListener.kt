package com.zoho.zsiqcore.av.listeners

/**
 * Receives the outcome of an event the host handles for the AV library, such as a dialog choice.
 */
fun interface ZSIQEventCompletionListener<T> {
    fun onResult(result: T)
}
