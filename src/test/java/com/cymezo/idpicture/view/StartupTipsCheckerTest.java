/*
 * Checks the dialogs MainActivity shows at start from online config: a tip and a forced update.
 * Each test sets checkTips or checkUpdate through OnlineConfigAgent, starts MainActivity, and
 * inspects the dialogs Robolectric recorded. A tip ticked "don't show again" stores its id under
 * um_tips_id, and a later start then shows no dialog for it. The update dialog depends on whether
 * minVCode is above the build's version code. tearDown clears both params because they are static
 * and would reach later tests.
 */
package com.cymezo.idpicture.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.activity.CatalogueSteps;
import com.cymezo.idpicture.activity.MainActivity;
import com.cymezo.idpicture.activity.WebInfoActivity;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTipsCheckerTest {

    /**
     * The link each tip carries, which must reach WebInfoActivity as its "url" extra.
     */
    private static final String NOTICE = "http://www.photo-notice.example/m/notice/";

    @Rule
    public ServerRule serverRule = new ServerRule();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears process state from earlier tests so each start begins as a fresh launch.
        CatalogueSteps.resetProcessState();
    }

    @After
    public void tearDown() {
        OnlineConfigAgent.setConfigParam("checkTips", null);
        OnlineConfigAgent.setConfigParam("checkUpdate", null);
    }

    // B6: the configured tip shows at start; ticked "don't show again" keeps it away next time.
    @Test
    public void dismissedTipStaysAwayNextStart() {
        OnlineConfigAgent.setConfigParam("checkTips",
                "{\"id\":\"tip_7\",\"title\":\"春节放假通知\",\"body\":\"2月1日至7日暂停打印\",\"url\":\"" + NOTICE + "\"}");
        // startMain idles the main looper, so the tip is already showing when it returns.
        startMain();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("春节放假通知", ((TextView) tip.findViewById(R.id.title)).getText().toString());
        assertEquals("2月1日至7日暂停打印", ((TextView) tip.findViewById(R.id.message)).getText().toString());

        ((CheckBox) tip.findViewById(R.id.checkbox)).setChecked(true);
        tip.findViewById(R.id.button_right).performClick();
        assertFalse(tip.isShowing());
        // Ticking the box and closing stores the tip's id, and this is what the next start
        // compares against.
        assertEquals("tip_7", PreferenceManager.getDefaultSharedPreferences(app).getString("um_tips_id", ""));

        startMain();
        // Both starts together recorded only one dialog, so the second start showed nothing for
        // the stored id.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    // B6: the link button opens the tip's page.
    @Test
    public void tipLinkOpensItsPage() {
        OnlineConfigAgent.setConfigParam("checkTips",
                "{\"id\":\"tip_8\",\"title\":\"新功能\",\"body\":\"支持自助打印\",\"url\":\"" + NOTICE + "\"}");
        startMain();
        // The left button is the link button; it starts an activity instead of only closing the
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_left).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WebInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NOTICE, next.getStringExtra("url"));
    }

    // B6: a tip without a link has its link button off; closed without the tick it shows again.
    @Test
    public void tipWithoutLinkAndTickShowsAgain() {
        OnlineConfigAgent.setConfigParam("checkTips", "{\"id\":\"tip_9\",\"title\":\"提示\",\"body\":\"请使用白色背景\"}");
        startMain();
        Dialog tip = ShadowDialog.getLatestDialog();
        // With no url in the config, the link button is disabled.
        assertFalse(tip.findViewById(R.id.button_left).isEnabled());
        tip.findViewById(R.id.button_right).performClick();
        assertFalse(tip.isShowing());

        startMain();
        // No id was stored, so the second start shows the same tip again, two dialogs in all.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // B2: a minimum version above this build forces the update: the store opens and the dialog
    // stays; declining closes the main screen.
    @Test
    public void forcedUpdateOpensStoreOrCloses() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "StoreActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        // 3130500 is above the build's own code of 3130400, so the update is forced.
        OnlineConfigAgent.setConfigParam("checkUpdate", "{\"minVCode\":3130500,\"tips\":\"请更新到3.13.5\"}");
        MainActivity main = startMain();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请更新到3.13.5", shadowOf(dialog).getMessage().toString());
        // Not cancelable, so back or an outside touch cannot skip a forced update.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());
        // Opening the store leaves the dialog attached, so the user still cannot get past it.
        assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining finishes the main screen instead of letting the app go on.
        assertTrue(main.isFinishing());
    }

    // B2: without tips the forced update says the default text.
    @Test
    public void forcedUpdateWithoutTipsSaysDefault() {
        // 3130401 is one above 3130400, which still forces the update, and with no tips the
        // message falls back to update_forced_tips.
        OnlineConfigAgent.setConfigParam("checkUpdate", "{\"minVCode\":3130401}");
        startMain();
        assertEquals(app.getString(R.string.update_forced_tips),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // B2: this build's own version code forces nothing, and the silent update answer shows nothing.
    @Test
    public void currentVersionShowsNoUpdateDialog() {
        // A minVCode equal to the build's code does not force anything, so no alert dialog is
        // recorded at all.
        OnlineConfigAgent.setConfigParam("checkUpdate", "{\"minVCode\":3130400,\"tips\":\"请更新\"}");
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Dialogs are shown through posts to the main looper, so it is idled before the caller
        // inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
