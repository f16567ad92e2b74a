package com.zoho.livechat.android.modules.common.ui.activities

import android.os.Bundle
import android.view.View
import com.zoho.livechat.android.databinding.SiqActivitySalesiqBinding
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.activities.SalesIQBaseActivity
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ktx.hide

/**
 * The chat screen: a toolbar over the ChatFragment of one conversation, the stored one of
 * EXTRA_CONVERSATION_ID or a new one in the department of EXTRA_DEPARTMENT, titled EXTRA_TITLE
 * (the intent's extras become the fragment's arguments). The conversations' tabs, pager and
 * new-conversation button stay hidden.
 */
class SalesIQActivity : SalesIQBaseActivity() {

    lateinit var binding: SiqActivitySalesiqBinding

    /** Shown, over the scrim, while something the screen waits for loads. */
    lateinit var loadingDialogView: View

    var isInLoadingState: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultStatusAndNavigationColor()
        binding = SiqActivitySalesiqBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.siqLiveChatToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        LiveChatUtil.applyFontForToolbarTitle(binding.siqLiveChatToolbar)
        loadingDialogView = binding.siqConversationsProgressBar
        binding.siqTabview.hide()
        binding.siqViewpager.hide()
        binding.siqFabContainer.hide()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.siqFragmentContainerView.id, ChatFragment().apply { arguments = intent.extras })
                .commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /** The chat fragment may handle Back itself; otherwise the screen closes. */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(binding.siqFragmentContainerView.id) as? BaseFragment
        if (fragment?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    companion object {
        const val EXTRA_DEPARTMENT = "department"
        const val EXTRA_TITLE = "title"
        const val EXTRA_CONVERSATION_ID = "conversation_id"
    }
}
