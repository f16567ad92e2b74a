package com.zoho.livechat.android.modules.common.ui.activities

import android.os.Bundle
import com.zoho.livechat.android.databinding.ActivityPreChatFormBinding
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment
import com.zoho.livechat.android.ui.activities.SalesIQBaseActivity
import com.zoho.livechat.android.utils.LiveChatUtil

class PreChatFormActivity : SalesIQBaseActivity() {
    private var _binding: ActivityPreChatFormBinding? = null
    /**
     * Throws if read before onCreate assigns _binding.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultStatusAndNavigationColor()
        _binding = ActivityPreChatFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.siqPreChatFormsToolbar)
        LiveChatUtil.applyFontForToolbarTitle(binding.siqPreChatFormsToolbar)
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
        // Close the activity once the last fragment has been popped
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.fragments.isEmpty()) {
                finish()
            }
        }
        // The fragment goes on the back stack so popping it empties the manager and the listener
        // above finishes the activity. Intent extras become the fragment's arguments. The commit
        // does not throw if state was already saved. A recreated activity keeps its restored form.
        if (savedInstanceState != null) return
        supportFragmentManager.beginTransaction()
            .replace(
                binding.fragmentContainerView.id,
                PrechatFormFragment().apply { arguments = intent.extras },
            )
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /**
     * Back hides the keyboard and always finishes the activity rather than popping the fragment.
     */
    override fun onBackPressed() {
        LiveChatUtil.hideKeyboard(window?.decorView?.rootView)
        finish()
    }
}
