/*
 * Checks that scanning a printing kiosk's code leads to the list of orders that can be printed
 * there, and that printing them completes the orders on the server. Orders are created on the
 * server through OrderFixture, and ScannerActivity.handleResult is fed a decoded QR result
 * directly, without any camera. The scanner opens CanPrintOrderActivity with the station id taken
 * from the code. The test then selects the listed orders, prints them, waits for the printing
 * dialog and follows that dialog to the completed-orders list. A second test checks that codes
 * with the wrong scheme or a non-numeric station are refused with a hint.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cymezo.idpicture.OrderFixture;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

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
 * J23: scanning a kiosk's code lists the paid orders that can be printed there, and printing them
 * completes them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private OrderFixture fixture;
    private ScannerActivity scanner;

    @Before
    public void setUp() throws Exception {
        // The fixture talks to the same server as the rule; token() registers this device, so
        // later orders belong to it and the screens can see them.
        fixture = new OrderFixture(serverRule);
        fixture.token();
        scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
    }

    @Test
    public void kioskCodeListsPrintableOrdersAndPrintsThem() throws Exception {
        JSONObject a = fixture.pickupOrder(OrderFixture.PRINTER_STATION);
        JSONObject b = fixture.pickupOrder(OrderFixture.PRINTER_STATION);
        fixture.paidElsewhere(a.getInt("id"));
        fixture.paidElsewhere(b.getInt("id"));
        // A third order at the same station stays unpaid; the list must hold only the two paid
        // ones, as the wait for exactly 2 rows below checks.
        fixture.pickupOrder(OrderFixture.PRINTER_STATION);

        // The station id is read from the code's path: pickup_stations/1 becomes the intent extra
        // id 1.
        scanner.handleResult(new Result("studio://studio.example/pickup_stations/1", null, null, BarcodeFormat.QR_CODE));
        Intent canPrint = shadowOf(app).getNextStartedActivity();
        assertEquals(CanPrintOrderActivity.class.getName(), canPrint.getComponent().getClassName());
        assertEquals(1, canPrint.getIntExtra("id", -1));

        CanPrintOrderActivity activity = Robolectric.buildActivity(CanPrintOrderActivity.class, canPrint).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.OrderList_lv_list);
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // After selecting and printing, both orders end up completed, so a single tap on the
        // select control covers every listed row.
        activity.findViewById(R.id.ll_select).performClick();
        activity.findViewById(R.id.print).performClick();

        // Printing runs asynchronously; the server states are checked only once the printing
        // dialog is showing.
        ServerRule.idleUntil(() -> printingDialog() != null);
        assertEquals("completed", fixture.state(a.getInt("id")));
        assertEquals("completed", fixture.state(b.getInt("id")));
        printingDialog().findViewById(R.id.dialog_btn_preview_see).performClick();
        Intent completed = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), completed.getComponent().getClassName());
        assertEquals(OrderListActivity.TYPE_COMPLETE, completed.getIntExtra(OrderListActivity.EXTRA_SELECT_LIST_TYPE, 0));
    }

    @Test
    public void otherCodesAreRejectedWithHint() {
        // One code has the http scheme instead of studio, the other has a station id that is not a
        // number; both must be refused.
        for (String code : new String[]{"http://studio.example/pickup_stations/1",
                "studio://studio.example/pickup_stations/1a"}) {
            // Clears earlier toasts, so each loop pass reads only the hint shown for its own code.
            ShadowToast.reset();
            scanner.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
            assertEquals(app.getString(R.string.scanner_hint), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        // A refused code leaves the scanner open so the user can scan again.
        assertTrue(!scanner.isFinishing());
    }

    /**
     * Returns the first dialog still showing that contains the printing text view, or null, so
     * idleUntil can poll it until printing has reached that point.
     */
    private static Dialog printingDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_printing) != null) {
                return d;
            }
        }
        return null;
    }
}
