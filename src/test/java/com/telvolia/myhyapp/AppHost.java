/*
 * Runs the app under Robolectric as a single test that follows the screen flow from InitActivity
 * and saves a PNG of each screen it starts. start picks the back end, binds LocationService, then
 * polls for up to 30 seconds. Each activity the current one starts is built and drawn. The login
 * screen is filled in once when app.user is given. The loop stops on MainTableActivity, or on the
 * login screen when no user is set.
 */
package com.telvolia.myhyapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.telvolia.mcslibrary.service.LocationService;
import com.telvolia.myhyapp.ui.InitActivity;
import com.telvolia.myhyapp.ui.LoginActivity;
import com.telvolia.myhyapp.ui.MainTableActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import rmif.RmifServer;

/**
 * The app's start, as Android would run it (not part of the test run): the back-end stand-in
 * (unless mcs.server names one), LocationService bound, InitActivity launched, each started
 * screen created and drawn to target/screens/. With -Dapp.user and -Dapp.password it logs in
 * through the login screen as a person would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        RmifServer server = null;
        // When mcs.server is not set, a local RmifServer starts on port 0, letting the system pick
        // a free port, and its address is published through that same property.
        if (System.getProperty("mcs.server") == null) {
            server = RmifServer.start(0);
            System.setProperty("mcs.server", "http://127.0.0.1:" + server.getPort());
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, LocationService.class);
        // Makes bindService for LocationService hand back the binder of a service built by
        // Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, LocationService.class),
                Robolectric.setupService(LocationService.class).onBind(bind));
        String user = System.getProperty("app.user"), password = System.getProperty("app.password");
        Activity screen = Robolectric.buildActivity(InitActivity.class).setup().get();
        int shots = 0;
        boolean typed = false;
        save(screen, ++shots);
        // Each pass advances the paused main looper by 100 ms and sleeps 20 ms of real time so
        // that work on other threads can progress.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            // Robolectric does not create a started activity by itself, so it is built here from
            // its intent and becomes the screen the loop watches.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(cls, next).setup().get();
                save(screen, ++shots);
            }
            // typed makes sure the credentials are entered and login is clicked only once, even if
            // the login screen stays current for many passes.
            if (screen instanceof LoginActivity && user != null && !typed) {
                ((EditText) screen.findViewById(R.id.et_username)).setText(user);
                ((EditText) screen.findViewById(R.id.et_password)).setText(password);
                screen.findViewById(R.id.bt_login).performClick();
                typed = true;
            } else if (screen instanceof MainTableActivity || (screen instanceof LoginActivity && user == null)) {
                // Extra looper time and a real sleep let the final screen finish loading before
                // its last screenshot.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                Thread.sleep(1000);
                shadowOf(Looper.getMainLooper()).idle();
                save(screen, ++shots);
                break;
            }
        }
        System.out.println("Ended on: " + screen.getClass().getSimpleName());
        // Stopped only when this test started it.
        if (server != null) server.stop();
    }

    private static void save(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view not yet laid out has a width or height of 0, and a zero-sized bitmap cannot be
        // created, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // File names number the screenshots in launch order, for example 3-LoginActivity.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
