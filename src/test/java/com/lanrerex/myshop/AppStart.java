/*
 * Runs the app once under Robolectric with native graphics against a local ShopServer and dumps
 * what the launched screen shows. It reads the system properties user, activity and extras, builds
 * the launch Intent from them and sets the activity up. It then pumps for three seconds so that
 * server replies land before it prints the visible text, and any dialog still showing. Finally it
 * draws the decor view into a PNG and stops the server.
 */
package com.lanrerex.myshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;

/**
 * The start (not part of the test run): starts the stand-in server, optionally logs in
 * (-Duser=name:password), launches MainActivity or -Dactivity=Name with -Dextras=k=v,k=i:5,k=b:true,
 * prints the screen's visible text and writes target/Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShopServer server = ShopTestSupport.startServer();
        String user = System.getProperty("user", "");
        // Only a value with a colon logs in, and the split is at the first colon, so "u:p:q" logs
        // in user "u" with password "p:q".
        if (user.contains(":")) {
            ShopTestSupport.login(server, user.substring(0, user.indexOf(':')), user.substring(user.indexOf(':') + 1));
        }
        String name = System.getProperty("activity", "MainActivity");
        // A name without a dot is taken from the app package, so "FuKuanActivity" loads
        // com.lanrerex.myshop.FuKuanActivity; asSubclass throws ClassCastException for a class
        // that is no Activity.
        Class<? extends Activity> type = Class.forName(name.contains(".") ? name : "com.lanrerex.myshop." + name)
                .asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // An unset property splits into one empty string, which the check below skips; values can
        // never hold a comma.
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (!pair.contains("=")) {
                continue;
            }
            // The split is at the first '=', so "k=a=b" puts the String "a=b" under k. An "i:"
            // value goes through parseInt and throws on non-digits, and a "b:" value is false
            // unless it reads "true".
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (value.startsWith("i:")) {
                intent.putExtra(key, Integer.parseInt(value.substring(2)));
            } else if (value.startsWith("b:")) {
                intent.putExtra(key, Boolean.parseBoolean(value.substring(2)));
            } else {
                intent.putExtra(key, value);
            }
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShopTestSupport.pump(3000);

        View root = activity.getWindow().getDecorView();
        System.out.println("==== " + type.getSimpleName() + " ====");
        System.out.print(ShopTestSupport.visibleText(root));
        // The latest dialog may be one that was already dismissed, so it is printed only while
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog ----");
            System.out.print(ShopTestSupport.visibleText(dialog.getWindow().getDecorView()));
        }
        // Each side is at least 1 because createBitmap rejects a zero size, which an unmeasured
        // decor view would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if no target
        // directory exists there.
        File png = new File("target", type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }
}
