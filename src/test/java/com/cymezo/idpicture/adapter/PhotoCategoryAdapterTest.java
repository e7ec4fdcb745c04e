package com.cymezo.idpicture.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.activity.CatalogueSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PhotoCategoryAdapterTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    // B9: the icon the server sends for each grid position is kept as a file for showing offline.
    @Test
    public void categoryIconIsKeptForOffline() throws Exception {
        // Process-wide catalogue state is reset before opening Main, so the icon is fetched and
        // written again.
        CatalogueSteps.resetProcessState();
        CatalogueSteps.openMain(3);
        // The icon for grid position 1 lands under CATEGORY_IMAGE_1 in the app's files directory.
        File icon = new File(RuntimeEnvironment.getApplication().getFilesDir(), "CATEGORY_IMAGE_1");
        ServerRule.idleUntil(() -> decode(icon) != null);

        Bitmap saved = decode(icon);
        // the server draws the 签证照 icon on its colour #E2574C
        assertEquals(0xFFE2574C, saved.getPixel(1, 1));
    }

    private static Bitmap decode(File file) throws Exception {
        // A file not yet written gives an empty array. That decodes to null, so the wait keeps
        // polling instead of throwing.
        byte[] bytes = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
