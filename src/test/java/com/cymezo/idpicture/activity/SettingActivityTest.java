/*
 * Exercises the settings rows, each of which either starts another app or screen or copies text.
 * With a store registered, the rate row opens the market page; the WeChat row copies the account
 * name and shows a toast; the hotline row dials; the help rows open WebInfoActivity with a page
 * URL; the about row opens AboutActivity. Two further tests cover the branches where no store
 * answers the market intent and where no dialer can take the call.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cymezo.idpicture.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J28 settings rows (store rating, WeChat account, hotline, help pages) with their no-store and
 * no-dialer branches.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The rate row must send a VIEW intent for exactly this URI; registering a store for it is
     * what makes the rate branch open the store.
     */
    private static final Uri MARKET = Uri.parse("market://details?id=com.cymezo.idpicture");

    private Application app;
    private SettingActivity setting;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void settingsRowsRateCopyDialAndOpenHelpPages() {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.market";
        store.activityInfo.name = "com.example.market.Details";
        // Without this resolve info the package manager finds no app for the market intent, and
        // the rate row shows the no-store toast instead, as the second test checks.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, MARKET), store);

        setting.findViewById(R.id.ll_setting_rate).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(MARKET, rate.getData());

        setting.findViewById(R.id.ll_setting_we_chat).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy_wxNum), ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.rl_setting_customer_service_phone_number).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // No dialer is registered here, but the dial intent still appears in the queue because
        // activity checking is off by default.
        assertEquals("tel:0000-00000000", dial.getDataString());

        setting.findViewById(R.id.rl_setting_problem).performClick();
        // Both help rows open the same WebInfoActivity and differ only in the url extra.
        assertEquals("http://www.studio.example/m/question/", nextWebInfoUrl());
        setting.findViewById(R.id.ll_setting_raiders).performClick();
        assertEquals("http://www.studio.example/m/guide/", nextWebInfoUrl());
        setting.findViewById(R.id.ll_setting_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateWithoutStoreShowsNoAppStore() {
        setting.findViewById(R.id.ll_setting_rate).performClick();
        assertEquals(app.getString(R.string.no_appStore), ShadowToast.getTextOfLatestToast());
        // When no store answers, the row shows only the toast and starts nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void hotlineWithoutDialerShowsNoCallApp() {
        // With activity checking on, starting an intent that no app can handle throws
        // ActivityNotFoundException, which drives the screen into its no-dialer branch.
        shadowOf(app).checkActivities(true);
        setting.findViewById(R.id.rl_setting_customer_service_phone_number).performClick();
        assertEquals(app.getString(R.string.no_call_app), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Takes the next started intent, checks that it targets WebInfoActivity, and returns its url
     * extra for comparison.
     */
    private String nextWebInfoUrl() {
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebInfoActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("url");
    }
}
