/*
 * Checks that the settings screen's recommend row opens a share board listing three platforms, and
 * how the share result is reported. ShareAction.setSharedForTest decides whether a share counts as
 * finished: an unfinished share shows a toast, and a finished one adds none.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.cymezo.idpicture.R;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J13: recommending the app from the settings opens the share board of the three platforms.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingShareTest {

    @After
    public void tearDown() {
        // The share flag is set per test and would otherwise carry over to later tests, so it is
        // reset after each one.
        ShareAction.setSharedForTest(false);
    }

    @Test
    public void recommendOpensShareBoardAndReportsAnUnfinishedShare() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_setting_recommend).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"微信朋友圈", "新浪微博", "QQ空间"}, shadowOf(board).getItems());

        // Item 1 is the second platform; the looper must run before the share's result callback
        // shows its toast.
        shadowOf(board).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享未完成", ShadowToast.getTextOfLatestToast());

        ShareAction.setSharedForTest(true);
        activity.findViewById(R.id.rl_setting_recommend).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 1, meaning only the earlier unfinished-share toast was shown and the
        // finished share added none.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
