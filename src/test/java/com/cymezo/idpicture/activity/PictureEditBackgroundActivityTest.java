/*
 * Checks the background editor by driving the whole photo flow up to it in setUp. A synthetic
 * scene with a gray person on white is picked from the album, the rating screen passes it on, and
 * PictureEditBackgroundActivity is built from the intent that screen starts. The tests then tap
 * colour cells, stroke the MaskPainterView, and read pixels from the shown bitmap and from the
 * mask; native graphics mode makes these reads reflect real drawing. Completing hands results to
 * BitmapProcessor.INSTANCE and the files directory, which the tests inspect once the beautify
 * screen has started.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.util.BitmapProcessor;
import com.cymezo.idpicture.view.BottomLineButton;
import com.cymezo.idpicture.view.MaskPainterView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureEditBackgroundActivityTest {

    /** 蓝色 in the server's backdrops, the second colour of the spec. */
    private static final int BLUE = 0xFF438ADB;

    @Rule
    public ServerRule serverRule = new ServerRule();

    private Application app;
    private ActivityController<TakePhotoActivity> takePhoto;
    private PictureEditBackgroundActivity activity;
    private RecyclerView colors;
    private MaskPainterView painter;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhotoFlow.setUpDevice();
        // The spec intent from chooseSpec opens the camera screen; the controller is kept so that
        // tearDown can pause it.
        takePhoto = Robolectric.buildActivity(TakePhotoActivity.class, PhotoFlow.chooseSpec()).setup();
        // a good photo: the rating screen opens the editor by itself
        PhotoFlow.pickFromAlbum(takePhoto, PhotoFlow.scene(720, 960, Color.WHITE, Color.GRAY, 0.5f));
        // Setting up the rating screen is what starts the editor, because this scene rates as
        // good.
        Robolectric.buildActivity(PictureRateActivity.class, PhotoFlow.awaitStarted(PictureRateActivity.class)).setup();
        // nextStarted returns the intent the rating screen just started, so the editor receives
        // the same extras it would in the app.
        activity = Robolectric.buildActivity(PictureEditBackgroundActivity.class,
                PhotoFlow.nextStarted(PictureEditBackgroundActivity.class)).setup().get();
        colors = (RecyclerView) activity.findViewById(R.id.PEB_rv_colors);
        painter = (MaskPainterView) activity.findViewById(R.id.PEB_painter);
        View complete = activity.findViewById(R.id.PEB_Top_tv_complete);
        // Polls, advancing the main looper 20 ms each time, until the complete button is visible
        // and the view holder for colour 0 is bound; tapColour and complete cannot work before
        // then.
        ServerRule.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return complete.getVisibility() == View.VISIBLE && colors.findViewHolderForAdapterPosition(0) != null;
        });
    }

    @After
    public void tearDown() {
        // Pauses the camera screen that stays open beneath the editor.
        takePhoto.pause();
    }

    private void tapColour(int position) {
        // Clicks the cell's main layout rather than the holder's root view.
        colors.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.PEB_item_ll_main).performClick();
    }

    private Bitmap shown() {
        // Reads the bitmap behind the image view, so pixel checks see what the editor currently
        // displays.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.PEB_iv_Picture)).getDrawable()).getBitmap();
    }

    /** A short stroke on the painter through the centre of the picture. */
    private void strokeThroughCentre() {
        // Takes the centre of the painter's own bounds as the centre of the picture.
        float x = painter.getWidth() / 2f, y = painter.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down 5 px left of centre, move to the centre, up 5 px right of it: a 10 px horizontal
        // stroke over 20 ms that covers the centre pixel.
        painter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 5, y, 0));
        painter.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        painter.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + 5, y, 0));
    }

    /** Colours match within the gradient's dithering. */
    private static void assertColour(int expected, int actual) {
        String message = Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual);
        // Alpha must match exactly, while each colour channel may differ by up to 8. For example,
        // 0xFF438ADB against 0xFF488ADB passes with red off by 5.
        assertEquals(message, Color.alpha(expected), Color.alpha(actual));
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 8);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) <= 8);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) <= 8);
    }

    private int maskAlphaAtCentre() {
        Bitmap mask = painter.getMaskBitmap();
        // A value of 255 means the mask keeps that pixel of the person, and 0 means it was erased
        // to the background.
        return Color.alpha(mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2));
    }

    @Test
    public void newBackgroundColourIsShownAndCompleteOpensBeautify() throws Exception {
        // Position 1 is the blue backdrop.
        tapColour(1);

        Bitmap shown = shown();
        // A corner shows the new backdrop while the centre keeps the gray person, so only the
        // background changed.
        assertColour(BLUE, shown.getPixel(2, 2));
        assertColour(Color.GRAY, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        activity.findViewById(R.id.PEB_Top_tv_complete).performClick();
        PhotoFlow.awaitStarted(PictureEditBeautifyActivity.class);
        // After this choice, the processor's current colour array holds 1 at index 2.
        assertEquals(1, BitmapProcessor.INSTANCE.getCurrentColor()[2]);
        // Completing writes this mask file into the app's files directory.
        assertTrue(new File(app.getFilesDir(), "MASK_NO_USE_BITMAP").exists());
    }

    @Test
    public void eraserRemovesPersonFromMaskUndoRestoresItAndBrushPaintsIt() {
        tapColour(1);
        // A colour is tapped first, since the erase panel opens only for a backdrop other than the
        // photo's own.
        activity.findViewById(R.id.PEB_blb_back_erase_background).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.PEB_ll_erase).getVisibility());
        // The person at the centre starts fully kept in the mask.
        assertEquals(255, maskAlphaAtCentre());

        activity.findViewById(R.id.PEB_ib_eraser).performClick();
        strokeThroughCentre();
        // The eraser stroke clears the centre from the mask, and the blue backdrop shows through.
        assertEquals(0, maskAlphaAtCentre());
        Bitmap shown = shown();
        assertColour(BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // Undo brings back the pixels the stroke erased.
        activity.findViewById(R.id.PEB_ib_revoke).performClick();
        assertEquals(255, maskAlphaAtCentre());

        activity.findViewById(R.id.PEB_ib_eraser).performClick();
        strokeThroughCentre();
        // Erases again and then paints the same stroke with the brush, which restores full alpha.
        activity.findViewById(R.id.PEB_ib_brush).performClick();
        strokeThroughCentre();
        assertEquals(255, maskAlphaAtCentre());
    }

    @Test
    public void originalBackgroundCannotBeErasedAndIsKept() throws Exception {
        // The last cell is the photo's own background.
        tapColour(colors.getAdapter().getItemCount() - 1);
        activity.findViewById(R.id.PEB_blb_back_erase_background).performClick();

        // Erasing is refused with a toast, and the erase panel stays hidden.
        assertEquals(app.getString(R.string.change_back_tips_1), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.PEB_ll_erase).getVisibility());
        // Completing still works, and the result bitmap is checked after the beautify screen
        // starts.
        activity.findViewById(R.id.PEB_Top_tv_complete).performClick();
        PhotoFlow.awaitStarted(PictureEditBeautifyActivity.class);
        // the whole picture is kept: the cover mask is white everywhere
        assertEquals(Color.WHITE, BitmapProcessor.INSTANCE.getResultBitmap().getPixel(0, 0));
    }

    @Test
    public void lineButtonBuiltInCodeCanBeDrawn() {
        // The button is built in code with no XML attributes; the only check is that laying it out
        // and drawing it to a bitmap canvas does not throw.
        BottomLineButton button = new BottomLineButton(activity);
        button.layout(0, 0, 120, 48);
        button.draw(new Canvas(Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void backAsksBeforeDiscardingTheMask() {
        // Back asks first; the dialog_button_share button closes the dialog and leaves the editor
        // open.
        activity.findViewById(R.id.PEB_Top_btn_back).performClick();
        assertTrue(activity.dialog.isShowing());
        assertEquals(app.getString(R.string.save_dialog_tips),
                ((TextView) activity.dialog.findViewById(R.id.tv_dialog)).getText().toString());
        activity.dialog.findViewById(R.id.dialog_button_share).performClick();
        assertFalse(activity.dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.PEB_Top_btn_back).performClick();
        // On the second back, the confirm button discards the work and finishes the editor.
        activity.dialog.findViewById(R.id.dialog_button_confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
