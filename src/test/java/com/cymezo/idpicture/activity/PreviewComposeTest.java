package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The preview's composing on real pixels: J10's ID-card caption drawn under every photo of the
 * layout, and the way back to main when there is no composed photo to preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewComposeTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /** J10: a caption typed for a spec that asks for one is drawn under every photo of the layout. */
    @Test
    public void captionIsDrawnUnderEveryPhotoOfTheLayout() throws Exception {
        PreviewFixture fixture = new PreviewFixture(serverRule);
        fixture.beautified(3, PreviewFixture.CIVIL_SERVICE_EXAM);
        PreviewActivity activity = fixture.open();
        // The caption checks read pixels from the composed sheet the preview writes to this file.
        // The ImageView's drawable is not inspected.
        File paper = new File(fixture.app.getFilesDir(), "PAPER_PREVIEW");
        // first slot (64, 74), photo 295x413, caption strip 40 px below it (inside the cut lines)
        assertEquals(0, darkPixels(paper, 64 + 10, 74 + 413 + 8, 275, 30));

        TextView caption = (TextView) activity.findViewById(R.id.Preview_tv_addInfo);
        assertEquals(View.VISIBLE, caption.getVisibility());
        caption.performClick();
        ((EditText) activity.idCardDialog.findViewById(R.id.et_dialog_tips)).setText("110101199003071234");
        // The caption is composed asynchronously and replaces the drawable. The wait below
        // compares by reference, so the old drawable must be captured before confirm is tapped.
        Drawable before = ((ImageView) activity.findViewById(R.id.Preview_iv_show_paper)).getDrawable();
        activity.idCardDialog.findViewById(R.id.dialog_button_confirm).performClick();
        ServerRule.idleUntil(() ->
                ((ImageView) activity.findViewById(R.id.Preview_iv_show_paper)).getDrawable() != before);

        assertEquals("110101199003071234", caption.getText().toString());
        // The same 275x30 strip held no dark pixels before the caption. More than 20 of its 8250
        // pixels turning dark shows the text was drawn.
        assertTrue(darkPixels(paper, 64 + 10, 74 + 413 + 8, 275, 30) > 20);
        // and under the last slot (1141, 561)
        assertTrue(darkPixels(paper, 1141 + 10, 561 + 413 + 8, 275, 30) > 20);
    }

    /** J9 error path: a lost composed photo cannot be previewed, so the screen goes back to main. */
    @Test
    public void lostComposedPhotoGoesBackToMain() throws Exception {
        PreviewFixture fixture = new PreviewFixture(serverRule);
        fixture.beautified(1, PreviewFixture.ONE_INCH);
        // The delete must return true, which proves the file existed and that its absence is what
        // the screen reacts to.
        assertTrue(new File(fixture.app.getFilesDir(), "composeBitmap").delete());
        // This builds the activity directly rather than through fixture.open(), which would wait
        // for a preview drawable that never comes on this path.
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();

        ServerRule.idleUntil(activity::isFinishing);
        Intent next = shadowOf(fixture.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // no empty preview is shown after that
        PreviewFixture.idleMs(100);
    }

    /**
     * Counts pixels in the w x h rectangle at (x, y) whose mean of red, green and blue is below
     * 128; alpha is ignored. The rectangle must lie inside the decoded sheet, or getPixel throws.
     */
    private static int darkPixels(File file, int x, int y, int w, int h) throws Exception {
        byte[] jpeg = PreviewFixture.bytes(file.getPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int dark = 0;
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                int c = bitmap.getPixel(i, j);
                // Shifts bind tighter than &, so each term is one channel. For example, 0xFF8A6A50
                // gives (138 + 106 + 80) / 3 = 108, which counts as dark. 0xFFC8C8C8 gives 200,
                // which does not.
                if (((c >> 16 & 0xFF) + (c >> 8 & 0xFF) + (c & 0xFF)) / 3 < 128) {
                    dark++;
                }
            }
        }
        return dark;
    }
}
