/*
 * Checks app start. The splash screen goes straight to the guide when no version is stored in
 * start_info; otherwise it opens the main screen after a delay. The first-run test also waits for
 * a device token from the test server to reach default SharedPreferences. The last test confirms
 * the installed default uncaught-exception handler is a CrashHandler that writes one report file.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.util.CrashHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void firstRunShowsGuideAndStoresToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class named in the manifest, so app-level setup has
        // already run when the test starts.
        assertTrue(app instanceof MyApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The guide is started during setup itself, with no delay, and the splash finishes.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The token arrives asynchronously, so the test polls until the stored value is non-empty.
        ServerRule.idleUntil(() -> !PreferenceManager.getDefaultSharedPreferences(app)
                .getString(AppConstants.KEY_TOKEN, "").isEmpty());
    }

    @Test
    public void laterRunOpensMainAfterSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // A stored version entry in start_info is what makes this a later run.
        app.getSharedPreferences("start_info", 0).edit().putString("Version", "3.13.4").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Right after setup no guide is queued. The main screen appears only after 2 seconds of
        // looper time.
        assertFalse(shadowOf(app).peekNextStartedActivity() != null
                && shadowOf(app).peekNextStartedActivity().getComponent().getClassName().endsWith("GuideActivity"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void uncaughtExceptionIsWrittenToCrashReport() {
        // The report is written to storage, so external storage is marked mounted before the
        // handler runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // listFiles returns null if the crash directory was never created, which fails the test
        // here.
        File[] reports = new File(AppState.crashPath).listFiles();
        assertEquals(1, reports.length);
        assertTrue(reports[0].getName().startsWith("crash-"));
        assertTrue(reports[0].length() > 0);
    }
}
