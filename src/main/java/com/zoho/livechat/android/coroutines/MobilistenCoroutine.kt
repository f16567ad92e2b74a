package com.zoho.livechat.android.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

/**
 * Process-wide coroutine scopes of the module.
 */
internal object MobilistenCoroutine {

    /** Lives as long as the process; a failing child does not cancel the others. */
    val applicationMainScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Runs [block] on the main thread and returns when it is done. */
    suspend fun dispatchInMain(block: suspend () -> Unit) = withContext(Dispatchers.Main) { block() }
}
