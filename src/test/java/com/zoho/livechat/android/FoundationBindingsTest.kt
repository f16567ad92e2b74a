/*
 * Inflates eight generated view bindings of the chat module under its light theme and checks that
 * they return eight distinct root views. It then spot-checks two bindings: their named fields must
 * be the root itself or the very view found by id.
 */
package com.zoho.livechat.android

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import com.zoho.livechat.android.databinding.SalesiqCenterImageMessageActionViewBinding
import com.zoho.livechat.android.databinding.SiqActivityArticlesBinding
import com.zoho.livechat.android.databinding.SiqActivitySalesiqBinding
import com.zoho.livechat.android.databinding.SiqActivtyViewbotcardimageBinding
import com.zoho.livechat.android.databinding.SiqAlertDialogBinding
import com.zoho.livechat.android.databinding.SiqBottomsheetDialogDeptBinding
import com.zoho.livechat.android.databinding.SiqLauncherBinding
import com.zoho.livechat.android.databinding.SiqLayoutLauncherBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 31: every view binding inflates its layout under the module's theme. */
@RunWith(RobolectricTestRunner::class)
class FoundationBindingsTest {

    /**
     * The wrapper supplies the module's theme, so theme attributes in the layouts resolve against
     * it rather than the app's theme.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_SalesIQ_Light)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun everyBindingInflatesItsLayout() {
        val bindings: List<ViewBinding> = listOf(
            SalesiqCenterImageMessageActionViewBinding.inflate(inflater),
            SiqActivityArticlesBinding.inflate(inflater),
            SiqActivitySalesiqBinding.inflate(inflater),
            SiqActivtyViewbotcardimageBinding.inflate(inflater),
            SiqAlertDialogBinding.inflate(inflater),
            SiqBottomsheetDialogDeptBinding.inflate(inflater),
            SiqLauncherBinding.inflate(inflater),
            SiqLayoutLauncherBinding.inflate(inflater),
        )
        // Taking distinct roots catches two bindings that hand back the same view; the count must
        // equal the list's eight entries.
        assertEquals(8, bindings.map { it.root }.distinct().size)

        // Index 2 and index 7 depend on the order of the list above, so reordering it breaks these
        // casts.
        val salesIQ = bindings[2] as SiqActivitySalesiqBinding
        assertSame(salesIQ.root, salesIQ.coordinatorLayout)
        // findViewById from the root must return the exact view that the binding field holds.
        assertSame(salesIQ.siqFabContainer, salesIQ.root.findViewById(R.id.siq_fab_container))
        val launcher = bindings[7] as SiqLayoutLauncherBinding
        assertSame(launcher.root, launcher.siqLauncherParentLayout)
    }
}
