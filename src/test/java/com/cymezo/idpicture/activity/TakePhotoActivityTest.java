/*
 * Exercises the camera screen from a shutter press or an album pick up to the rating screen, under
 * Robolectric with native graphics so saved JPEGs decode to real pixels, and with a shadow camera
 * whose next JPEG each test sets. setUp prepares the device through PhotoFlow and gets the intent
 * for a chosen spec; open builds the activity from it and keeps the controller, which tearDown
 * pauses if the activity is still resumed. Tests feed a made-up scene through the camera or the
 * album, wait for the outcome (a started rating screen, a toast or a dialog), then check the saved
 * file, AppState's picture path, broadcasts and the wake lock.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.PowerManager;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.global.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoFlow.ShadowJpegCamera.class)
public class TakePhotoActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private Application app;
    private Intent takePhotoIntent;
    /**
     * Set by open so tearDown can reach the activity the test built.
     */
    private ActivityController<TakePhotoActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Order matters: the device is set up first, then the spec is chosen, and every test's
        // open uses the intent chooseSpec returns.
        PhotoFlow.setUpDevice();
        takePhotoIntent = PhotoFlow.chooseSpec();
    }

    @After
    public void tearDown() {
        // ends the tip rotator thread
        if (controller != null && controller.get().resumed) {
            controller.pause();
        }
    }

    private TakePhotoActivity open() {
        // setup() leaves the activity resumed before any test clicks its buttons.
        controller = Robolectric.buildActivity(TakePhotoActivity.class, takePhotoIntent).setup();
        return controller.get();
    }

    /**
     * try-with-resources closes the stream even if decoding throws; decodeStream gives null for
     * data it cannot decode, which would make the later getWidth calls throw.
     */
    private static Bitmap decode(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void cameraShotIsSavedUprightScannedAndOpensRating() throws Exception {
        TakePhotoActivity activity = open();
        // The test name and the asserted 600×800 size require the saved file upright at the
        // scene's own size, whatever form the sensor JPEG takes.
        PhotoFlow.ShadowJpegCamera.jpeg = PhotoFlow.sensorJpeg(
                PhotoFlow.scene(600, 800, Color.WHITE, Color.GRAY, 0.5f), 90);
        activity.findViewById(R.id.TP_btn_tackPhoto).performClick();

        // The rating screen starts after work the click sets off, so the test waits for it rather
        // than reading the next intent at once.
        PhotoFlow.awaitStarted(PictureRateActivity.class);
        File shot = new File(AppState.getPicturePath());
        assertTrue(shot.getName().startsWith("camera_"));
        // Camera shots go straight into AppState.rootPath with a camera_ prefix;
        // shotWithoutPersonIsRejectedAndDeleted relies on that prefix to look for leftovers.
        assertEquals(new File(AppState.rootPath), shot.getParentFile());
        Bitmap saved = decode(shot);
        assertEquals(600, saved.getWidth());
        assertEquals(800, saved.getHeight());
        // ACTION_MEDIA_SCANNER_SCAN_FILE must carry the saved file's own URI so media apps index
        // that exact shot.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                        && Uri.fromFile(shot).equals(i.getData())));
    }

    @Test
    public void frontCameraShotIsMirroredLikeThePreview() throws Exception {
        TakePhotoActivity activity = open();
        // The switch comes before the shutter press, so this shot is taken with the front camera,
        // whose saved picture the test expects mirrored.
        activity.findViewById(R.id.TP_btn_switch_camera).performClick();
        // the person stands left of centre as the camera sees her
        PhotoFlow.ShadowJpegCamera.jpeg = PhotoFlow.sensorJpeg(
                PhotoFlow.scene(600, 800, Color.WHITE, Color.GRAY, 0.4f), 270);
        activity.findViewById(R.id.TP_btn_tackPhoto).performClick();

        PhotoFlow.awaitStarted(PictureRateActivity.class);
        Bitmap saved = decode(new File(AppState.getPicturePath()));
        assertEquals(600, saved.getWidth());
        // mirrored: right of centre, as on the preview
        assertTrue(Color.red(saved.getPixel(150, 500)) > 240);
        assertTrue(Color.red(saved.getPixel(450, 500)) < 160);
    }

    @Test
    public void albumPictureWithFaceOpensRatingAndKeepsItsPath() throws Exception {
        open();
        // The 720×960 scene goes through the album path instead of the shutter; the path check
        // below expects AppState to point at the gallery's own file, not a copy in rootPath.
        PhotoFlow.pickFromAlbum(controller, PhotoFlow.scene(720, 960, Color.WHITE, Color.GRAY, 0.5f));

        PhotoFlow.awaitStarted(PictureRateActivity.class);
        assertEquals(PhotoFlow.Gallery.file.getPath(), AppState.getPicturePath());
    }

    @Test
    public void albumPictureWithoutFilePathOpensRating() throws Exception {
        open();
        // With withPath off the gallery gives no file path; the rating screen still opens and
        // AppState's picture path is left as the empty string.
        PhotoFlow.Gallery.withPath = false;
        PhotoFlow.pickFromAlbum(controller, PhotoFlow.scene(720, 960, Color.WHITE, Color.GRAY, 0.5f));

        PhotoFlow.awaitStarted(PictureRateActivity.class);
        assertEquals("", AppState.getPicturePath());
    }

    @Test
    public void shotWithoutPersonIsRejectedAndDeleted() throws Exception {
        TakePhotoActivity activity = open();
        PhotoFlow.ShadowJpegCamera.jpeg = PhotoFlow.sensorJpeg(
                PhotoFlow.scene(600, 800, Color.WHITE, Color.GRAY), 90);
        activity.findViewById(R.id.TP_btn_tackPhoto).performClick();

        PhotoFlow.awaitToast(app.getString(R.string.take_photo_result_tips2));
        assertFalse(PhotoFlow.started(PictureRateActivity.class));
        // listFiles returns null if rootPath is not a directory, so this check also relies on the
        // folder existing.
        File[] shots = new File(AppState.rootPath).listFiles((dir, name) -> name.startsWith("camera_"));
        assertEquals(0, shots.length);
    }

    @Test
    public void pictureWithTwoPersonsIsRejected() throws Exception {
        open();
        PhotoFlow.pickFromAlbum(controller, PhotoFlow.scene(720, 960, Color.WHITE, Color.GRAY, 0.3f, 0.7f));

        PhotoFlow.awaitToast(app.getString(R.string.take_photo_result_tips4));
        assertFalse(PhotoFlow.started(PictureRateActivity.class));
    }

    @Test
    public void pictureSmallerThanSpecAsksBeforeRating() throws Exception {
        TakePhotoActivity activity = open();
        // A 240×320 picture, smaller than the chosen spec, stops at a dialog before anything is
        // started.
        PhotoFlow.pickFromAlbum(controller, PhotoFlow.scene(240, 320, Color.WHITE, Color.GRAY, 0.5f));

        // The dialog appears only after the picture has been checked, so the test waits until the
        // activity's dialog field is showing before reading it.
        ServerRule.idleUntil(() -> activity.dialog.isShowing());
        Dialog dialog = activity.dialog;
        assertEquals(app.getString(R.string.take_photo_result_dialog_tips1),
                ((TextView) dialog.findViewById(R.id.tv_dialog)).getText().toString());
        assertFalse(PhotoFlow.started(PictureRateActivity.class));
        // Here the dialog_button_share button acts as the go-ahead: after the click the dialog is
        // gone and the rating screen is the next started activity.
        dialog.findViewById(R.id.dialog_button_share).performClick();
        assertFalse(dialog.isShowing());
        PhotoFlow.nextStarted(PictureRateActivity.class);
    }

    @Test
    public void backIsBlockedWhileAlbumIsOpenAndFailedPictureLeavesCameraAndBackUsable() throws Exception {
        TakePhotoActivity activity = open();
        // While the album is open, back must leave the screen running.
        PhotoFlow.openAlbum(controller);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // A null album result leads to the loading_picture_fail toast; after it back works again,
        // and the shutter still reaches the rating screen even though the activity is already
        // finishing.
        PhotoFlow.returnFromAlbum(controller, null);
        PhotoFlow.awaitToast(app.getString(R.string.loading_picture_fail));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        PhotoFlow.ShadowJpegCamera.jpeg = PhotoFlow.sensorJpeg(
                PhotoFlow.scene(600, 800, Color.WHITE, Color.GRAY, 0.5f), 90);
        activity.findViewById(R.id.TP_btn_tackPhoto).performClick();
        PhotoFlow.awaitStarted(PictureRateActivity.class);
    }

    @Test
    public void shotThatCannotBeWrittenLeavesCameraUsable() throws Exception {
        TakePhotoActivity activity = open();
        // Kept so the real folder can be put back after the failed write.
        String folder = AppState.rootPath;
        File notAFolder = new File(app.getCacheDir(), "not-a-folder");
        notAFolder.createNewFile();
        // rootPath now names a plain file, so a shot cannot be written under it and saving fails
        // with the take_photo_result_tips1 toast.
        AppState.rootPath = notAFolder.getPath();
        PhotoFlow.ShadowJpegCamera.jpeg = PhotoFlow.sensorJpeg(
                PhotoFlow.scene(600, 800, Color.WHITE, Color.GRAY, 0.5f), 90);
        activity.findViewById(R.id.TP_btn_tackPhoto).performClick();
        PhotoFlow.awaitToast(app.getString(R.string.take_photo_result_tips1));

        // The folder is restored before the second press, so that shot saves normally and opens
        // rating.
        AppState.rootPath = folder;
        // the shutter takes a new press only 800 ms after the last one
        Thread.sleep(800);
        activity.findViewById(R.id.TP_btn_tackPhoto).performClick();
        PhotoFlow.awaitStarted(PictureRateActivity.class);
    }

    @Test
    public void noAlbumAppIsToldToTheUser() {
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_PICK).setType("image/*"), PhotoFlow.GALLERY);
        TakePhotoActivity activity = open();
        activity.findViewById(R.id.TP_btn_album).performClick();

        assertEquals(app.getString(R.string.no_album), ShadowToast.getTextOfLatestToast());
        assertFalse(PhotoFlow.albumOpened(activity));
    }

    @Test
    public void deviceWithoutCameraIsToldToTheUser() {
        // With FEATURE_CAMERA reported as absent, the screen still opens, but its latest toast
        // says there is no camera to use.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        open();

        assertEquals(app.getString(R.string.no_camera_to_use), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenStaysOnOnlyWhileShooting() {
        open();
        // The latest wake lock is the one the activity took during setup; it must be released on
        // pause and held again on resume.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        controller.pause();
        assertFalse(lock.isHeld());
        controller.resume();
        assertTrue(lock.isHeld());
    }
}
