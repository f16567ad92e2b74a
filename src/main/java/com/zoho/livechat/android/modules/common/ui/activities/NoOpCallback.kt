/*
 * A shared callback that does nothing when invoked, for callers needing one.
 */
package com.zoho.livechat.android.modules.common.ui.activities

internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
