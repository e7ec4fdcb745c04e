/*
 * Checks the launch tip that points to a nearby self-print station holding a paid order. setUp
 * clears LocationInfo and has OrderFixture get a token. Each test creates pickup orders at a
 * printer or pickup-only station, marks them paid elsewhere, sets the position MainActivity will
 * receive, launches MainActivity and looks for the dialog whose text is near_printer_tips.
 * tearDown restores the default test fix and clears LocationInfo, because both are static.
 */
package com.cymezo.idpicture.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.cymezo.idpicture.OrderFixture;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.activity.MainActivity;
import com.cymezo.idpicture.activity.ScannerActivity;
import com.cymezo.idpicture.data.LocationInfo;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * B7: at launch, a paid order waiting at a self-print station less than 200 m away brings up the
 * print tip with a way to the scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class NearPrinterCheckerTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private OrderFixture fixture;

    @Before
    public void setUp() throws Exception {
        // Clears any fix left over, so the launch has to use the position this test sets.
        LocationInfo.INSTANCE.reset();
        fixture = new OrderFixture(serverRule);
        fixture.token();
    }

    @After
    public void tearDown() {
        LocationClient.setTestLocation(39.9042, 116.4074, "北京市", "北京市");
        LocationInfo.INSTANCE.reset();
    }

    @Test
    public void paidOrderAtNearbyPrinterOffersScanner() throws Exception {
        // paidElsewhere marks the order paid by id, so the app finds it already paid when it
        // starts.
        fixture.paidElsewhere(fixture.pickupOrder(OrderFixture.PRINTER_STATION).getInt("id"));
        // about 120 m from the Zhongguancun station (39.9841, 116.3162)
        LocationClient.setTestLocation(39.9850, 116.3170, "北京市", "北京市");
        Robolectric.buildActivity(MainActivity.class).setup();

        ServerRule.idleUntil(() -> nearPrinterDialog() != null);
        Dialog dialog = nearPrinterDialog();
        // The right-hand button must read can_print_order_print before it is tapped.
        assertEquals(app.getString(R.string.can_print_order_print),
                ((TextView) dialog.findViewById(R.id.btn_right)).getText().toString());
        dialog.findViewById(R.id.btn_right).performClick();
        Intent scanner = null;
        // Every started intent is drained and the last one is kept, because the scanner is
        // expected to be the final activity started.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            scanner = started;
        }
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
    }

    @Test
    public void printerFartherThan200mOrStationWithoutPrinterGivesNoTip() throws Exception {
        fixture.paidElsewhere(fixture.pickupOrder(OrderFixture.PRINTER_STATION).getInt("id"));
        // Both stations hold a paid order, so each position below has an order it could tip about.
        fixture.paidElsewhere(fixture.pickupOrder(OrderFixture.PICKUP_STATION).getInt("id"));
        // about 300 m from the printer station; at the Xujiahui pickup-only station
        assertNoTipAt(39.9868, 116.3162, "北京市");
        // The second position is at the pickup-only station, so distance alone does not bring up
        // the tip.
        assertNoTipAt(31.1880, 121.4365, "上海市");
    }

    @Test
    public void paidOrderWithoutBackdropIdsStillOffersScanner() throws Exception {
        // An empty backdrop list makes the order carry no backdrop ids.
        fixture.backdropIds = new JSONArray();
        fixture.paidElsewhere(fixture.pickupOrder(OrderFixture.PRINTER_STATION).getInt("id"));
        LocationClient.setTestLocation(39.9850, 116.3170, "北京市", "北京市");
        Robolectric.buildActivity(MainActivity.class).setup();
        // This test makes no further assertion: it passes once idleUntil sees the dialog.
        ServerRule.idleUntil(() -> nearPrinterDialog() != null);
    }

    private void assertNoTipAt(double lat, double lng, String city) throws Exception {
        // Reset between positions so the first call's stored fix cannot be reused by the second
        // call.
        LocationInfo.INSTANCE.reset();
        LocationClient.setTestLocation(lat, lng, city, city);
        List<String> requests = OrderFixture.recordRequests();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The printing-orders request is the data the tip depends on. Running the main looper
        // afterwards lets any dialog triggered by that answer show before the null check.
        ServerRule.idleUntil(() -> requests.contains(serverRule.server.baseUrl() + "orders?type=printing"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nearPrinterDialog());
    }

    /**
     * Other dialogs may also be shown, so the tip is found by the text in its tv_tips view, and
     * only while it is showing.
     */
    private Dialog nearPrinterDialog() {
        String tips = app.getString(R.string.near_printer_tips);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_tips) != null
                    && tips.equals(((TextView) d.findViewById(R.id.tv_tips)).getText().toString())) {
                return d;
            }
        }
        return null;
    }
}
