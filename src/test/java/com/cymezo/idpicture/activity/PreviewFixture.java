/*
 * Builds the shared state the preview screen reads when it opens, then gives tests ways to open it
 * and check its results. beautified loads backdrops and specs from the test server into AppState's
 * static maps, picks a spec, writes a drawn capture to disk, fills BitmapProcessor.INSTANCE and
 * writes the three files derived from it. It must run before open, which waits until the screen
 * has a storage price, a stored token and a drawn preview. The other helpers read the save folder,
 * call the API with the stored token, read files and advance the main looper's clock.
 */
package com.cymezo.idpicture.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.data.ColorItem;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.BitmapProcessor;
import com.cymezo.idpicture.util.ImageUtils;
import com.cymezo.idpicture.util.SpecLoader;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Leaves the state the beautify step hands to the preview screen: the spec chosen from the server's
 * catalogue (parsed by SpecLoader), the chosen backdrop, the original capture, and the files
 * orgString64 / coverString64 / composeBitmap written as BeautifyComposeRunnable writes them.
 */
final class PreviewFixture {

    /**
     * Keys into AppState.getSpecMap(); beautified only finds one when its categoryId is the
     * category that lists it, as the tests pair ONE_INCH and SOCIAL_SECURITY_CARD with 1 and
     * CIVIL_SERVICE_EXAM with 3.
     */
    static final int ONE_INCH = 1;
    static final int SOCIAL_SECURITY_CARD = 4;
    static final int CIVIL_SERVICE_EXAM = 8;
    static final int MANDARIN_TEST = 12;

    final Application app = RuntimeEnvironment.getApplication();
    final ServerRule serverRule;
    /**
     * Null until beautified has written the capture.
     */
    String rawPath;

    PreviewFixture(ServerRule serverRule) {
        this.serverRule = serverRule;
    }

    /** Loads the catalogue, picks the spec and its first backdrop, writes the beautified photo files. */
    PhotoConfig beautified(int categoryId, int specId) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AppState is static and outlives a test, so the price, layers and specs are cleared
        // first; otherwise the waits below and in open could pass on an earlier test's data.
        AppState.setStoragePrice(null);
        AppState.getLayerMap().clear();
        AppState.getSpecMap().clear();
        // The loader reports on a Handler bound to the main looper, so its results arrive only
        // while idleUntil runs that looper.
        SpecLoader loader = new SpecLoader(new Handler(Looper.getMainLooper()));
        loader.loadBackdrops(app);
        // Five is the backdrop count the test server's catalogue yields; the wait never ends if
        // that count differs.
        ServerRule.idleUntil(() -> AppState.getLayerMap().size() == 5);
        loader.loadSpecs(app, categoryId);
        ServerRule.idleUntil(() -> AppState.getSpecMap().containsKey(specId));
        PhotoConfig spec = AppState.getSpecMap().get(specId);
        AppState.setCurrentSpec(spec);

        // the capture TakePhotoActivity kept for the raw upload
        Bitmap photo = person(360, 480);
        // The parent folder may not exist in a fresh sandbox, hence the mkdirs below.
        File raw = new File(AppState.rootPath, "camera_20240101_120000.jpeg");
        raw.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(raw)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        rawPath = raw.getPath();
        // The preview reads this path for the raw capture.
        AppState.setPicturePath(rawPath);

        // background editor and beautify results
        ColorItem backdrop = spec.getColors().get(0);
        // The mask is drawn from the same figure test and size (360x480) as the photo, so the two
        // line up pixel for pixel.
        BitmapProcessor.INSTANCE.setOriginalBitmap(photo);
        BitmapProcessor.INSTANCE.setResultBitmap(mask(360, 480));
        // The first backdrop's two colours feed the gradient, with 0 as the third entry.
        BitmapProcessor.INSTANCE.setCurrentColor(new int[]{backdrop.getColor(), backdrop.getAltColor(), 0});
        // A 295x413 window at (32, 30) fits inside the 360x480 capture (32 + 295 = 327 and 30 +
        // 413 = 443), so every crop below is 295x413.
        BitmapProcessor.INSTANCE.setMergeRect(new Rect(32, 30, 32 + 295, 30 + 413));
        AppState.setBackdropId(backdrop.getId());

