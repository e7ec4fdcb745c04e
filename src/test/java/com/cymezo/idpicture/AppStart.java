/*
 * Runs the app in Robolectric from its launch intent, through the guide pages, to the main screen,
 * after pointing the app's API base URL at a local server. Each screen change goes through next,
 * which advances the main looper and sleeps briefly in real time so background network work can
 * finish, then builds whichever activity the app asked to start. show lays the window out at
 * 480×800, waits again, prints the visible texts and writes a PNG snapshot under target/start. The
 * server must be running and the base URL set before the first activity is built.
 */
package com.cymezo.idpicture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app from its manifest's launcher in Robolectric against the API server stand-in, the way a user
 * opens it. Not part of the default test run (its name does not end in Test); run it with
 * mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port, so baseUrl is read back from the server
        // afterwards.
        ApiServer server = ApiServer.start(0);
        ApiConfig.apiBaseUrl = server.baseUrl();
        System.out.println("API server: " + server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shown = next(app, shown);
        show(shown, "1-guide");

        ViewPager pages = (ViewPager) shown.findViewById(R.id.viewpager);
        // The guide button is looked for on the last page only.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        // The page children are only searched after this layout pass.
        layOut(shown);
        // Every visible guide button among the pager's children gets a click.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View button = pages.getChildAt(i).findViewById(R.id.Guide_xml_btn);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                System.out.println("Pressing: " + ((TextView) button).getText());
                button.performClick();
            }
        }
        // Two hops are taken before the snapshot; a hop where nothing new was started keeps the
        // current screen.
        shown = next(app, shown);
        shown = next(app, shown);
        show(shown, "2-main");
        server.stop();
    }

    /** Lets the looper and the network run for a while, then follows the screen the app started. */
    private static Activity next(Application app, Activity current) throws InterruptedException {
        // 40 rounds give 4 s of looper time (40 × 100 ms) and about 1 s of real time (40 × 25 ms)
        // for other threads.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // getNextStartedActivity removes the intent it returns, so the same start is never
        // followed twice.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            return current;
        }
        try {
            return Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY fixes the decor view at 480×800, which matches the bitmap the snapshot draws
        // into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Runs the work that was posted during measure and layout.
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    private static void show(Activity activity, String name) throws Exception {
        layOut(activity);
        // 20 rounds give 2 s of looper time.
        for (int i = 0; i < 20; i++) {
            // images arrive from background threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // A second layout, because images that arrived may have changed view sizes.
        View root = layOut(activity);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("On screen: " + activity.getClass().getSimpleName());
        System.out.println("It shows: " + texts.toString().trim());
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getPath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and each kept text is followed by " | ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
