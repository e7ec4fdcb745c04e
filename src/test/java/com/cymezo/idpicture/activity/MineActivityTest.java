/*
 * Opens the personal centre before each test and checks which screen each row starts, using the
 * application's queue of started Intents. The back button and the Back key both start the main
 * screen and finish this one. next() takes one queued Intent per call, so each click is followed
 * by its check.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.cymezo.idpicture.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J25: the personal centre opens the order list, my photos and the shipping notes, and leads back
 * to the main screen by its back button or the Back key.
 */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    private Application app;
    private MineActivity mine;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
    }

    @Test
    public void rowsOpenOrdersPhotosShippingNotesAndBackReturnsToMain() {
        mine.findViewById(R.id.rl_mine_my_order).performClick();
        assertEquals(OrderListActivity.class.getName(), next().getComponent().getClassName());
        mine.findViewById(R.id.ll_mine_my_photo).performClick();
        assertEquals(MyPhotoListActivity.class.getName(), next().getComponent().getClassName());
        mine.findViewById(R.id.ll_mine_shipping_instructions).performClick();
        Intent notes = next();
        assertEquals(WebInfoActivity.class.getName(), notes.getComponent().getClassName());
        // The shipping notes are a web page whose address is passed in the url extra.
        assertEquals("http://www.photo-app.example/m/shipping/", notes.getStringExtra("url"));

        mine.findViewById(R.id.ib_mine_top_back).performClick();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // CLEAR_TOP returns to an existing main screen instead of stacking a new one above this
        // one.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(mine.isFinishing());
    }

    @Test
    public void backKeyOpensMainAndCloses() {
        // onKeyDown returns true, so this screen consumes the Back key itself.
        assertTrue(mine.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(mine.isFinishing());
    }

    private Intent next() {
        // getNextStartedActivity removes the Intent it returns, so each call sees the next one in
        // order.
        return shadowOf(app).getNextStartedActivity();
    }
}
