package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.global.AppState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Shared steps of the photo jobs: a device with a back camera (sensor turned 90°) and a front
 * one, a gallery app, the pictures they deliver, and the spec chosen on the app's own screens
 * (main grid → spec card → "take photo").
 */
final class PhotoFlow {

    /**
     * Both the package of the fake gallery app and the authority of its provider; the picked
     * picture's content URI is built from it.
     */
    static final String GALLERY = "com.example.gallery";

    private PhotoFlow() {
    }

    /** The phone: cameras, storage and a gallery app that answers ACTION_PICK image/*. */
    static void setUpDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Mounted external storage is needed for the DCIM directory the picked picture is written
        // to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Camera ids 0 and 1 with sensor orientations 90 and 270; sensorJpeg must be given the
        // same angle as the camera a test shoots with.
        ShadowCamera.addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = GALLERY;
        gallery.activityInfo.name = GALLERY + ".PickActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        Robolectric.setupContentProvider(Gallery.class, GALLERY);
        // Static and shared by all tests; a test that wants a documents-style answer sets it to
        // false after this call.
        Gallery.withPath = true;
    }

    private static Camera.CameraInfo cameraInfo(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    /**
     * A fresh process opens the main grid, taps the first category and on its first spec (一寸,
     * 295×413 px) taps "take photo". Returns the intent that opens the camera screen.
     */
    static Intent chooseSpec() throws Exception {
        // Clears the spec caches so the main screen loads its specs again as in a fresh process,
        // instead of using what an earlier test left behind.
        AppState.getSpecsJsonMap().clear();
        AppState.getLayerMap().clear();
        AppState.specsCachedMap.clear();
        AppState.setSpecList(null);
        AppState.setCurrentSpec(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        // Each poll advances the main looper 20 ms, so delayed work posted by the grid runs; the
        // wait ends when 3 spec entries are loaded and row 0 is bound.
        ServerRule.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return AppState.getSpecsJsonMap().size() == 3 && list.findViewHolderForAdapterPosition(0) != null;
        });
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item).performClick();
        Intent specs = nextStarted(SpecsSelectActivity.class);
        SpecsSelectActivity select = Robolectric.buildActivity(SpecsSelectActivity.class, specs).setup().get();
        select.findViewById(R.id.rl_specs_select_button).performClick();
        return nextStarted(TakePhotoActivity.class);
    }

    /** The next started activity of that class, skipping others (dialogs' web pages and the like). */
    static Intent nextStarted(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // Every intent taken from the queue is gone, including the skipped ones of other classes.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        // Reached only when the queue runs empty without a match.
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** Whether an activity of that class was started (taking the started intents up to it). */
    static boolean started(Class<? extends Activity> type) {
        // Either way the started intents up to the match, or all of them, are consumed.
        try {
            nextStarted(type);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Waits (running the main looper) until an activity of that class is started, and returns its intent. */
    static Intent awaitStarted(Class<? extends Activity> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        ServerRule.idleUntil(() -> {
            Intent next;
            // Stops taking intents once a match is found, so intents started after it stay queued.
            while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits (running the main looper) until the latest toast says that text. */
    static void awaitToast(String text) throws Exception {
        ServerRule.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Whether the screen asked the gallery for a picture. */
    static boolean albumOpened(Activity activity) {
        ShadowActivity.IntentForResult next;
        // Drains the for-result queue up to the first ACTION_PICK, or all of it.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (Intent.ACTION_PICK.equals(next.intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * An upright portrait scene: a plain background and one person per given centre (a head over
     * shoulders), clear of the edges. Centres are fractions of the width.
     */
    static Bitmap scene(int width, int height, int background, int person, float... centres) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        Paint paint = new Paint();
        paint.setColor(person);
        for (float centre : centres) {
            float x = centre * width;
            // One person gets 0.4 of the width, several 0.2 each. Width 600, one centre 0.5: x
            // 300, unit 240, head 228–372, body 180–420; head (0.2–0.5 h) and body (0.48–0.8 h)
            // overlap, so they join.
            float unit = width * (centres.length == 1 ? 0.4f : 0.2f);
            canvas.drawOval(new RectF(x - unit * 0.3f, height * 0.2f, x + unit * 0.3f, height * 0.5f), paint);
            canvas.drawRect(new RectF(x - unit / 2, height * 0.48f, x + unit / 2, height * 0.8f), paint);
        }
        return bitmap;
    }

    /**
     * The JPEG a camera takes of an upright scene: its sensor lies turned by its orientation
     * (back 90°, front 270°), and a front camera sees the scene from the other side.
     */
    static byte[] sensorJpeg(Bitmap upright, int sensorOrientation) {
        Matrix matrix = new Matrix();
        // Rotating by minus the orientation puts the scene as the sensor lies; a 300×400 upright
        // scene at 90° becomes a 400×300 JPEG, which the app must turn back.
        matrix.postRotate(-sensorOrientation);
        Bitmap sensor = Bitmap.createBitmap(upright, 0, 0, upright.getWidth(), upright.getHeight(), matrix, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sensor.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * Taps the album button; the gallery covers the camera screen, the user picks the picture
     * (saved as a gallery file) and the gallery answers as the camera screen comes back.
     */
    static void pickFromAlbum(ActivityController<? extends Activity> controller, Bitmap picture) throws IOException {
        openAlbum(controller);
        returnFromAlbum(controller, picture);
    }

    static void openAlbum(ActivityController<? extends Activity> controller) {
        controller.get().findViewById(R.id.TP_btn_album).performClick();
        // The gallery covering the screen is modelled by pausing and stopping it, so its stop path
        // runs before the answer comes back.
        controller.pause().stop();
    }

    static void returnFromAlbum(ActivityController<? extends Activity> controller, Bitmap picture) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // Static, read by Gallery's query and openFile; until this is set those throw.
        Gallery.file = new File(dir, "picked.png");
        try (FileOutputStream out = new FileOutputStream(Gallery.file)) {
            if (picture != null) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                // Bytes that are not an image, for the path where the picked file cannot be
                // decoded.
                out.write("not a picture".getBytes());
            }
        }
        Activity activity = controller.get();
        // Checks that the screen did ask the gallery, and empties the for-result queue on the way.
        assertTrue(albumOpened(activity));
        // Restart, then the result, then resume: the answer arrives after onStart and before
        // onResume.
        controller.restart();
        // This intent is matched against the one started for a result to find its request code, so
        // action and type must be the same.
        shadowOf(activity).receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + GALLERY + "/images/1")));
        controller.resume();
    }

    /**
     * The gallery app's media provider: one picture, with its file path in the DATA column, or
     * without that column (as a documents provider answers) when withPath is false.
     */
    public static class Gallery extends ContentProvider {
        static File file;
        static boolean withPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // With withPath false only DISPLAY_NAME is offered, so the app has to read the picture
            // through openFile instead of a file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{withPath ? MediaStore.Images.Media.DATA
                    : MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[]{withPath ? file.getPath() : file.getName()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Read-only; throws FileNotFoundException if the file is missing.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The camera hardware: a shot delivers the JPEG the test put in front of the lens. */
    @Implements(Camera.class)
    public static class ShadowJpegCamera extends ShadowCamera {
        /**
         * Static, so it must be set before each shot; a shot with nothing set delivers null.
         */
        static byte[] jpeg;

        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpegCallback) {
            // Shutter and raw callbacks are never called; the JPEG callback runs at once on the
            // calling thread.
            jpegCallback.onPictureTaken(jpeg, camera);
        }
    }
}
