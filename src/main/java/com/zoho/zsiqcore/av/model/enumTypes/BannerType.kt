package com.zoho.zsiqcore.av.model.enumTypes

/**
 * How a minimised call is shown.
 */
enum class BannerType {
    PIP_MODE
}
