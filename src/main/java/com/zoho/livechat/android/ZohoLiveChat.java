package com.zoho.livechat.android;

import com.zoho.livechat.android.operation.SalesIQApplicationManager;

public class ZohoLiveChat {

    /**
     * Null until the module knows its Application.
     */
    public static SalesIQApplicationManager getApplicationManager() {
        return SalesIQApplicationManager.getInstance();
    }
}
