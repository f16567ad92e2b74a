package com.zoho.livechat.android.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zoho.livechat.android.VisitorChat;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.common.DataModule;
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource;
import com.zoho.livechat.android.provider.MobilistenInitProvider;
import com.zoho.salesiqembed.ZohoSalesIQ;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Statics shared by the module: logging, the device's store of conversations, the chat settings of
 * the channel details and small view helpers.
 */
public class LiveChatUtil {

    private static final String TAG = "LiveChat";

    /**
     * Conversations on this device by chid. CursorUtility writes them (addOrUpdateChat,
     * removeChat); everything else reads them through the getters below.
     */
    private static final Map<String, SalesIQChat> chats = new ConcurrentHashMap<>();

    private static final ExecutorService executorService = Executors.newCachedThreadPool();

    public static void log(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Runs the task on the module's background threads; a refused task is logged.
     */
    public static void submitTaskToExecutorServiceSafely(Runnable task) {
        try {
            executorService.submit(task);
        } catch (Exception e) {
            log(e);
        }
    }

    private static SharedPreferences getPreferences() {
        return DataModule.getSharedPreferences();
    }

    public static String getAVUID() {
        SharedPreferences preferences = getPreferences();
        return preferences == null ? null : preferences.getString(CommonPreferencesLocalDataSource.SharedPreferenceKeys.Avuid, null);
    }

    /**
     * Null when the module has no Application yet.
     */
    public static String getCVUID() {
        if (MobilistenInitProvider.application() == null) {
            return null;
        }
        return DataModule.getEncryptedSharedPreferences().getString(CommonPreferencesLocalDataSource.SharedPreferenceKeys.CVUID, null);
    }

    /**
     * The language ZohoSalesIQ.Chat.getLanguage() gives, else the one stored as
     * "mobilisten_locale"; null when neither is set.
     */
    public static String getLanguageOrNull() {
        String language = ZohoSalesIQ.Chat.getLanguage();
        if (language != null && !language.trim().isEmpty()) {
            return language;
        }
        SharedPreferences preferences = getPreferences();
        return preferences == null ? null : preferences.getString("mobilisten_locale", null);
    }

    // ---- conversations on this device ----

    /**
     * Stores the chat under its chid, replacing the one stored before.
     */
    public static void addOrUpdateChat(SalesIQChat chat) {
        if (chat != null && chat.getChid() != null) {
            chats.put(chat.getChid(), chat);
        }
    }

    public static void removeChat(String chid) {
        if (chid != null) {
            chats.remove(chid);
        }
    }

    public static SalesIQChat getChat(String chid) {
        return chid == null ? null : chats.get(chid);
    }

    public static SalesIQChat getChatFromConvID(String convId) {
        if (convId == null) {
            return null;
        }
        for (SalesIQChat chat : chats.values()) {
            if (convId.equals(chat.getConvID())) {
                return chat;
            }
        }
        return null;
    }

    /**
     * Matches the id against chid, then convID, then rchatid.
     */
    public static SalesIQChat getChatWithAnyId(String id) {
        if (id == null) {
            return null;
        }
        SalesIQChat chat = getChat(id);
        if (chat == null) {
            chat = getChatFromConvID(id);
        }
        if (chat == null) {
            for (SalesIQChat stored : chats.values()) {
                if (id.equals(stored.getRchatid())) {
                    return stored;
                }
            }
        }
        return chat;
    }

    /**
     * A Call-type chat whose chid or convID is the id.
     */
    public static SalesIQChat getCall(String id) {
        SalesIQChat chat = getChatWithAnyId(id);
        return chat != null && chat.getType() == SalesIQChat.Type.Call ? chat : null;
    }

    /**
     * Newest first (by last modified time).
     */
    public static List<SalesIQChat> getAllChats(SalesIQChat.Type type) {
        List<SalesIQChat> result = new ArrayList<>();
        for (SalesIQChat chat : chats.values()) {
            if (type == null || chat.getType() == type) {
                result.add(chat);
            }
        }
        Collections.sort(result, (first, second) -> Long.compare(second.getLastModifiedTime(), first.getLastModifiedTime()));
        return result;
    }

    /**
     * The chids of the open chats (waiting, ongoing or triggered) of the type; all types for null.
     */
    public static ArrayList<String> getAllOpenChatIds(SalesIQChat.Type type) {
        ArrayList<String> ids = new ArrayList<>();
        for (SalesIQChat chat : getAllChats(type)) {
            if (chat.isOpen()) {
                ids.add(chat.getChid());
            }
        }
        return ids;
    }

    public static ArrayList<String> getAllOpenChatIds() {
        return getAllOpenChatIds(null);
    }

    public static VisitorChat getVisitorChatObject(SalesIQChat chat) {
        return new VisitorChat();
    }

    /**
     * Nothing in the module reads the chat on screen, so it is not kept.
     */
    public static void setCurrentChatID(String chid) {
    }

    /**
     * True while a pre-chat form has started a conversation context that has not finished.
     */
    public static boolean isFormContextStarted() {
        SharedPreferences preferences = getPreferences();
        return preferences != null && preferences.getString(
                CommonPreferencesLocalDataSource.SharedPreferenceKeys.OngoingConversationContextAcknowledgementKey, null) != null;
    }

    // ---- chat settings from the stored channel details ----
    // The "chat" object of the channel details (android_channel) may hold "multiple_chats"
    // (boolean, default true), "conversations" (boolean, default true), "waiting_time" (seconds,
    // default 0) and "translation": {"consent": 0 none, 1 notify, 2 consent required;
    // "policy_url": string}.

    private static JsonObject getChatSettings() {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return null;
        }
        try {
            JsonElement channel = DataModule.getGson().fromJson(
                    preferences.getString(CommonPreferencesLocalDataSource.SharedPreferenceKeys.AndroidChannel, null), JsonElement.class);
            if (channel != null && channel.isJsonObject() && channel.getAsJsonObject().get("chat") != null
                    && channel.getAsJsonObject().get("chat").isJsonObject()) {
                return channel.getAsJsonObject().getAsJsonObject("chat");
            }
        } catch (Exception e) {
            log(e);
        }
        return null;
    }

