/*
 * Boots a local AppServer and chat process, points Constants.prefix and LDChatConfig.serverUrl at
 * their addresses, then launches the login screen with the launcher intent. The window's decor
 * view is measured and laid out at the display size by hand. Its visible text is printed by a
 * recursive walk, and it is drawn into a bitmap written out as target/app-start.png. Both
 * processes are stopped in the finally block, so a failure after startup still releases them.
 */
package com.dorvidor.ratan.matka;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.livechat.android.config.LDChatConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.appserver.AppServer;
import standin.chatserver.ChatStandInProcess;

/** Starts the app as the launcher does, against the app-server and chat-service stand-ins; prints the screen and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(0);
        // Both addresses are set before any activity exists, so whatever the screen requests
        // during setup already sees them.
        Constants.prefix = server.prefix();
        ChatStandInProcess chat = ChatStandInProcess.start(null);
        LDChatConfig.serverUrl = chat.url();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // resolveActivity answers which activity of this package the manifest marks
            // MAIN/LAUNCHER; its class is set on the intent and printed.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
            System.out.println("Launcher activity: " + launcher.activityInfo.name);
            // setup() drives the activity through create, start, post-create, resume and visible
            // before get() returns it.
            Activity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

            View decor = activity.getWindow().getDecorView();
            int width = decor.getResources().getDisplayMetrics().widthPixels;
            int height = decor.getResources().getDisplayMetrics().heightPixels;
            // EXACTLY specs at the display width and height, then a layout at (0,0), force the
            // whole tree to the screen size, so every child has bounds before it is printed or
            // drawn.
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
            printTexts(decor);

            // ARGB_8888 keeps full colour; PNG is lossless, so the quality value 100 has no effect
            // on it.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory; if target/ does not exist,
            // FileOutputStream throws FileNotFoundException.
            File png = new File("target/app-start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
            chat.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty text falls back to the hint, labelled "(hint)", so empty input fields still
            // show what they ask for.
            String text = tv.getText().length() > 0 ? tv.getText().toString() : "(hint) " + tv.getHint();
            System.out.println(view.getClass().getSimpleName() + ": " + text);
        }
        // Children are visited in index order, so output follows the view tree depth-first.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
