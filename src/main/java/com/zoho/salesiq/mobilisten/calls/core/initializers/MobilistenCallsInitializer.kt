package com.zoho.salesiq.mobilisten.calls.core.initializers

import com.zoho.salesiq.mobilisten.calls.core.contracts.MobilistenContract
import com.zoho.salesiq.mobilisten.calls.core.initializers.interfaces.MobilistenInitializerResult

object MobilistenCallsInitializer{

    fun initialize(contractImplResult: MobilistenInitializerResult<MobilistenContract>) {

        // Loads the calls implementation reflectively, so it is only used when that module is present.
        runCatching {
            val clazz1 = MobilistenContract::class.java
            val clazz2: Class<*> =
                Class.forName("com.zoho.salesiq.mobilisten.calls.impl.MobilistenCallsContractImpl")

            // If the class exists but does not implement the contract, neither callback is
            // invoked.
            if(clazz1.isAssignableFrom(clazz2)){
                // Needs a public no-argument constructor; otherwise the exception reaches
                // onFailure.
                val magicObj =  clazz2.getConstructor().newInstance()
                contractImplResult.onSuccess(magicObj as MobilistenContract)
            }
            clazz2
        }.exceptionOrNull()?.let {
            contractImplResult.onFailure(it)
        }
    }
}
