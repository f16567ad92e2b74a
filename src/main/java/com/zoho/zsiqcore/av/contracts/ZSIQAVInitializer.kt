/*
 * Loads the AV contract implementation by class name at runtime and passes a new instance to the
 * callback; if the class is missing, fails to construct, or does not implement the contract, the
 * callback is never invoked.
 */
package com.zoho.zsiqcore.av.contracts

import android.app.Activity

object ZSIQAVInitializer {

    private const val TAG = "ZSIQAVInitializer"


    @JvmStatic
    fun init(onContractInit: (ZSIQAVContract) -> Unit) {

        try {
            val contractClazz = ZSIQAVContract::class.java

            val openApiImplClazz = Class.forName("com.zoho.zsiqavlibrary.openApi.ZSIQAVContractImpl")

            // This check makes the cast below safe, so a class with that name that does not
            // implement the contract is skipped.
            if (contractClazz.isAssignableFrom(openApiImplClazz)) {
                val newInstance = openApiImplClazz.getConstructor().newInstance()
                onContractInit(newInstance as ZSIQAVContract)
            }
        } catch (exception: Throwable) {
            // AV library unavailable or failed to load; ignored
        }

    }

    @JvmStatic
    fun isCallScreen(activity: Activity): Boolean {
        return activity.localClassName == "com.zoho.zsiqavlibrary.ui.CallActivity"
    }
}
