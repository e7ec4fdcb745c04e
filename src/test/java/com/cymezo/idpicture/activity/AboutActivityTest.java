/*
 * Drives the about screen under Robolectric by clicking its rows directly. Each outcome is read
 * from the latest toast, the latest alert dialog, the clipboard or the next started activity that
 * the shadow application recorded. The update test switches the shadow ConnectivityManager between
 * Wi-Fi, mobile and no network, and publishes a version through UmengUpdateAgent. tearDown puts
 * that version and the splash-after-guide flag back, because both are process-wide and would
 * otherwise carry into later tests.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * J29: the manual update check (newer version, up to date, no Wi-Fi, offline), the build stamp
 * long-press that copies the install id, and the about screen's links.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private Application app;
    private AboutActivity about;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so its click and long-click
        // listeners are bound before any test uses them.
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppState.setSplashAfterGuide(true);
        UmengUpdateAgent.setLatestVersion(0, null);
    }

    /**
     * The steps depend on their order. With nothing published, as tearDown leaves it, and on
     * Wi-Fi, the toast says the app is current. Once a newer response is published, an alert opens
     * instead. The same check then answers with connection toasts for mobile and for no network.
     */
    @Test
    public void updateCheckAnswersByPublishedVersionAndConnection() {
        // The version label is read here because the long-press test shows that a long-press
        // replaces this text with the build stamp.
        assertEquals("3.13.4", ((TextView) about.findViewById(R.id.AboutActivity_tv_version)).getText().toString());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertEquals(app.getString(R.string.update_is_new), checkForUpdate());

        UpdateResponse newer = new UpdateResponse();
        newer.version = "3.14.0";
        // Once a response is published, the next click opens an alert whose title is the
        // response's version name rather than showing a toast.
        UmengUpdateAgent.setLatestVersion(3140000, newer);
        checkForUpdate();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("3.14.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // The newer version stays published for these two checks, yet the answer is a toast about
        // the connection.
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertEquals(app.getString(R.string.update_no_wifi), checkForUpdate());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.update_timeout), checkForUpdate());
    }

    /**
     * Clicks the update row, then drains the main looper so posted work such as a toast has run,
     * and returns the latest toast text. If a click shows only a dialog, the returned text is the
     * earlier toast's, so the newer-version step ignores it.
     */
    private String checkForUpdate() {
        about.findViewById(R.id.AboutActivity_rl_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds a connected, available NetworkInfo of the given type; the third argument is the
     * subtype.
     */
    private static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void longPressOnVersionShowsBuildStampAndCopiesInstallId() {
        // commit() writes synchronously, so the install id is already in the default preferences
        // when the long-press handler reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppConstants.KEY_UUID, "install-42").commit();
        // performLongClick returns true only when a long-click listener consumed the event, so
        // this assertion also shows that one is attached.
        assertTrue(about.findViewById(R.id.AboutActivity_rl_version).performLongClick());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("install-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.AboutActivity_tv_version)).getText().toString()
                .startsWith("2016-05-19T13:47Z:"));
    }

    @Test
    public void linksOpenGuideSiteAndPrivacyPage() {
        // The flag is set to true first, so the assertFalse below proves the guide click cleared
        // it.
        AppState.setSplashAfterGuide(true);
        about.findViewById(R.id.AboutActivity_rl_app_des).performClick();
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppState.isSplashAfterGuide());

        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // only the intent that click started.
        about.findViewById(R.id.AboutActivity_tv_link).performClick();
        Intent site = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.photo-studio.example", site.getDataString());

        // Unlike the site link, which travels as intent data, the privacy address is passed in a
        // "url" extra.
        about.findViewById(R.id.AboutActivity_rl_privacy).performClick();
        assertEquals("http://www.photo-studio.example/m/privacy/",
                shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }
}
