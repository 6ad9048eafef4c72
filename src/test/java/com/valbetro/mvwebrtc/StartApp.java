/*
 * Launches the app under Robolectric against a local sign-in server and reports what its first
 * screen shows. The connect URL is written into the app's shared preferences before the launcher
 * activity is built, so it is already stored when the activity starts. The test then walks the
 * decor view to print visible texts and draws that same view into a bitmap that is saved as a PNG.
 */
package com.valbetro.mvwebrtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.SignInServer;

/**
 * Starts the app as Android does (the application from the manifest, then the launcher activity),
 * with the sign-in stand-in on 127.0.0.1 as the connect URL; prints the screen's texts and writes
 * target/screenshot.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        SignInServer signIn = new SignInServer();
        String url = signIn.start(0);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("MVWebrtcSharedPrefs", Context.MODE_PRIVATE).edit()
                .putString("mConnectUrl", url).commit();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent's component names the manifest's launcher activity, and asSubclass
        // throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // the views are laid out by the time it returns.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Activity: " + activity.getClass().getName() + " (sign-in server " + url + ")");
        print(root);
        // The bitmap takes the decor view's laid-out size, which follows from the
        // w411dp-h731dp-xxhdpi qualifiers; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
        signIn.stop();
    }

    private static void print(View view) {
        // isShown() is false when this view or any ancestor is not visible, so a hidden group's
        // whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty fields print their hint in parentheses, and a missing hint prints as "(null)".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
