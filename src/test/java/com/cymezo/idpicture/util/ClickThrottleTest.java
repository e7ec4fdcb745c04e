package com.cymezo.idpicture.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClickThrottleTest {

    @Test
    public void secondClickWithinWindowIsRapidAndDoesNotExtendIt() throws InterruptedException {
        // ClickThrottle is called statically, so sleeping 850 ms first lets the window of any
        // click an earlier test made run out.
        Thread.sleep(850);
        assertFalse(ClickThrottle.isRapidClick());
        Thread.sleep(20);
        assertTrue(ClickThrottle.isRapidClick());
        Thread.sleep(480);
        assertTrue(ClickThrottle.isRapidClick());
        Thread.sleep(350);
        // the rapid clicks did not extend the window: 850 ms after the accepted one
        assertFalse(ClickThrottle.isRapidClick());
    }
}