        // as BeautifyComposeRunnable writes them
        Bitmap tempBitmap = BitmapProcessor.applyGradientMask(BitmapProcessor.INSTANCE.getOriginalBitmap(),
                BitmapProcessor.INSTANCE.getResultBitmap(), BitmapProcessor.INSTANCE.getCurrentColor());
        Rect merge = BitmapProcessor.INSTANCE.getMergeRect();
        // orgString64 and coverString64 hold the cropped capture and mask as base64 text;
        // composeBitmap holds the cropped blend as a PNG in internal storage.
        AppUtils.saveTextToFile(app, AppUtils.bitmapToBase64(
                BitmapProcessor.crop(BitmapProcessor.INSTANCE.getOriginalBitmap(), merge)), "orgString64");
        AppUtils.saveTextToFile(app, AppUtils.bitmapToBase64(
                BitmapProcessor.crop(BitmapProcessor.INSTANCE.getResultBitmap(), merge)), "coverString64");
        ImageUtils.saveBitmapToInternal(app, BitmapProcessor.crop(tempBitmap, merge), "composeBitmap",
                Bitmap.CompressFormat.PNG);
        return spec;
    }

    /** Starts the preview as its caller does and waits for the session and the composed preview. */
    PreviewActivity open() throws Exception {
        return open(new Intent(app, PreviewActivity.class));
    }

    PreviewActivity open(Intent intent) throws Exception {
        return open(Robolectric.buildActivity(PreviewActivity.class, intent));
    }

    /**
     * setup runs the activity through create, start and resume; the wait then covers the async
     * session fetch, which sets the price and token, and the composed preview drawable.
     */
    PreviewActivity open(ActivityController<PreviewActivity> controller) throws Exception {
        PreviewActivity activity = controller.setup().get();
        ServerRule.idleUntil(() -> AppState.getStoragePrice() != null && !token().isEmpty()
                && ((ImageView) activity.findViewById(R.id.Preview_iv_show_paper)).getDrawable() != null);
        return activity;
    }

    /** Waits for the dialog that tells where the photo was saved, shown once both files are written. */
    Dialog awaitSavedDialog() throws Exception {
        // Other dialogs may be the latest one, so the wait also needs the save-path view to be
        // present.
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_savePath_tips) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Empty string when no token has been stored yet.
     */
    String token() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(AppConstants.KEY_TOKEN, "");
    }

    /** The saved photos in the app's save folder. */
    File[] saved() {
        // listFiles gives null when the folder does not exist; that becomes an empty array so
        // callers can test length.
        File[] files = new File(AppState.saveDir).listFiles();
        return files == null ? new File[0] : files;
    }

    /** GET on the API server with this device's token. */
    JSONObject get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(serverRule.server.baseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", "Token " + token());
        // HttpURLConnection throws on getInputStream for a status of 400 or more, so the error
        // stream is read there and the server's JSON error body comes back like a normal answer.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** POST on the API server with this device's token. */
    JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(serverRule.server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Token " + token());
        c.setRequestProperty("Content-Type", "application/json");
        // The body must be written before getResponseCode, which sends the request.
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static byte[] bytes(String path) throws Exception {
        try (InputStream in = new java.io.FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due, so delayed posts
     * fire without real waiting.
     */
    static void idleMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** A grey backdrop with a darker head-and-shoulders figure. */
    private static Bitmap person(int w, int h) {
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Figure pixels are a dark brown, the rest a light grey.
                pixels[y * w + x] = inFigure(x, y, w, h) ? 0xFF8A6A50 : 0xFFC8C8C8;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap mask(int w, int h) {
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // White marks the figure and black the backdrop, the same split as person.
                pixels[y * w + x] = inFigure(x, y, w, h) ? 0xFFFFFFFF : 0xFF000000;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * A head ellipse joined with a shoulder block; && binds before ||. For 360x480 the head is
     * centred at (180, 192) with radii 72 and 96, and the shoulders are every row past 336 with 54
     * < x < 306.
     */
    private static boolean inFigure(int x, int y, int w, int h) {
        double dx = (x - w / 2.0) / (w * 0.2);
        double dy = (y - h * 0.4) / (h * 0.2);
        return dx * dx + dy * dy <= 1 || y > h * 0.7 && Math.abs(x - w / 2.0) < w * 0.35;
    }
}
