/*
 * Base for screen tests: before each test a fresh AppServer starts and its prefix becomes
 * Constants.prefix, and after each test it is stopped. The helpers drive the main looper until a
 * condition holds, read the app's shared preferences and log in by typing into the login screen.
 * Others read text from an activity, dialog or view, or post form data straight to the server to
 * check what it recorded.
 */
package com.dorvidor.ratan.matka;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import standin.appserver.AppServer;

/** Starts a fresh app-server stand-in for each test, points the app at it, and logs in through LoginActivity. */
public abstract class AppTestSupport {
    /**
     * login types the given mobile but always uses PASSWORD.
     */
    protected static final String MOBILE = "9999999999", PASSWORD = "secret";
    protected AppServer server;

    @Before
    public void startServer() {
        server = AppServer.start(0);
        Constants.prefix = server.prefix();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs main-looper tasks until cond holds or 10 s pass (Volley answers arrive on the main looper). */
    protected static boolean idleUntil(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // idle() runs every task now queued on the main looper, so callbacks posted from other
            // threads are delivered on each pass; the 10 ms sleep gives those threads time to
            // post.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            // An interrupt ends the wait at once with false.
            try { Thread.sleep(10); } catch (InterruptedException e) { return false; }
        }
        // One last check after the deadline, so a condition that became true during the final
        // sleep still counts.
        return cond.getAsBoolean();
    }

    protected static SharedPreferences prefs() {
        // Opens the same preferences file the app uses, named by Constants.prefs.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);
    }

    /** Logs in as the user does: types mobile and password on the launcher screen and taps Login. */
    protected static void login(String mobile) {
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup()) {
            LoginActivity a = c.get();
            ((EditText) a.findViewById(R.id.etMobile)).setText(mobile);
            ((EditText) a.findViewById(R.id.etPassword)).setText(PASSWORD);
            // The toast count before the click lets a new answer toast be told from toasts shown
            // earlier.
            int toasts = ShadowToast.shownToastCount();
            a.findViewById(R.id.btnLogin).performClick();
            // A finishing activity means the login went through, a new toast means it was answered
            // otherwise; neither within 10 s fails the test.
            if (!idleUntil(() -> a.isFinishing() || ShadowToast.shownToastCount() > toasts))
                throw new AssertionError("no login answer");
        }
    }

    protected static String text(Object holder, int id) {
        // Any holder that is not an Activity or Dialog is cast to View, so other types throw
        // ClassCastException; the found view must be a TextView.
        View v = holder instanceof Activity ? ((Activity) holder).findViewById(id)
                : holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((View) holder).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Posts to the stand-in as the app does and returns its answer. */
    protected static JSONObject server(String endpoint, String... keyValues) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.prefix + endpoint).openConnection();
        // With doOutput set, HttpURLConnection sends the written body as a POST.
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        // keyValues alternate key and value, and an odd count throws
        // ArrayIndexOutOfBoundsException. Only values are URL-encoded and the body keeps a
        // trailing '&', e.g. ("mobile", "9999999999") gives "mobile=9999999999&".
        for (int i = 0; i < keyValues.length; i += 2)
            body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8")).append('&');
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes the whole answer a single token; an empty answer throws
        // NoSuchElementException.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }
}
