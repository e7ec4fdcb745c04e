/*
 * Checks what MyApplication does with external storage when it starts. One test runs with
 * PhoneWithOldPhotos as the Robolectric application, which creates old files before the real
 * onCreate runs. The other leaves the storage state as it is, and its asserts expect no folders to
 * be made. Results are read through AppState's paths and the scan broadcasts recorded on the
 * shadow application.
 */
package com.cymezo.idpicture.global;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationStorageTest {

    /**
     * A phone whose storage is mounted when the app starts, holding photos an older version kept
     * under IDPhoto/photo and a gallery folder an older version hid with .nomedia.
     */
    public static class PhoneWithOldPhotos extends MyApplication {
        @Override
        public void onCreate() {
            // Storage is marked mounted before any file is made and before super.onCreate, so both
            // the setup below and the app's start see mounted storage.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            try {
                File old = new File(Environment.getExternalStorageDirectory(), "IDPhoto/photo");
                old.mkdirs();
                new File(old, "old.jpeg").createNewFile();
                File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IDPhoto");
                pictures.mkdirs();
                new File(pictures, ".nomedia").createNewFile();
            } catch (IOException e) {
                // A file that cannot be created fails the test run at once instead of letting the
                // start go ahead without it.
                throw new AssertionError(e);
            }
            // super comes last, so the app's start finds the old photo and the .nomedia file
            // already in place.
            super.onCreate();
        }
    }

    /**
     * Matches a scan broadcast by the file's URI, so it finds scans of folders as well as of
     * single files.
     */
    private static boolean scanned(String path) {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(new File(path)).equals(i.getData()));
    }

    @Test
    @Config(application = PhoneWithOldPhotos.class)
    public void startShowsPhotoFolderInGalleryAndMovesOldPhotosThere() {
        // At start the old photo is moved into the pictures folder, the old app folder is removed,
        // the pictures folder loses its .nomedia, the crash folder gains one, and both the
        // pictures folder and rootPath are scanned.
        File pictures = new File(AppState.appPicturesPath);
        assertTrue(new File(pictures, "old.jpeg").isFile());
        assertFalse(new File(AppState.appPath).exists());
        assertFalse(new File(pictures, ".nomedia").exists());
        assertTrue(new File(AppState.crashPath, ".nomedia").isFile());
        assertTrue(scanned(AppState.appPicturesPath));
        assertTrue(scanned(AppState.rootPath));
    }

    @Test
    public void withoutStorageNoFolderIsMade() {
        // With the storage state left as it is, start creates neither the pictures folder nor the
        // crash folder.
        assertFalse(new File(AppState.appPicturesPath).exists());
        assertFalse(new File(AppState.crashPath).exists());
    }
}
