/*
 * Checks how location fixes reach the LocationInfo singleton and whether the location client keeps
 * reporting. LocationClient.setTestLocation sets the fix that every client reports on the main
 * looper. The tests run that looper and then read LocationInfo and the number of callback calls.
 * One test goes through SplashActivity, and the other uses the LocationHelper built in setUp,
 * whose callback increments located. LocationInfo and the test fix are static, so setUp and
 * tearDown reset them for the next test.
 */
package com.cymezo.idpicture.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.LocationClient;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.activity.SplashActivity;
import com.cymezo.idpicture.data.LocationInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * B4: the location fix is stored into LocationInfo, then the client stops.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Counts how many times the helper's callback has run; the second test expects exactly one
     * call.
     */
    private int located;
    private LocationHelper helper;

    @Before
    public void setUp() {
        LocationInfo.INSTANCE.reset();
        // setCallback returns the helper itself, which is why it can be chained onto the
        // constructor.
        helper = new LocationHelper(RuntimeEnvironment.getApplication()).setCallback(() -> located++);
    }

    @After
    public void tearDown() {
        // This puts back the same default fix that LocationClient starts with, so a later test
        // class does not inherit a Shanghai or null-address fix.
        LocationClient.setTestLocation(39.9042, 116.4074, "北京市", "北京市");
        LocationInfo.INSTANCE.reset();
    }

    @Test
    public void splashStoresTheFixAndStopsLocating() {
        LocationClient.setTestLocation(31.2304, 121.4737, "上海市", "上海市");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the first report, which start() posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocationInfo.INSTANCE.isValid());
        assertEquals(31.2304, LocationInfo.INSTANCE.getLatitude(), 0);
        assertEquals(121.4737, LocationInfo.INSTANCE.getLongitude(), 0);
        assertEquals("上海市", LocationInfo.INSTANCE.getProvince());

        LocationClient.setTestLocation(23.1291, 113.2644, "广东省", "广州市");
        // Three seconds of looper time would deliver any periodic report of the new fix. The city
        // staying at the first value shows that the client stopped once a fix had been stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("上海市", LocationInfo.INSTANCE.getCity());
    }

    @Test
    public void fixWithoutAddressKeepsTheClientRunning() {
        // Null province and city make a fix without an address.
        LocationClient.setTestLocation(31.2304, 121.4737, null, null);
        helper.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LocationInfo.INSTANCE.isValid());
        // With no valid fix stored, the distance helper answers -1 instead of a real distance.
        assertEquals(-1, LocationHelper.getDistanceFromCurrent(31.2f, 121.4f), 0);
        assertEquals(0, located);

        LocationClient.setTestLocation(31.2304, 121.4737, "上海市", "上海市");
        // One second later the next periodic report brings the address, which shows the client
        // kept running after the address-less fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(LocationInfo.INSTANCE.isValid());
        assertEquals(1, located);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds add no callback, so the client stopped after the first fix that had an
        // address.
        assertEquals(1, located);
    }
}
