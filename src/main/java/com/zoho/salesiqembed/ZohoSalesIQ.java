package com.zoho.salesiqembed;

import android.app.Application;
import android.content.Intent;

import com.zoho.livechat.android.modules.common.ui.activities.PreChatFormActivity;
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity;
import com.zoho.livechat.android.operation.SalesIQApplicationManager;
import com.zoho.livechat.android.provider.MobilistenInitProvider;
import com.zoho.livechat.android.ui.activities.SalesIQBaseActivity;
import com.zoho.livechat.android.utils.LiveChatUtil;

/**
 * What apps call to show the live chat.
 */
public class ZohoSalesIQ {

    /**
     * The theme the chat screens take from now on.
     */
    public static void setTheme(int themeResId) {
        SalesIQBaseActivity.setThemeResId(themeResId);
    }

    /**
     * Null until the module knows its Application.
     */
    public static SalesIQApplicationManager getApplicationManager() {
        return SalesIQApplicationManager.getInstance();
    }

    public static class Chat {
        private static String department;
        private static String title;
        private static String language;

        /**
         * The department (its name) new chats go to.
         */
        public static void setDepartment(String department) {
            Chat.department = department;
        }

        /**
         * The title of the chat screen.
         */
        public static void setTitle(String title) {
            Chat.title = title;
        }

        /**
         * The chat language, null for the device's.
         */
        public static String getLanguage() {
            return language;
        }

        /**
         * Opens the chat screen for a new conversation in the department set, under the title
         * set. The conversation starts with the visitor's first message. With no department set,
         * the pre-chat form comes first, for the visitor to pick one. Before the module knows its
         * Application nothing opens.
         */
        public static void openNewChat() {
            Application application = MobilistenInitProvider.application();
            if (application == null) {
                LiveChatUtil.log("openNewChat: the chat module is not initialised");
                return;
            }
            Intent intent = new Intent(application, department == null ? PreChatFormActivity.class : SalesIQActivity.class);
            intent.putExtra(SalesIQActivity.EXTRA_DEPARTMENT, department);
            intent.putExtra(SalesIQActivity.EXTRA_TITLE, title);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }
}
