/*
 * Checks how the rating screen reacts to photos of differing quality. Each test picks a synthetic
 * scene from the album through the camera screen opened in setUp, and rate() builds
 * PictureRateActivity from the intent that pick starts. Tests read the shown score and tip text,
 * whether the next button is visible, and which activity starts next. One test checks the restart
 * at MainActivity when the spec is lost while the screen is paused.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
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
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureRateActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private Application app;
    private ActivityController<TakePhotoActivity> takePhoto;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhotoFlow.setUpDevice();
        // The controller stays open beneath the rating screen and is paused in tearDown.
        takePhoto = Robolectric.buildActivity(TakePhotoActivity.class, PhotoFlow.chooseSpec()).setup();
    }

    @After
    public void tearDown() {
        takePhoto.pause();
    }

    /** Picks a picture of a person in that colour before that background and opens its rating. */
    private ActivityController<PictureRateActivity> rate(int background, int person) throws Exception {
        // Picks a 720x960 scene built with the given background and person colours.
        PhotoFlow.pickFromAlbum(takePhoto, PhotoFlow.scene(720, 960, background, person, 0.5f));
        // Returns the controller rather than the activity so a test can also pause and resume the
        // rating screen.
        return Robolectric.buildActivity(PictureRateActivity.class,
                PhotoFlow.awaitStarted(PictureRateActivity.class)).setup();
    }

    private static String text(PictureRateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void middlingPhotoShowsScoresAndLetsUserGoOn() throws Exception {
        // a dim person: the light score falls between 60 and 79
        PictureRateActivity activity = rate(Color.WHITE, Color.rgb(80, 80, 80)).get();

        // The light score is shown as a plain integer.
        int light = Integer.parseInt(text(activity, R.id.Picture_Rate_tv_sunam_num));
        assertTrue("light " + light, light >= 60 && light < 80);
        assertEquals(app.getString(R.string.Picture_Rate_Activity_Tips2), text(activity, R.id.Picture_Rate_tv_rate_tips));
        View next = activity.findViewById(R.id.Picture_Rate_Top_tv_next);
        assertEquals(View.VISIBLE, next.getVisibility());
        // A middling score does not open the editor by itself; the user must tap next.
        assertFalse(PhotoFlow.started(PictureEditBackgroundActivity.class));

        next.performClick();
        // Tapping next starts the background editor.
        PhotoFlow.nextStarted(PictureEditBackgroundActivity.class);
        // The guide button opens the web screen with the guide URL as its extra.
        activity.findViewById(R.id.Picture_Rate_tv_btn_raiders).performClick();
        assertEquals("http://www.photoguide.example/m/guide/",
                PhotoFlow.nextStarted(WebInfoActivity.class).getStringExtra("url"));
    }

    @Test
    public void failingItemsAreListedAndNextIsHidden() throws Exception {
        // a very dark person barely set off from a black background
        PictureRateActivity activity = rate(Color.BLACK, Color.rgb(25, 25, 25)).get();

        // The tip lists the failing item names inside quotes, joined by a comma and followed by
        // Tips1; here both light and clothes fail.
        assertEquals("“" + app.getString(R.string.Picture_Rate_Activity_Tips_SunAm) + "，"
                        + app.getString(R.string.Picture_Rate_Activity_Tips_Clothes) + "”"
                        + app.getString(R.string.Picture_Rate_Activity_Tips1),
                text(activity, R.id.Picture_Rate_tv_rate_tips));
        // Next is hidden, so the user cannot go on with this photo.
        assertEquals(View.GONE, activity.findViewById(R.id.Picture_Rate_Top_tv_next).getVisibility());
        assertFalse(PhotoFlow.started(PictureEditBackgroundActivity.class));
    }

    @Test
    public void goodPhotoGoesStraightToBackgroundEditor() throws Exception {
        rate(Color.WHITE, Color.GRAY);

        // A good scene starts the editor without any tap.
        PhotoFlow.nextStarted(PictureEditBackgroundActivity.class);
    }

    @Test
    public void lostStateOnResumeRestartsAtMain() throws Exception {
        ActivityController<PictureRateActivity> rating = rate(Color.WHITE, Color.rgb(80, 80, 80));
        rating.pause();
        // the process was killed in the background and comes back without its spec
        AppState.setCurrentSpec(null);
        // On resume the screen finds the spec missing, starts MainActivity with CLEAR_TOP and
        // finishes itself.
        rating.resume();

        Intent main = PhotoFlow.nextStarted(MainActivity.class);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(rating.get().isFinishing());
    }
}
