/*
 * Checks the preview screen's paper layout, paid and shared saving, and sending, against the
 * ServerRule server. Each test starts from PreviewFixture.beautified, which prepares the state the
 * beautify step leaves, then opens PreviewActivity through the fixture and clicks through the save
 * sheet or the screen's buttons. Results are read from files in the files directory, the fixture's
 * saved() list, intents started on the application, broadcasts, shown dialogs and records fetched
 * from the server. The share flag on ShareAction is static and is cleared after each test.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.dialog.SavePhotoDialog;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.util.DeviceIdentifier;
import com.umeng.socialize.ShareAction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The preview screen's jobs, run from the state the beautify step leaves: preview (J9), save by
 * payment or by sharing (J11) with the raw upload (B12), and send to computer (J12).
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private PreviewFixture fixture;

    @Before
    public void setUp() throws Exception {
        // The fixture holds the app, the raw capture path and the server helpers that every test
        // uses.
        fixture = new PreviewFixture(serverRule);
        // Prepared with 1 and the one-inch spec; some tests call beautified again before opening
        // the screen.
        fixture.beautified(1, PreviewFixture.ONE_INCH);
    }

    @After
    public void tearDown() {
        // Clears the static share flag so that a test which set it does not affect the others.
        ShareAction.setSharedForTest(false);
    }

    /** J9: the preview composes the paper layout, and tapping it opens the full-size view. */
    @Test
    public void previewComposesPaperLayoutAndShowsItFullSize() throws Exception {
        PreviewActivity activity = fixture.open();

        File paper = new File(fixture.app.getFilesDir(), "PAPER_PREVIEW");
        // The composed paper preview measures 1500 by 1050 pixels.
        assertEquals(1500, size(paper.getPath()).outWidth);
        assertEquals(1050, size(paper.getPath()).outHeight);

        activity.findViewById(R.id.Preview_iv_show_paper).performClick();
        // Tapping the paper opens the full-size viewer with the preview file's path.
        Intent next = shadowOf(fixture.app).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(paper.getPath(), next.getStringExtra("image_path"));

        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, next).setup().get();
        // Tapping the viewer's main layout closes it.
        viewer.findViewById(R.id.ll_main).performClick();
        assertTrue(viewer.isFinishing());
    }

    /**
     * J11 + B12: paying to save creates the storage order, uploads the raw capture and opens payment;
     * nothing is saved until the paid result brings the preview back.
     */
    @Test
    public void payToSaveOrdersUploadsRawPaysThenSaves() throws Exception {
        // The controller is kept so the intent that brings the preview back can later be delivered
        // through newIntent.
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class);
        PreviewActivity activity = fixture.open(controller);
        SavePhotoDialog sheet = openSaveSheet(activity);
        // Method 1 is paid saving, and its button shows the price.
        assertEquals("3元保存", ((TextView) sheet.findViewById(R.id.tv_how_to_save_method1_button)).getText());

        sheet.findViewById(R.id.rl_how_to_save_method1).performClick();
        // Waits until the order request has finished and payment has started.
        ServerRule.idleUntil(() -> shadowOf(fixture.app).peekNextStartedActivity() != null);
        Intent pay = shadowOf(fixture.app).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), pay.getComponent().getClassName());
        // This save path passes order_from 1 to the payment screen.
        assertEquals(1, pay.getIntExtra("order_from", 0));
        int orderId = pay.getIntExtra("order_id", 0);

        JSONObject order = fixture.get("orders/" + orderId).getJSONObject("order");
        assertEquals("created", order.getString("state"));
        assertEquals(300, order.getInt("price_total"));
        // The order is still unpaid, is priced 300, and its photo lists eight backdrop ids.
        assertEquals(8, order.getJSONObject("photo").getJSONArray("backdrop_ids").length());
        // The raw upload finishes after payment opens, so the test waits for it and then compares
        // its bytes with the capture.
        ServerRule.idleUntil(() -> serverRule.server.image(orderId, "raw") != null);
        assertArrayEquals(PreviewFixture.bytes(fixture.rawPath), serverRule.server.image(orderId, "raw"));
        // not paid yet: nothing is saved
        assertEquals(0, fixture.saved().length);

        // the provider settles the Alipay trade; PayBill then shows the successful result
        Matcher trade = Pattern.compile("out_trade_no=\"(\\w+)\"").matcher(fixture.get("orders/" + orderId
                + "/alipay_params").getJSONObject("alipay").getString("params"));
        // The trade number is taken from the payment params and settled on the server, as the
        // provider would do.
        assertTrue(trade.find());
        assertTrue(serverRule.server.settle(trade.group(1)));
        // With a result of 1, idling 1000 ms lets PayResult start the preview again.
        Robolectric.buildActivity(PayResultActivity.class, new Intent(fixture.app, PayResultActivity.class)
                .putExtra("result", 1)).setup();
        PreviewFixture.idleMs(1000);
        Intent back = shadowOf(fixture.app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), back.getComponent().getClassName());
        // Delivering that intent to the original preview triggers the save, which writes the photo
        // and the layout.
        controller.newIntent(back);
        fixture.awaitSavedDialog();
        assertEquals(2, fixture.saved().length);
    }

    /** J11: a spec with only a minimum file size (普通话水平测试) is offered saving, not a retake. */
    @Test
    public void minimumOnlySpecReachesTheSaveSheet() throws Exception {
        // Prepares again with 3 and the Mandarin-test spec before opening the screen.
        fixture.beautified(3, PreviewFixture.MANDARIN_TEST);
        PreviewActivity activity = fixture.open();
        // No dialog shown on opening may carry the cannot-save tip.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView tips = (TextView) dialog.findViewById(R.id.tv_tips);
            assertFalse(tips != null && tips.getText().toString().equals(activity.getString(R.string.cant_save_tips)));
        }
        assertTrue(openSaveSheet(activity).isShowing());
    }

    /** J11: a share to WeChat Moments saves both files for free and records this device as shared. */
    @Test
    public void shareToMomentsSavesPhotoAndLayoutForFree() throws Exception {
        // Makes the share report success.
        ShareAction.setSharedForTest(true);
        PreviewActivity activity = fixture.open();
        SavePhotoDialog sheet = openSaveSheet(activity);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.rl_how_to_save_method2).getVisibility());

        // Sharing to Moments saves without payment.
        sheet.findViewById(R.id.tv_pyq).performClick();
        Dialog done = fixture.awaitSavedDialog();
        File[] saved = fixture.saved();
        Arrays.sort(saved);
        assertEquals(2, saved.length);
        // Sorting fixes the order, and the layout and the photo are then told apart by their
        // file-name suffixes.
        File layout = saved[0].getName().endsWith("_高清.jpg") ? saved[0] : saved[1];
        File photo = saved[0] == layout ? saved[1] : saved[0];
        assertTrue(photo.getName().endsWith("_证件照.jpg"));
        // The single photo is 295 by 413 pixels, and the layout is 1500 wide.
        assertEquals(295, size(photo.getPath()).outWidth);
        assertEquals(413, size(photo.getPath()).outHeight);
        assertEquals(1500, size(layout.getPath()).outWidth);
        assertEquals("照片已保存到：" + photo.getPath(),
                ((TextView) done.findViewById(R.id.dialog_tv_savePath_tips)).getText().toString());
        List<String> scanned = new ArrayList<>();
        // Both saved files must reach the media scanner through a broadcast.
        for (Intent broadcast : shadowOf(fixture.app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())) {
                scanned.add(broadcast.getData().getPath());
            }
        }
        assertTrue(scanned.containsAll(Arrays.asList(photo.getPath(), layout.getPath())));
        // saving again waits for a changed caption
        assertFalse(activity.findViewById(R.id.iv_preview_save).isEnabled());
        // The server records this device, identified by its unique id, as having shared.
        String clientId = new DeviceIdentifier(fixture.app).getDeviceUniqueId();
        assertTrue(fixture.get("clients/" + clientId + "/shared").getBoolean("shared"));

        // The see button opens the saved photo with ACTION_VIEW and type image/png.
        done.findViewById(R.id.dialog_btn_preview_see).performClick();
        Intent view = shadowOf(fixture.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(photo), view.getData());
        assertEquals("image/png", view.getType());
    }

    /** J12: a paid photo is saved first, then both files are handed to QQ's "My Computer". */
    @Test
    public void sendToComputerSavesThenSendsBothFilesOverQq() throws Exception {
        // Registers a package under QQ's name so the app finds it installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(fixture.app.getPackageManager()).installPackage(qq);
        // no_reshot and isPaid let the preview send without going through payment.
        PreviewActivity activity = fixture.open(new Intent(fixture.app, PreviewActivity.class)
                .putExtra("no_reshot", true).putExtra("isPaid", true));

        activity.findViewById(R.id.iv_preview_sentToPC).performClick();
        // Polls in 100 ms steps until the QQ stub has recorded the files it sent.
        ServerRule.idleUntil(() -> {
            PreviewFixture.idleMs(100);
            return MyApplication.getTencent().getSentFilesForTest() != null;
        });
        File[] saved = fixture.saved();
        assertEquals(2, saved.length);
        ArrayList<String> sent = MyApplication.getTencent().getSentFilesForTest();
        assertEquals(2, sent.size());
        // The photo is sent first and the layout second, and both must exist on disk.
        assertTrue(sent.get(0).endsWith("_证件照.jpg"));
        assertTrue(sent.get(1).endsWith("_高清.jpg"));
        for (String path : sent) {
            assertTrue(new File(path).exists());
        }
        // sending shows no save dialog
        assertFalse(ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_savePath_tips) != null
                && ShadowDialog.getLatestDialog().isShowing());
    }

    /** J11: a preview opened from storage saves at once, whatever the value of its extra. */
    @Test
    public void previewOpenedFromStorageSavesAtOnce() throws Exception {
        // The extra is set to false, yet saving still starts as soon as the screen opens.
        fixture.open(new Intent(fixture.app, PreviewActivity.class).putExtra("IsSaveStorage", false));
        fixture.awaitSavedDialog();
        assertEquals(2, fixture.saved().length);
    }

    private SavePhotoDialog openSaveSheet(PreviewActivity activity) throws Exception {
        activity.findViewById(R.id.iv_preview_save).performClick();
        // Waits until the latest dialog is the save sheet, because it may appear only after
        // background work.
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SavePhotoDialog);
        return (SavePhotoDialog) ShadowDialog.getLatestDialog();
    }

    private static BitmapFactory.Options size(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile skips the pixels, returns no bitmap and only
        // fills in the width and height.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds;
    }
}
