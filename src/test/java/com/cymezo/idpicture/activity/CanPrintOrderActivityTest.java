/*
 * Exercises the kiosk's printable-order list against the local API server that ServerRule starts.
 * OrderFixture gets a token in setUp, creates pickup orders for the printer station, marks some of
 * them paid, and reads their state back from the server. Each test opens CanPrintOrderActivity
 * with the station id in the "id" extra. It then waits with idleUntil for the list, the no-result
 * view or the retry dialog, because server answers reach the screen only as the main looper is
 * idled.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cymezo.idpicture.OrderFixture;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J23: the printable-order list of a kiosk when sending fails for some orders, when there is
 * nothing to print, and when the code carried no station.
 */
@RunWith(RobolectricTestRunner.class)
public class CanPrintOrderActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private OrderFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new OrderFixture(serverRule);
        fixture.token();
    }

    @Test
    public void partlyRefusedPrintOffersRetryOfFailedOrders() throws Exception {
        JSONObject a = fixture.pickupOrder(OrderFixture.PRINTER_STATION);
        JSONObject b = fixture.pickupOrder(OrderFixture.PRINTER_STATION);
        fixture.paidElsewhere(a.getInt("id"));
        fixture.paidElsewhere(b.getInt("id"));
        CanPrintOrderActivity activity = open(OrderFixture.PRINTER_STATION);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.OrderList_lv_list);
        // Both rows must be loaded before b is completed on the server, so the print request below
        // carries one order that the server has already moved on.
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // picked up meanwhile at the counter
        serverRule.server.complete(b.getInt("id"));

        // The select control is clicked before print. The checks that follow show that both orders
        // were sent: a ends up completed, and b is the one kept for retry.
        activity.findViewById(R.id.ll_select).performClick();
        activity.findViewById(R.id.print).performClick();
        ServerRule.idleUntil(() -> retryDialog() != null);
        assertEquals("completed", fixture.state(a.getInt("id")));

        // The retry action is the dialog's share button, the one retryDialog requires. Clicking it
        // narrows selectedIds to the failed order b, and because b still cannot be printed, the
        // retry dialog comes back.
        retryDialog().findViewById(R.id.dialog_button_share).performClick();
        assertEquals(1, activity.selectedIds.size());
        assertEquals(b.getInt("id"), (int) activity.selectedIds.iterator().next());
        ServerRule.idleUntil(() -> retryDialog() != null);
    }

    @Test
    public void paidOrderPlacedWithoutBackdropIdsIsPrintable() throws Exception {
        // With an empty backdrop id array the fixture places the order without backdrops. The test
        // passes when the list shows the order and the queue and thumbnail loads then settle
        // within 30 s.
        fixture.backdropIds = new JSONArray();
        fixture.paidElsewhere(fixture.pickupOrder(OrderFixture.PRINTER_STATION).getInt("id"));
        CanPrintOrderActivity activity = open(OrderFixture.PRINTER_STATION);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.OrderList_lv_list);
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        ServerRule.idleUntilSettled();
    }

    @Test
    public void stationWithNothingToPrintShowsNoResultWithHotline() throws Exception {
        // The order is never marked paid, so the station has nothing printable. The no-result view
        // shows the message with the hotline appended.
        fixture.pickupOrder(OrderFixture.PRINTER_STATION);
        CanPrintOrderActivity activity = open(OrderFixture.PRINTER_STATION);
        ServerRule.idleUntil(() -> activity.findViewById(R.id.rl_no_result).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.can_print_order_no_result) + "0000-00000000",
                ((TextView) activity.findViewById(R.id.tv_no_result)).getText().toString());
    }

    @Test
    public void missingStationIdIsReported() {
        // The activity is built without an intent, so the "id" extra is absent and the screen
        // reports this with a toast.
        Robolectric.buildActivity(CanPrintOrderActivity.class).setup();
        assertEquals(app.getString(R.string.can_print_order_id_error), ShadowToast.getTextOfLatestToast());
    }

    private CanPrintOrderActivity open(int stationId) {
        return Robolectric.buildActivity(CanPrintOrderActivity.class,
                new Intent(app, CanPrintOrderActivity.class).putExtra("id", stationId)).setup().get();
    }

    /**
     * Scans every dialog shown so far, not only the latest. It returns the first one still showing
     * whose message equals the retry hint, or null if there is none. A match that lacks the share
     * button fails the test at once instead of being returned.
     */
    private Dialog retryDialog() {
        String hint = app.getString(R.string.can_print_order_retry_hint);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_dialog) != null
                    && hint.equals(((TextView) d.findViewById(R.id.tv_dialog)).getText().toString())) {
                assertNotNull(d.findViewById(R.id.dialog_button_share));
                return d;
            }
        }
        return null;
    }
}
