/*
 * Checks the beautify screen, which setUp reaches through the same album pick, rating and
 * background editor as the app, with the blue backdrop chosen. Tests select an item by its radio
 * button, move the single shared SeekBar by touch, and read the red channel at the picture's
 * centre, where the gray person sits, to see the face change. Completing writes the original, the
 * cover mask and the composed photo into the files directory and starts the preview; the first
 * test decodes these files to check them. The beauty switch turns the effect off and on and locks
 * the controls while it is off.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureEditBeautifyActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private Application app;
    private ActivityController<TakePhotoActivity> takePhoto;
    private PictureEditBeautifyActivity activity;
    private SeekBar slider;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhotoFlow.setUpDevice();
        // This controller stays open beneath the later screens and is paused in tearDown.
        takePhoto = Robolectric.buildActivity(TakePhotoActivity.class, PhotoFlow.chooseSpec()).setup();
        PhotoFlow.pickFromAlbum(takePhoto, PhotoFlow.scene(720, 960, Color.WHITE, Color.GRAY, 0.5f));
        Robolectric.buildActivity(PictureRateActivity.class, PhotoFlow.awaitStarted(PictureRateActivity.class)).setup();
        PictureEditBackgroundActivity background = Robolectric.buildActivity(PictureEditBackgroundActivity.class,
                PhotoFlow.nextStarted(PictureEditBackgroundActivity.class)).setup().get();
        RecyclerView colors = (RecyclerView) background.findViewById(R.id.PEB_rv_colors);
        View complete = background.findViewById(R.id.PEB_Top_tv_complete);
        // Waits in 20 ms looper steps until the complete button is visible and cell 1 is bound,
        // because cell 1 is clicked next.
        ServerRule.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return complete.getVisibility() == View.VISIBLE && colors.findViewHolderForAdapterPosition(1) != null;
        });
        // 蓝色
        colors.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.PEB_item_ll_main).performClick();
        // Completing starts the beautify screen, which is built from the intent that awaitStarted
        // returns.
        complete.performClick();
        activity = Robolectric.buildActivity(PictureEditBeautifyActivity.class,
                PhotoFlow.awaitStarted(PictureEditBeautifyActivity.class)).setup().get();
        // Runs the work the screen posted on start so the picture and slider state are in place.
        shadowOf(Looper.getMainLooper()).idle();
        slider = (SeekBar) activity.findViewById(R.id.PEB_sb_bar);
    }

    @After
    public void tearDown() {
        takePhoto.pause();
    }

    private int personRed() {
        // Idles first so that a render queued by the last tap or drag is shown before the pixel is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.PEB_iv_Picture)).getDrawable()).getBitmap();
        // The centre lies inside the person, so whitening raises this red value.
        return Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /** Drags the slider's thumb to x and lets go. */
    private void drag(float x) {
        // Down, move and up all happen at one x. With x equal to the width, the thumb goes to the
        // end and gives 100; with x = 0 it gives 0.
        float y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Bitmap decode(String base64File) {
        // The file holds base64 text, which is decoded to PNG bytes and then to a bitmap.
        byte[] png = Base64.decode(AppUtils.readFileAsString(base64File), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Test
    public void whiteningSliderLightensFaceAndCompleteWritesPhotoFiles() throws Exception {
        activity.findViewById(R.id.PEB_rb_whitening).performClick();
        // default whitening 2 of 0..10
        assertEquals(20, slider.getProgress());
        // On the 0..100 slider, whitening runs ten steps per unit, so a value of 2 sits at 20.
        int before = personRed();
        drag(slider.getWidth());
        // The full drag gives whitening 10, and the face gets lighter.
        assertEquals(100, slider.getProgress());
        assertTrue(personRed() > before);

        activity.findViewById(R.id.PEB_Top_tv_complete).performClick();
        PhotoFlow.awaitStarted(PreviewActivity.class);
        // 蓝色 is backdrop 2
        assertEquals(2, AppState.getBackdropId());
        File files = app.getFilesDir();
        // orgString64 and coverString64 hold base64 text and go through decode, while
        // composeBitmap is a plain image file read as a stream.
        Bitmap org = decode(new File(files, "orgString64").getPath());
        Bitmap cover = decode(new File(files, "coverString64").getPath());
        Bitmap compose;
        try (FileInputStream in = new FileInputStream(new File(files, "composeBitmap"))) {
            compose = BitmapFactory.decodeStream(in);
        }
        // The composed photo takes its width from the original and its height from the cover.
        assertEquals(org.getWidth(), compose.getWidth());
        assertEquals(cover.getHeight(), compose.getHeight());
        // the person keeps her place, the corners show the new background
        assertEquals(Color.WHITE, cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2));
        // In the cover mask, white keeps a pixel of the person and black marks the background.
        assertEquals(Color.BLACK, cover.getPixel(0, 0));
        // Two opposite corners must be opaque and blue-dominant, with blue over 200 and red under
        // 100, showing that the backdrop replaced the white background.
        for (int corner : new int[]{compose.getPixel(0, 0), compose.getPixel(compose.getWidth() - 1, compose.getHeight() - 1)}) {
            assertEquals(Integer.toHexString(corner), 0xFF, Color.alpha(corner));
            assertTrue(Integer.toHexString(corner), Color.blue(corner) > 200 && Color.red(corner) < 100);
        }
    }

    @Test
    public void eachItemShowsItsDefaultOnItsOwnScale() {
        // Selecting an item moves the shared slider to that item's default on the item's own
        // scale. With -5..5 spread over 0..100, 60 is one unit above the midpoint 50.
        activity.findViewById(R.id.PEB_rb_lefteye).performClick();
        // eyes and mouth run -5..5, skin 0..2, whitening 0..10
        assertEquals(60, slider.getProgress());
        // The label under the slider shows the selected item's value text.
        assertEquals(app.getString(R.string.value_fu100), ((TextView) activity.findViewById(R.id.PEB_sb_v1)).getText().toString());
        activity.findViewById(R.id.PEB_rb_righteye).performClick();
        // The right eye at 70 and the mouth at 30 sit two units above and two units below the
        // midpoint.
        assertEquals(70, slider.getProgress());
        activity.findViewById(R.id.PEB_rb_mouth).performClick();
        assertEquals(30, slider.getProgress());
        activity.findViewById(R.id.PEB_rb_skin).performClick();
        // Skin uses a different scale, so its default lands at 25.
        assertEquals(25, slider.getProgress());
        assertEquals(app.getString(R.string.value_0), ((TextView) activity.findViewById(R.id.PEB_sb_v1)).getText().toString());

        // Drags skin down to 0, switches to another item and back, and finds 0 again, so each item
        // keeps its own moved value.
        drag(0);
        activity.findViewById(R.id.PEB_rb_mouth).performClick();
        activity.findViewById(R.id.PEB_rb_skin).performClick();
        assertEquals(0, slider.getProgress());
    }

    @Test
    public void switchOffShowsUnbeautifiedFaceAndLocksSlidersUntilOn() {
        View beautySwitch = activity.findViewById(R.id.PEB_switch_btn_beauty);
        activity.findViewById(R.id.PEB_rb_whitening).performClick();
        // Red at the centre with beauty applied, kept for comparison.
        int beautified = personRed();

        // Switching off shows the unbeautified face, darker at the centre, and disables both the
        // slider and the item buttons.
        tap(beautySwitch);
        assertTrue(personRed() < beautified);
        assertFalse(slider.isEnabled());
        assertFalse(activity.findViewById(R.id.PEB_rb_whitening).isEnabled());

        tap(beautySwitch);
        // Switching on again restores exactly the same pixel and keeps the item that was checked
        // before.
        assertEquals(beautified, personRed());
        assertTrue(slider.isEnabled());
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.PEB_rb_whitening)).isChecked());
    }

    /** A tap on the switch; its knob slides for 200 ms. */
    private static void tap(View view) {
        // Taps at (5, 5) inside the switch; idling 300 ms lets the knob finish moving before the
        // next check reads its state.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