    private static JsonElement getChatSetting(String key) {
        JsonObject chat = getChatSettings();
        JsonElement value = chat == null ? null : chat.get(key);
        return value == null || value.isJsonNull() ? null : value;
    }

    public static boolean isMultipleChatsDisabled() {
        JsonElement value = getChatSetting("multiple_chats");
        return value != null && !value.getAsBoolean();
    }

    public static boolean isConversationEnabled() {
        JsonElement value = getChatSetting("conversations");
        return value == null || value.getAsBoolean();
    }

    /**
     * Seconds a visitor waits for an operator before the chat is missed; 0 when not set.
     */
    public static long getChatWaitingTime() {
        JsonElement value = getChatSetting("waiting_time");
        return value == null ? 0 : value.getAsLong();
    }

    public static int getGoogleTranslateConsentConfig() {
        JsonElement translation = getChatSetting("translation");
        if (translation == null || !translation.isJsonObject() || translation.getAsJsonObject().get("consent") == null) {
            return 0;
        }
        return translation.getAsJsonObject().get("consent").getAsInt();
    }

    public static String getGoogleTranslateConsentPolicyUrl() {
        JsonElement translation = getChatSetting("translation");
        if (translation == null || !translation.isJsonObject() || translation.getAsJsonObject().get("policy_url") == null) {
            return null;
        }
        return translation.getAsJsonObject().get("policy_url").getAsString();
    }

    /**
     * Events for an app-side listener; no listener is registered in this module, so they are
     * logged.
     */
    public static void triggerSalesIQListener(String event, Object data, Object extra) {
        log("chat event " + event);
    }

    // ---- views ----

    /**
     * Gives the toolbar's title the medium sans-serif face.
     */
    public static void applyFontForToolbarTitle(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        for (int index = 0; index < toolbar.getChildCount(); index++) {
            View child = toolbar.getChildAt(index);
            if (child instanceof TextView && ((TextView) child).getText() != null
                    && ((TextView) child).getText().equals(toolbar.getTitle())) {
                ((TextView) child).setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            }
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        Application application = MobilistenInitProvider.application();
        Context context = application != null ? application : view.getContext();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
