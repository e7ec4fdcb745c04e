package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertTrue;

import com.cymezo.idpicture.ServerRule;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * B3: opening the main screen turns push on (and syncs feedback replies, which the stand-in has
 * none of).
 */
@RunWith(RobolectricTestRunner.class)
public class PushFeedbackSyncTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Before
    public void setUp() {
        // Push is switched off first, so the assertion below can pass only if starting the main
        // screen switches it back on.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).disable();
    }

    @Test
    public void mainScreenStartEnablesPush() {
        // setup() takes the activity through create, start and resume before push is checked.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(PushAgent.getInstance(RuntimeEnvironment.getApplication()).isEnabled());
    }
}
