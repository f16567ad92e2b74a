/*
 * Looks up the calls implementation class by name, creates it through its public no-argument
 * constructor, and passes it to the result callback.
 */
package com.zoho.salesiq.mobilisten.calls.core.initializers

import com.zoho.salesiq.mobilisten.calls.core.contracts.MobilistenContract
import com.zoho.salesiq.mobilisten.calls.core.initializers.interfaces.MobilistenInitializerResult

object MobilistenCallsInitializer{

    fun initialize(contractImplResult: MobilistenInitializerResult<MobilistenContract>) {

        // Loads the calls implementation reflectively, so it is only used when that module is present.
        runCatching {
            val contractClass = MobilistenContract::class.java
            val implClass: Class<*> =
                Class.forName("com.zoho.salesiq.mobilisten.calls.impl.MobilistenCallsContractImpl")

            // If the class exists but does not implement MobilistenContract, neither onSuccess nor
            // onFailure is called.
            if(contractClass.isAssignableFrom(implClass)){
                val contract =  implClass.getConstructor().newInstance()
                contractImplResult.onSuccess(contract as MobilistenContract)
            }
        }.exceptionOrNull()?.let {
            contractImplResult.onFailure(it)
        }
    }
}
