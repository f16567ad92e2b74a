package com.zoho.zsiqcore.av.config

/**
 * Fonts of the call screen; the module sets none, so the library keeps its own.
 */
class FontConfig
