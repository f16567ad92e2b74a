/*
 * Models two font variants as a sealed hierarchy, each holding a string that construction requires
 * to be non-empty.
 */
package com.zoho.zsiqcore.av.model.enumTypes

sealed class FontType {

    data class RobotRegular(val type: String) : FontType() {
        init {
            // A whitespace-only string still passes; only length zero throws
            // IllegalArgumentException.
            require(type.isNotEmpty()) {
                "Font path cannot be empty for RobotRegular."
            }
        }
    }

    data class RobotMedium(val type: String) : FontType() {
        init {
            require(type.isNotEmpty()) {
                "Font path cannot be empty for RobotoMedium."
            }
        }
    }
}
