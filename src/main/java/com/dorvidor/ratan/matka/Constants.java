/*
 * Holds app-wide settings: the server base URL that screens extend with endpoint names, integer
 * minimum and maximum limits, the SharedPreferences file name and the M-PIN key.
 */
package com.dorvidor.ratan.matka;

import android.content.Context;

public class Constants {

    public static String prefix = "https://app-server.example/limo/rent/api/";
    static String link = "https://app-site.example/", project_root = "https://app-server.example/limo/rent/";

    static int min_total = 10, max_total = 10000;
    public static int min_single = 10, max_single = 10000;
    static int min_deposit = 100;

    public static String prefs = "GoOnlineServices";
    static final int RESULT_CODE_IMB_PAYMENT = 1001;
    static String SHARED_PREF_MPIN = "MPin";

    /**
     * Builds a chat link from the stored whatsapp value, adding +91 in front unless the value
     * already contains it. A stored 12345 becomes +9112345 after the link prefix, and an empty
     * value leaves only the prefix followed by +91.
     */
    public static String getWhatsapp(Context context){
        if(context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString("whatsapp", "").contains("+91")) {
            return "http://wa.me/" + context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString("whatsapp", "");
        }else{
            return "http://wa.me/+91" + context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString("whatsapp", "");
        }
    }
}
