package com.zoho.zsiqcore.av.model

/**
 * Runtime configuration of the AV library; isEnabled false keeps new calls from starting.
 */
data class ZSIQConfigurations(
    val isEnabled: Boolean = true
)
