/*
 * Checks the delivery order detail screen, opened either by tapping a row in the incomplete list
 * or directly from an intent with the order id. The first test follows the row click to the detail
 * intent, then builds the detail screen from that same intent, so list and detail are checked
 * along one path. The second test starts the detail directly and checks where its back button
 * leads. Each test sets up its own order on the test server through the fixture, and the screen is
 * expected to echo the fixture's address and prices.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cymezo.idpicture.OrderFixture;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J21: the detail of a shipped print order, opened from the order list.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderInfoActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private OrderFixture fixture;

    @Before
    public void setUp() throws Exception {
        // A fresh fixture and token for each test; each test then creates its own order.
        fixture = new OrderFixture(serverRule);
        fixture.token();
    }

    @Test
    public void shippedOrderFromListShowsCourierAndPrices() throws Exception {
        JSONObject order = fixture.shippingOrder(2);
        // The order is paid on the server without going through the app. It is then shipped with a
        // courier name and tracking number that the detail screen must echo.
        fixture.paidElsewhere(order.getInt("id"));
        serverRule.server.ship(order.getInt("id"), "顺丰速运", "SF1001");
        // Opens the list on its incomplete tab, where this paid and shipped order is the only row.
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, new Intent(app, OrderListActivity.class)
                .putExtra(OrderListActivity.EXTRA_SELECT_LIST_TYPE, OrderListActivity.TYPE_INCOMPLETE)).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.OrderList_lv_list);
        ServerRule.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        OrderFixture.row(rows, 0).findViewById(R.id.Order_ll_layout).performClick();
        // The row click only records the detail intent. The test checks that the intent carries
        // the detail type, then builds the detail screen from it.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(OrderInfoActivity.TYPE_ORDER_DETAIL, detail.getIntExtra("intent_type", 0));

        OrderInfoActivity activity = Robolectric.buildActivity(OrderInfoActivity.class, detail).setup().get();
        // Waits until the order number is filled in, which marks the load as done before any other
        // field is read.
        ServerRule.idleUntil(() -> text(activity, R.id.OrderInfo_tv_order_number).equals(order.getString("order_no")));
        assertEquals(app.getString(R.string.order_status_shipped), text(activity, R.id.OrderInfo_tv_orderStatus));
        assertEquals("2", text(activity, R.id.OrderInfo_tv_package_num));
        assertEquals("张三", text(activity, R.id.OrderInfo_tv_user_name));
        assertEquals("北京市海淀区中关村大街1号", text(activity, R.id.OrderInfo_tv_user_address));
        assertEquals("13800138000", text(activity, R.id.OrderInfo_tv_user_phone));
        // Two packages at 23.00 each make the 46.00 total. With no share discount, the amount due
        // equals the total.
        assertEquals("46.00元", text(activity, R.id.OrderInfo_tv_price_total));
        assertEquals("0.00元", text(activity, R.id.OrderInfo_tv_price_share_discount));
        assertEquals("46.00元", text(activity, R.id.OrderInfo_tv_price_need_pay));
        assertEquals("顺丰速运", text(activity, R.id.OrderInfo_tv_expressName));
        assertEquals("SF1001", text(activity, R.id.OrderInfo_tv_expressOrder));
    }

    @Test
    public void orderNotYetShippedHasNoCourierAndBackReturnsToList() throws Exception {
        JSONObject order = fixture.shippingOrder(1);
        fixture.paidElsewhere(order.getInt("id"));
        OrderInfoActivity activity = Robolectric.buildActivity(OrderInfoActivity.class, new Intent(app, OrderInfoActivity.class)
                .putExtra("id", order.getInt("id")).putExtra("intent_type", OrderInfoActivity.TYPE_ORDER_LIST)).setup().get();
        // A paid but unshipped order has no courier data, so both courier fields must fall back to
        // the no-record text.
        ServerRule.idleUntil(() -> text(activity, R.id.OrderInfo_tv_orderStatus).equals(app.getString(R.string.order_status_paid)));
        assertEquals(app.getString(R.string.no_record), text(activity, R.id.OrderInfo_tv_expressName));
        assertEquals(app.getString(R.string.no_record), text(activity, R.id.OrderInfo_tv_expressOrder));

        // When opened with the list type, back must start the order list with CLEAR_TOP, so an
        // existing list below is reused rather than stacked again, and this screen must finish.
        activity.findViewById(R.id.OrderInfo_Top_btn_back).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads a TextView's current text by id. The cast fails if the id names any other kind of
     * view.
     */
    private static String text(OrderInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
