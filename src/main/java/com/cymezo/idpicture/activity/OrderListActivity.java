/*
 * Lists the user's printing orders in three tabs (unpaid, incomplete, complete) and lets the user
 * select, price, pay for and cancel them. Launch and new intents pick the tab from an extra;
 * reloadList first loads categories and backdrops when the category map is empty, and for the
 * unpaid tab fetches discounts when none are held, before sending the list request. Responses
 * reach listener objects and a Handler callback that are each given this activity. The adapter
 * reports check changes, and updateSelection rebuilds selectedIds and the price calculator from
 * the enabled orders. Cancelling sends one request per selected id and waits in onCancelFinished
 * until successes plus failures reach the total.
 */
package com.cymezo.idpicture.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.OrderListAdapter;
import com.cymezo.idpicture.decoration.DividerDecoration;
import com.cymezo.idpicture.data.DiscountManager;
import com.cymezo.idpicture.data.CaptureState;
import com.cymezo.idpicture.data.PhotoSpec;
import com.cymezo.idpicture.dialog.FavorableDetailsDialog;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.NetworkUtils;
import com.cymezo.idpicture.util.PriceCalculator;
import com.cymezo.idpicture.util.PriceFormatter;
import com.cymezo.idpicture.util.SpecLoader;
import com.cymezo.idpicture.util.UrlBuilder;
import com.cymezo.idpicture.view.NewSwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class OrderListActivity extends SystemBarActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OrderListAdapter.OnSelectionChangedListener {

    /**
     * These values arrive in EXTRA_SELECT_LIST_TYPE; any other value, including 0 for a missing
     * extra, leaves the tab and list untouched.
     */
    public static final int TYPE_INCOMPLETE = 111;//未完成的订单
    public static final int TYPE_COMPLETE = 222;//完成的订单
    public static final int TYPE_UNPAID = 333;//未付款的订单

    public static final String EXTRA_SELECT_LIST_TYPE = "select_list_type";
    /**
     * Set by every tab tap and cleared when a list request is sent. If the device is offline when
     * the list is next requested, the list is emptied rather than showing the previous tab's
     * orders under the new tab.
     */
    private boolean reloadPending;

    int firstVisiblePosition;

    Dialog confirmCancelDialog;
    Dialog cancelFailDialog;

    private FavorableDetailsDialog orderDetailDialog;
    private PriceCalculator priceCalculator;

    /**
     * These success and failure counts are reset at the start of each cancel batch and compared
     * with cancelTotalCount in onCancelFinished.
     */
    int cancelFailCount;
    int cancelSuccessCount;
    private int cancelTotalCount;

    private ImageButton btnBack;

    private ImageButton btnScanner;

    private ImageView ivSelect;

    Context context;

    /**
     * 全选，默认false，表示当前为全不选
     */
    private Boolean allSelected = false;

    private TextView tvTotalPrice;
    private TextView tvDiscountPrice;
    private TextView tvOrderDetail;

    /**
     * These hold the values returned by getOrderId of each enabled item, used as order ids. Being a
     * set, duplicates collapse.
     */
    HashSet<Integer> selectedIds = new HashSet<Integer>();
    /**
     * 未完成和完成按钮
     */
    private RadioButton rbIncomplete, rbComplete, rbUnpaid;

    /**
     * 显示没有数据的textview
     */
    TextView tvEmpty;

    /**
     * 结算和取消的布局
     */
    RelativeLayout rlPayCancel;

    /**
     * 底层的布局，点击包括图片和文字
     */
    private LinearLayout llSelect;

    /**
     * The same list is handed to the adapter in setupRecycler; after changing it the activity
     * calls notifyDataSetChanged.
     */
    ArrayList<PhotoSpec> orders = new ArrayList<PhotoSpec>();

    int listType = TYPE_UNPAID; //默认显示未付款的订单

    /**
     * The callback gets this activity, and the handler is also given to SpecLoader and to the
     * discount fetch. Offline, requestOrders posts an empty message to it.
     */
    Handler handler = new Handler(new OrderListHandlerCallback(this));

    SpecLoader specLoader = new SpecLoader(handler);
    /**
     * Cleared at the start of each cancel batch; each cancel request's error listener is given its
     * own order id.
     */
    ArrayList<Integer> failedIds = new ArrayList<Integer>();

    private Button btnPay, btnCancel;

    private RecyclerView rvList;
    NewSwipeRefreshLayout swipeRefresh;

    LinearLayoutManager layoutManager;
    OrderListAdapter orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_order_list);
        // initView only binds views, and it must run before initData attaches listeners
        // and before handleIntent checks the radio buttons.
        initView();
        initData();
        setupRecycler();
        // Without a list-type extra nothing is loaded here, but onResume, which follows onCreate,
        // calls reloadList anyway.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Checks the matching radio button, sets listType and reloads. An unknown value keeps the
     * current tab.
     */
    private void handleIntent(Intent intent) {
        switch (intent.getIntExtra(EXTRA_SELECT_LIST_TYPE, 0)) {
            case TYPE_INCOMPLETE:
                rbIncomplete.setChecked(true);
                listType = TYPE_INCOMPLETE;
                reloadList();
                break;
            case TYPE_COMPLETE:
                rbComplete.setChecked(true);
                listType = TYPE_COMPLETE;
                reloadList();
                break;
            case TYPE_UNPAID:
                rbUnpaid.setChecked(true);
                listType = TYPE_UNPAID;
                reloadList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        this.btnBack = (ImageButton) findViewById(R.id.OrderList_Top_btn_back);
        this.btnScanner = (ImageButton) findViewById(R.id.OrderList_Top_btn_scanner);
        this.rbIncomplete = (RadioButton) findViewById(R.id.OrderList_Top_rbtn_incomplete);
        this.rbComplete = (RadioButton) findViewById(R.id.OrderList_Top_rbtn_complete);
        this.rbUnpaid = (RadioButton) findViewById(R.id.OrderList_Top_rbtn_unpaid);
        this.rvList = (RecyclerView) findViewById(R.id.OrderList_lv_list);

        tvEmpty = (TextView) findViewById(R.id.OrderList_iv_empty);
        tvEmpty.setVisibility(View.GONE);
        swipeRefresh = (NewSwipeRefreshLayout) this.findViewById(R.id.srl_refresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light);

        rlPayCancel = (RelativeLayout) this.findViewById(R.id.rl_pay_and_cancel_region);
        // The pay/cancel bar starts hidden; the incomplete and complete tab taps hide it again.
        rlPayCancel.setVisibility(View.GONE);
        llSelect = (LinearLayout) this.findViewById(R.id.ll_select);
        ivSelect = (ImageView) this.findViewById(R.id.iv_select);
        btnPay = (Button) this.findViewById(R.id.btn_pay);
        btnCancel = (Button) this.findViewById(R.id.btn_cancel);
        tvDiscountPrice = (TextView) this.findViewById(R.id.tv_discount_price);
        tvTotalPrice = (TextView) this.findViewById(R.id.tv_total_price);

        this.tvOrderDetail = (TextView) this.findViewById(R.id.order_list_detail);
    }

    @Override
    protected void initData() {
        this.btnBack.setOnClickListener(this);
        this.btnScanner.setOnClickListener(this);
        this.rbIncomplete.setOnClickListener(this);
        this.rbComplete.setOnClickListener(this);
        this.rbUnpaid.setOnClickListener(this);
        this.swipeRefresh.setOnRefreshListener(this);

        this.llSelect.setOnClickListener(this);
        this.btnPay.setOnClickListener(this);
        this.btnCancel.setOnClickListener(this);

        this.tvOrderDetail.setOnClickListener(this);
        priceCalculator = new PriceCalculator();

        // Starts with pay, cancel and the price labels disabled; this also writes the new
        // calculator's totals into the labels.
        setActionsEnabled(false);
    }

    /**
     * Besides enabling or disabling the actions, every call rewrites both price labels from
     * priceCalculator, so calling it after calculate shows the current totals.
     */
    private void setActionsEnabled(boolean enabled) {
        this.btnPay.setEnabled(enabled);
        this.btnCancel.setEnabled(enabled);
        tvDiscountPrice.setEnabled(enabled);
        tvTotalPrice.setEnabled(enabled);

        this.tvOrderDetail.setEnabled(enabled);

        // 重置文本
        tvTotalPrice.setText(getString(R.string.order_yuan, PriceFormatter.formatPrice(priceCalculator.getTotalPrice())));
        tvDiscountPrice.setText(getString(R.string.order_yuan, PriceFormatter.formatPrice(priceCalculator.getDiscountPrice())));
    }

    private void setupRecycler() {
        this.rvList.setHasFixedSize(true);
        this.rvList.addItemDecoration(new DividerDecoration());
        this.rvList.getItemAnimator().setAddDuration(200L);
        this.rvList.getItemAnimator().setRemoveDuration(200L);
        layoutManager = new LinearLayoutManager(this);
        this.rvList.setLayoutManager(layoutManager);
        orderAdapter = new OrderListAdapter(context, orders);
        this.rvList.setAdapter(orderAdapter);
        orderAdapter.setSelectionListener(this);
        this.rvList.addOnScrollListener(new OrderListScrollListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.OrderList_Top_btn_back:
                goBack();
                break;
            case R.id.ll_select:
                toggleSelectAll();
                break;
            case R.id.OrderList_Top_btn_scanner:
                Intent intent = new Intent(context, ScannerActivity.class);
                startActivityWithFade(intent);
                break;
            // Unlike the other two tabs, the unpaid tab does not hide the pay/cancel bar here.
            case R.id.OrderList_Top_rbtn_unpaid:
                switchListType(TYPE_UNPAID);
                break;
            case R.id.OrderList_Top_rbtn_incomplete:
                rlPayCancel.setVisibility(View.GONE);
                switchListType(TYPE_INCOMPLETE);
                break;
            case R.id.OrderList_Top_rbtn_complete:
                rlPayCancel.setVisibility(View.GONE);
                switchListType(TYPE_COMPLETE);
                break;
            case R.id.order_list_detail: //点击订单详情,弹详情
                // The details dialog is built once and reused, with counts and prices reloaded
                // from the calculator on each show.
                if (orderDetailDialog == null) {
                    orderDetailDialog = new FavorableDetailsDialog(context);
                }
                orderDetailDialog
                        .setType1(priceCalculator.getType1Count(), priceCalculator.getType1Price())
                        .setType2(priceCalculator.getType2Count(), priceCalculator.getType2Price())
                        .setType3(priceCalculator.getType3Count(), priceCalculator.getType3Price())
                        .setLastPrice(priceCalculator.getDiscountPrice())
                        .show();
                break;
            case R.id.btn_pay:
                // Selection is rebuilt from the current checked flags just before paying, so
                // selectedIds matches what the user sees.
                updateSelection();
                payOrders();
                break;
            case R.id.btn_cancel:
                updateSelection();
                // The confirm dialog is built once on the first cancel tap and reused afterwards.
                if (confirmCancelDialog == null) {
                    buildCancelConfirmDialog(getString(R.string.cancel_order_dialog_title), getString(android.R.string.ok), getString(android.R.string.cancel));
                }
                confirmCancelDialog.show();
                break;
            default:
                break;
        }

    }

    /**
     * Sends the order list request for the current tab. Offline, it still
     * posts an empty handler message and stops the refresh spinner so the UI does not hang.
     */
    public void requestOrders() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppUtils.showLongToast(context, context.getString(R.string.no_internet));
            // The tab changed since the last request, so the old tab's orders are removed instead
            // of being left on screen.
            if (reloadPending) {
                orders.clear();
                reloadPending = false;
                orderAdapter.notifyDataSetChanged();
            }
            handler.obtainMessage().sendToTarget();
            swipeRefresh.setRefreshing(false);
        } else {
            // The list is about to be replaced by this tab's orders, so a later offline refresh
            // keeps them.
            reloadPending = false;
            showLoadingText(getString(R.string.update_list));
            String url;
            // Every tab asks for type printing, and only the unpaid tab adds state created, so the
            // incomplete and complete tabs send identical requests.
            UrlBuilder builder = new UrlBuilder(ApiConfig.apiBaseUrl, "orders").addParam("type", "printing");
            if (this.listType == TYPE_UNPAID) {
                builder.addParam("state", "created");
            }
            url = builder.build();
            Log.d("wtf", "" + url);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            PrintingOrdersRequest jsonRequest = new PrintingOrdersRequest(this, Request.Method.GET, url, new OrdersResponseListener(this), new OrdersErrorListener(this), pref);
            // The "order" tag is what onPause cancels; the cancel, batch-pay and category requests
            // are queued without it.
            MyApplication.getInstance().addToRequestQueue(jsonRequest, "order");
        }
    }

    @Override
    public void onRefresh() {
        reloadList();
    }

    /**
     * An empty category map is taken to mean the start-up data is not loaded yet, so that is
     * fetched instead of the orders.
     */
    final void reloadList() {
        if (AppState.getCategoryMap().size() == 0) {
            fetchInitialData();
        } else {
            loadOrdersForType();
        }
    }

    @Override
    public void onCheckChanged() {
        updateSelection();
    }

    /**
     * Rebuilds the selection from scratch on each call. With three orders of which two are
     * enabled, selectedIds holds two ids, actions are enabled and allSelected becomes false. With
     * an empty list, selected is 0, which equals the size, so allSelected becomes true while the
     * actions stay disabled.
     */
    final void updateSelection() {
        selectedIds.clear();
        priceCalculator.reset();

        int selected = 0;
        for (PhotoSpec order : orders) {
            if (order.isEnabled()) {
                selectedIds.add(order.getOrderId());
                priceCalculator.add(order);
                selected++;
            }
        }
        priceCalculator.calculate();
        setActionsEnabled(selected > 0);

        // 重置全选状态
        allSelected = selected != orders.size() ? false : true;
        updateSelectAllIcon();
    }

    /**
     * 修改全选的图案
     */
    private void updateSelectAllIcon() {
        if (allSelected) {
            this.ivSelect.setImageResource(R.drawable.button_sel);//打勾
        } else {
            this.ivSelect.setImageResource(R.drawable.circle);//白色
        }
    }

    /**
     * 点击了全选图标的处理
     */
    private void toggleSelectAll() {
        // Flips the flag and applies it to every order, after which updateSelection recomputes it
        // from the list; on an empty list it always ends up true.
        allSelected = !allSelected;
        updateSelectAllIcon();

        for (PhotoSpec order : orders) {
            order.setEnabled(allSelected);
            orderAdapter.notifyDataSetChanged();
        }
        updateSelection();
    }

    /**
     * reloadPending is set even when the same tab is tapped again, but then no request is sent and
     * only the loading indicator is hidden.
     */
    private void switchListType(int newType) {
        hideLoading();
        reloadPending = true;
        if (listType != newType) {
            listType = newType;
            loadOrdersForType();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded every time the screen comes back to the foreground, including right
        // after onCreate.
        reloadList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the tagged list request is dropped; cancel, batch-pay and category requests keep
        // running.
        MyApplication.getInstance().cancelAll("order");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The top back button and the back key both open MineActivity with a fade instead of returning
     * to the previous screen.
     */
    private void goBack() {
        Intent intent = new Intent(context, MineActivity.class);
        startActivityWithFade(intent);
        applyFadeOutTransition();
    }

    private void fetchInitialData() {
        String token = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(AppConstants.KEY_TOKEN, "");
        // A token is requested only when none is stored, but categories and backdrops are
        // requested right away without waiting for it.
        if (token.equals("")) {
            SpecLoader.requestToken(context);
        }

        fetchCategories();
        specLoader.loadBackdrops(context);
    }

    private void loadOrdersForType() {
        //如果是未付款的话,还需要刷新一下这几个折扣价格~
        if (listType == TYPE_UNPAID
                && DiscountManager.INSTANCE.isAllEmpty()) {
            DiscountManager.INSTANCE.fetch(context, this.handler);
        } else {
            requestOrders();
        }
    }

    private void fetchCategories() {
        String url = ApiConfig.apiBaseUrl + "categories";
        // This request is queued without a tag, so onPause does not cancel it.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, new CategoriesResponseListener(this), new OrderListEmptyErrorListener(this));
        MyApplication.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Does nothing until every cancel request has answered. With a total of 3, two successes and
     * one failure show the failure dialog, while three successes show a toast and reload the list.
     */
    final void onCancelFinished() {
        if (cancelSuccessCount + cancelFailCount == cancelTotalCount) {
            // 完成队列后
            hideLoading();
            if (cancelTotalCount == cancelSuccessCount) {
                AppUtils.showLongToast(context, getString(R.string.cancel_order_success));
                reloadList();
            } else {
                // 有失败的
                if (cancelFailDialog == null) {
                    buildCancelFailDialog(getString(R.string.cancel_order_fail), getString(R.string.can_print_order_cancel), getString(R.string.can_print_order_retry));
                }
                cancelFailDialog.show();
            }
        }
    }

    public void cancelSelectedOrders() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppUtils.showLongToast(context, context.getString(R.string.no_internet));
            // Relies on confirmCancelDialog having been built already; it is hidden, not
            // dismissed.
            confirmCancelDialog.hide();
        } else {
            showLoadingText(getString(R.string.cancelling_order));
            // The total is fixed before any request is sent. An empty selection hides the loading
            // indicator at once and sends nothing, leaving all three counts at 0.
            cancelTotalCount = selectedIds.size();
            cancelSuccessCount = 0;
            cancelFailCount = 0;

            failedIds.clear();
            if (selectedIds.isEmpty()) {
                hideLoading();
            }
            // Sends one PUT per id to orders/<id>/state/cancelled, with the id also in the body as
            // order_id.
            for (int id : selectedIds) {
                String url;
                url = ApiConfig.apiBaseUrl + "orders/" + id + "/state/cancelled";
                Log.d("wtf", "" + url);
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("order_id", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showRetryError(context);
                }
                OrderListRequest jsonRequest = new OrderListRequest(this, Request.Method.PUT, url, jsonBody, new CancelOrderResponseListener(this), new FailureCountErrorListener(this, id), pref);
                MyApplication.getInstance().addToRequestQueue(jsonRequest);
            }
        }
    }

    private void buildCancelFailDialog(String text, String left, String right) {
        // Built once on the first partial failure. The first label goes on the confirm button,
        // wired to the refresh listener, and the second on the other button, wired to the reset
        // listener; dismissing by back or outside touch reaches a cancel listener.
        cancelFailDialog = new Dialog(context, R.style.GetActivationCodeDialog);
        cancelFailDialog.setContentView(R.layout.dialog_normal);
        Button confirmButton = (Button) this.cancelFailDialog.findViewById(R.id.dialog_button_confirm);
        confirmButton.setText(left);
        Button cancelButton = (Button) this.cancelFailDialog.findViewById(R.id.dialog_button_share);
        cancelButton.setText(right);

        TextView tvText = (TextView) this.cancelFailDialog.findViewById(R.id.tv_dialog);
        tvText.setText(text);

        confirmButton.setOnClickListener(new OrderListRefreshClickListener(this));
        cancelButton.setOnClickListener(new OrderListResetClickListener(this));
        cancelFailDialog.setOnCancelListener(new OrderListDialogCancelListener(this));
    }


    private void buildCancelConfirmDialog(String text, String confirm, String cancel) {
        confirmCancelDialog = new Dialog(context, R.style.GetActivationCodeDialog);
        confirmCancelDialog.setContentView(R.layout.dialog_normal);
        Button confirmButton = (Button) this.confirmCancelDialog.findViewById(R.id.dialog_button_confirm);
        confirmButton.setText(confirm);
        Button cancelButton = (Button) this.confirmCancelDialog.findViewById(R.id.dialog_button_share);
        cancelButton.setText(cancel);

        // Confirm goes to a listener given this activity, and the other button to a dismiss
        // listener.
        confirmButton.setOnClickListener(new OrderListConfirmClickListener(this));

        TextView tvDialog = (TextView) this.confirmCancelDialog.findViewById(R.id.tv_dialog);
        tvDialog.setText(text);
        cancelButton.setOnClickListener(new OrderListDismissClickListener(this));

    }

    /**
     * Builds a new one-button dialog on every call; its button only dismisses it.
     */
    void showConfirmDialog(String text, String buttonText) {
        final Dialog dialog = new Dialog(context, R.style.GetActivationCodeDialog);
        dialog.setContentView(R.layout.dialog_one_button);
        Button confirmButton = (Button) dialog.findViewById(R.id.dialog_button_confirm);
        confirmButton.setText(buttonText);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.tv_dialog)).setText(text);
        dialog.show();
    }

    private void payOrders() {
        // The set is copied into a list so the single id can be taken by index.
        ArrayList<Integer> ids = new ArrayList<Integer>(selectedIds);

        // Exactly one id opens the payment screen directly with order_from 2 and batch mode off.
        // Any other count, including zero, goes to batchPayOrders, which sends nothing when the
        // set is empty.
        if (selectedIds.size() == 1) {
            // 单张订单，跳转到付款页
            CaptureState.INSTANCE.setBatchOrder(false);

            Intent intent = new Intent(context, PayBillActivity.class);
            // The cast selects the Serializable overload, so the id is stored as a boxed Integer
            // extra.
            intent.putExtra("order_id", (Serializable) ids.get(0));
            intent.putExtra("order_from", 2);
            startActivityWithFade(intent);
        } else {
            // 多张订单，批量创建订单
            batchPayOrders();
        }
    }

    private void batchPayOrders() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppUtils.showLongToast(context, context.getString(R.string.no_internet));
        } else if (!selectedIds.isEmpty()) {
            showLoadingText(getString(R.string.create_batch_order));

            String url = ApiConfig.apiBaseUrl + "batch_pay_orders";
            Log.d("wtf", "" + url);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            JSONObject jsonBody = new JSONObject();
            JSONArray ids = new JSONArray();
            try {
                // The ids go into order_ids in the set's iteration order, which is not the
                // on-screen order.
                for (Integer id : selectedIds) {
                    ids.put(id);
                }
                jsonBody.put("order_ids", ids);
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showRetryError(context);
            }

            // This request is untagged, so leaving the screen does not cancel it.
            OrderListJsonRequest jsonRequest = new OrderListJsonRequest(this, Request.Method.POST, url, jsonBody, new BatchPayResponseListener(this), new OrderListErrorListener(this), pref);
            MyApplication.getInstance().addToRequestQueue(jsonRequest);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared discount state is cleared when this screen is destroyed.
        DiscountManager.INSTANCE.clearAll();
    }
}
