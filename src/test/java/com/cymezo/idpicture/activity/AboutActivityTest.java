package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J29: the manual update check, the build stamp long-press that copies the install id, and the
 * about screen's links.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private Application app;
    private AboutActivity about;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppState.setAutoCut(true);
    }

    @Test
    public void updateCheckWithoutNewVersionSaysUpToDate() {
        assertEquals("3.13.4", ((TextView) about.findViewById(R.id.AboutActivity_tv_version)).getText().toString());
        about.findViewById(R.id.AboutActivity_rl_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.update_is_new), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOnVersionShowsBuildStampAndCopiesInstallId() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppConstants.KEY_UUID, "install-42").commit();
        assertTrue(about.findViewById(R.id.AboutActivity_rl_version).performLongClick());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("install-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.AboutActivity_tv_version)).getText().toString()
                .startsWith("2016-05-19T13:47Z:"));
    }

    @Test
    public void linksOpenGuideSiteAndPrivacyPage() {
        AppState.setAutoCut(true);
        about.findViewById(R.id.AboutActivity_rl_app_des).performClick();
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppState.isAutoCut());

        about.findViewById(R.id.AboutActivity_tv_link).performClick();
        Intent site = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.photo-studio.example", site.getDataString());

        about.findViewById(R.id.AboutActivity_rl_privacy).performClick();
        assertEquals("http://www.photo-studio.example/m/privacy/",
                shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }
}
