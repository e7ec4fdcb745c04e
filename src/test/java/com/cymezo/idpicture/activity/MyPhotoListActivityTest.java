/*
 * Drives the my-photos screen against a test server that holds three storage orders. setUp cancels
 * one of them, so the list settles at two rows. The tests act on the unpaid row at row 0 through
 * its pay and cancel buttons. Each then checks what the screen shows and what state the server
 * holds for that order. The fixture, the unpaid order, the screen and its list are rebuilt before
 * every test and shared by that test's steps.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cymezo.idpicture.OrderFixture;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.global.AppState;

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
 * J19: My photos lists the storage orders; an unpaid one can be paid or cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPhotoListActivityTest {

    /**
     * A new server comes up for each test, and the fixture is built on it, so orders made in one
     * test never reach another.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private OrderFixture fixture;
    /**
     * The unpaid order the list is expected to show at row 0. The pay and cancel tests compare its
     * id and order_no with what the screen shows.
     */
    private JSONObject unpaid;
    private MyPhotoListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        fixture = new OrderFixture(serverRule);
        fixture.token();
        // The order made with true ends up at row 1. The first test expects that row's
        // pay-and-cancel bar to be hidden.
        fixture.storageOrder(true);
        unpaid = fixture.storageOrder(false);
        // A third order is cancelled on the server before the screen opens. The list must leave it
        // out, which is why the wait below expects two rows rather than three.
        fixture.call("PUT", "orders/" + fixture.storageOrder(false).getInt("id") + "/state/cancelled", new JSONObject());
        activity = Robolectric.buildActivity(MyPhotoListActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.list);
        // Waits for both rows to arrive, then for pending work to settle, so later row reads don't
        // race the loader.
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        ServerRule.idleUntilSettled();
    }

    @Test
    public void unpaidPhotoIsLoadedAndOpensBill() throws Exception {
        View row = OrderFixture.row(list, 0);
        assertEquals(unpaid.getString("order_no"), ((TextView) row.findViewById(R.id.tv_my_photo_order_num)).getText().toString());
        assertEquals("一寸", ((TextView) row.findViewById(R.id.tv_my_photo_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_my_photo_operation).getVisibility());
        assertEquals(View.GONE, OrderFixture.row(list, 1).findViewById(R.id.rl_my_photo_operation).getVisibility());

        row.findViewById(R.id.btn_my_photo_pay).performClick();
        // Paying from a row must hand the bill screen the order id with source 1, mark the app as
        // inside a storage order, and write the composeBitmap file in the app's private files.
        Intent bill = OrderFixture.nextStarted();

        assertEquals(PayBillActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(unpaid.getInt("id"), bill.getIntExtra("order_id", -1));
        assertEquals(1, bill.getIntExtra("order_from", -1));
        assertTrue(AppState.isStorageOrder());
        assertTrue(app.getFileStreamPath("composeBitmap").exists());
    }

    @Test
    public void cancelledPhotoLeavesListAndServer() throws Exception {
        // Cancelling asks first. The dialog text must be the cancel title, and only its confirm
        // button sends the cancel.
        OrderFixture.row(list, 0).findViewById(R.id.btn_my_photo_cancel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.cancel_order_dialog_title),
                ((TextView) dialog.findViewById(R.id.tv_dialog)).getText().toString());
        dialog.findViewById(R.id.dialog_button_confirm).performClick();

        // The row leaves the list only once the server has accepted the cancel, and the server
        // state is then read back directly.
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("cancelled", fixture.state(unpaid.getInt("id")));
    }

    @Test
    public void photoPlacedWithoutBackdropIdsIsListedOnRefresh() throws Exception {
        // An empty backdrop id list is set before the order is made, so this order is placed
        // without any backdrop ids.
        fixture.backdropIds = new JSONArray();
        JSONObject photo = fixture.storageOrder(false);
        // onRefresh is called as a pull-to-refresh would call it. The new order must arrive as a
        // third row and sit at the top.
        activity.onRefresh();
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        ServerRule.idleUntilSettled();
        assertEquals(photo.getString("order_no"), ((TextView) OrderFixture.row(list, 0)
                .findViewById(R.id.tv_my_photo_order_num)).getText().toString());
    }

    @Test
    public void cancelRefusedByServerKeepsPhotoAndSaysSo() throws Exception {
        // The order is paid on the server behind the screen's back, so the server refuses the
        // cancel. The order's state ends as completed, not cancelled.
        fixture.paidElsewhere(unpaid.getInt("id"));
        OrderFixture.row(list, 0).findViewById(R.id.btn_my_photo_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_confirm).performClick();

        ServerRule.idleUntil(() -> "取消失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        // Runs any queued main-thread work after the toast, so a row removed by mistake would
        // already be gone when the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("completed", fixture.state(unpaid.getInt("id")));
    }
}
