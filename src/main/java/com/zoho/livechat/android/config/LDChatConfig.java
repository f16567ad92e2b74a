package com.zoho.livechat.android.config;

/**
 * Settings of the chat service the module talks to.
 */
public class LDChatConfig {
    /**
     * Base address of the chat service; every remote call of the module goes to it through
     * DataModule.retrofit, which is rebuilt when this changes.
     */
    public static String serverUrl = "http://127.0.0.1:8090/";

    /**
     * Current time in milliseconds, used to stamp messages created on the device.
     */
    public static long getServerTime() {
        return System.currentTimeMillis();
    }
}
