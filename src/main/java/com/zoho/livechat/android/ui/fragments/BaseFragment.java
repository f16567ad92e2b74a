/*
 * Makes the fragment's resources use the SDK's chosen language, or the device locale when none is
 * set. The locale is applied at three points: before creation, on every hidden-state change, and
 * one second after resume. Subclasses must handle back presses and network changes. Broadcast,
 * search-text and menu expand/collapse hooks are optional, and the menu hooks return false by
 * default.
 */
package com.zoho.livechat.android.ui.fragments;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.salesiqembed.ZohoSalesIQ;

import java.util.Locale;

public abstract class BaseFragment extends Fragment {
    public abstract boolean onBackPressed();

    public abstract void onNetworkChange(boolean isNetworkConnected);

    protected void onBroadcastMessageReceived(Bundle extras) {
    }

    public void onQueryTextChange(String newText) {
    }

    public boolean onMenuItemActionExpand(MenuItem item) {
        return false;
    }

    public boolean onMenuItemActionCollapse(MenuItem item) {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so that resources resolved during creation already use the
        // chosen locale.
        applyLocale();
        super.onCreate(savedInstanceState);
    }

    protected void applyLocale() {
        try {
            String locale = LiveChatUtil.getLanguageOrNull();
            Configuration config = new Configuration();
            Locale current;
            if (locale != null && !locale.trim().isEmpty()) {
                // "zh_TW" in any letter case becomes language zh with country TW; any other value
                // is used whole as the language code, so "fr" gives new Locale("fr").
                if (locale.equalsIgnoreCase("zh_TW") || locale.equalsIgnoreCase("zh_tw")) {
                    current = new Locale("zh", "TW");
                } else {
                    // Android uses the legacy "in" code for Indonesian
                    if (locale.equalsIgnoreCase("id")) {
                        current = new Locale("in");
                    } else {
                        current = new Locale(locale);
                    }
                }
                Locale.setDefault(current);
            } else {
                // With no SDK language, the device's first system locale is used, or the single
                // legacy locale if the list is empty; the JVM default locale is not changed in
                // this branch.
                LocaleList localeList = Resources.getSystem().getConfiguration().getLocales();
                if (localeList.isEmpty()) {
                    current = Resources.getSystem().getConfiguration().locale;
                } else {
                    current = localeList.get(0);
                }
            }
            config.locale = current;
            config.setLocale(current);
            // Setting the layout direction makes right-to-left languages mirror the layout.
            config.setLayoutDirection(current);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } catch (Exception e) {
            // On failure the error is logged and the fragment keeps its current resources.
            LiveChatUtil.log(e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        applyLocale();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ZohoSalesIQ.getApplicationManager() == null || ZohoSalesIQ.getApplicationManager().getHandler() == null)
            return;
        // The posted runnable keeps a reference to this fragment until it runs, one second later.
        ZohoSalesIQ.getApplicationManager().getHandler().postDelayed(this::applyLocale, 1000);
    }
}
