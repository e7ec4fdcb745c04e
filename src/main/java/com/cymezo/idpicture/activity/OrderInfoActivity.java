/*
 * Shows one order's details fetched from the server. onCreate reads the order id and an optional
 * intent type from the launching Intent, then loadOrder requests orders/{id} under the get_order
 * tag. bindOrder parses a response JSON into an OrderDetail and fills the text views. The back
 * button and the back key both go through handleBack, whose route depends on the intent type.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.OrderDetail;
import com.cymezo.idpicture.data.OrderInfo;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoActivity extends SystemBarActivity implements View.OnClickListener {

	Context context;

	/** Views **/
	private ImageButton backButton;

	private TextView orderNumberView;
	private TextView packageNumView;
	private TextView userNameView;
	private TextView userAddressView;
	private TextView userPhoneView;
	private TextView priceTotalView;
	private TextView shareDiscountView;
	private TextView codeDiscountView;
	private TextView needPayView;
	private TextView statusView;
	private TextView expressNameView;
	private TextView expressOrderView;

	/**
	 * This is -1 when the Intent has no id extra, in which case the request goes to orders/-1.
	 */
	private int orderId;
	/**
	 * Stays 0 when no intent_type extra is given. That matches neither constant, so handleBack
	 * takes its default branch.
	 */
	private int intentType;

	/** Intent Type **/
	public static final int TYPE_ORDER_LIST = 1;
	/**
	 * Only TYPE_ORDER_LIST changes behaviour in handleBack. TYPE_ORDER_DETAIL goes back just as
	 * the default branch does.
	 */
	public static final int TYPE_ORDER_DETAIL = 2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_order_info);
		// Order matters: views are bound first, then the click listener, then readExtras
		// reads the extras. loadOrder must come after that, or orderId would still be 0.
		initView();
		initData();

		readExtras();
		/** Loads the order **/
		loadOrder(orderId);
	}

	@Override
	protected void initView() {

		/** set title bar **/
		backButton = (ImageButton) findViewById(R.id.OrderInfo_Top_btn_back);

		orderNumberView = (TextView) findViewById(R.id.OrderInfo_tv_order_number);
		packageNumView = (TextView) findViewById(R.id.OrderInfo_tv_package_num);
		userNameView = (TextView) findViewById(R.id.OrderInfo_tv_user_name);
		userAddressView = (TextView) findViewById(R.id.OrderInfo_tv_user_address);
		userPhoneView = (TextView) findViewById(R.id.OrderInfo_tv_user_phone);
		priceTotalView = (TextView) findViewById(R.id.OrderInfo_tv_price_total);
		shareDiscountView = (TextView) findViewById(R.id.OrderInfo_tv_price_share_discount);
		codeDiscountView = (TextView) findViewById(R.id.OrderInfo_tv_price_code_discount);
		needPayView = (TextView) findViewById(R.id.OrderInfo_tv_price_need_pay);
		statusView = (TextView) findViewById(R.id.OrderInfo_tv_orderStatus);
		expressNameView = (TextView) findViewById(R.id.OrderInfo_tv_expressName);
		expressOrderView = (TextView) findViewById(R.id.OrderInfo_tv_expressOrder);
	}

	private void readExtras() {
		Intent intent = getIntent();
		orderId = intent.getIntExtra("id", -1);

		if (intent.hasExtra("intent_type")) {
			intentType = intent.getIntExtra("intent_type", -1);
		}
	}


	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
	}

	void bindOrder(JSONObject responseJson) {
		// get color information
		int[] colors = new int[]{
				context.getResources().getColor(R.color.Accent),
				context.getResources().getColor(R.color.Primary)};
		// Every field is read before any view is written, so a missing or mistyped key throws
		// before the screen changes and only the retry error is shown.
		try {
			String created_at = responseJson.getString(
					"created_at");
			// Nullable timestamps become the not_have text and nullable shipping fields the
			// no_record text, so OrderDetail never receives a JSON null for them.
			String cancelledAt = responseJson.isNull("cancelled_at") ?
					getString(R.string.not_have) : responseJson.getString("cancelled_at");
			String paidAt = responseJson.isNull("paid_at") ?
					getString(R.string.not_have) : responseJson.getString("paid_at");
			String shippedAt = responseJson.isNull("shipped_at") ?
					getString(R.string.not_have) : responseJson.getString("shipped_at");
			String completedAt = responseJson.isNull("completed_at") ?
					getString(R.string.not_have) : responseJson.getString("completed_at");

			String user_name = responseJson.getString("user_name");
			String user_address = responseJson.getString("user_address");
			String user_phone = responseJson.getString("user_phone");

			String type = responseJson.getString("type");
			String state = responseJson.getString("state");

			String shippingBy = responseJson.isNull("shipping_by") ?
					getString(R.string.no_record) : responseJson.getString("shipping_by");
			String shippingNo = responseJson.isNull("shipping_no") ?
					getString(R.string.no_record) : responseJson.getString("shipping_no");

			int price = responseJson.getInt("price");
			int price_total = responseJson.getInt("price_total");
			int share_discount = responseJson.getInt("share_discount");
			int coupon_discount = responseJson.getInt("coupon_discount");

			int quantity = responseJson.getInt("quantity");
			int id = responseJson.getInt("id");
			String order_no = responseJson.getString("order_no");

			JSONObject photo = responseJson
					.getJSONObject("photo");
			String backUrl = photo.getString("back_url");
			String maskUrl = photo.getString("mask_url");
			int specID = photo.getInt("spec_id");
			// The first price argument is price times quantity rather than the raw price: a price
			// of 30 with quantity 2 passes 60.
			OrderDetail order = new OrderDetail(created_at, cancelledAt, paidAt, shippedAt,
					completedAt, user_name, user_address, user_phone, type, state, shippingBy, shippingNo, price * quantity,
					price_total, share_discount, coupon_discount, quantity, id, order_no, backUrl,
					maskUrl, specID);

			/** Modify status bar information **/
			Object[] statusInfo = OrderInfo.getStatusInfo(order.getState());
			// getStatusInfo's result holds the status text at index 0 and, at index 1, an index
			// into colors, where 0 selects Accent and 1 selects Primary. Any other number would
			// overrun the two-element array.
			statusView.setText(statusInfo[0].toString());
			statusView.setTextColor(colors[(int)statusInfo[1]]);

			orderNumberView.setText(order.getOrderNo());
			packageNumView.setText(String.valueOf(order.getQuantity()));
			userNameView.setText(order.getUserName());
			userAddressView.setText(order.getUserAddress());
			userPhoneView.setText(order.getUserPhone());

			// Each amount is formatted through the order_yuan string resource.
			priceTotalView.setText(getString(R.string.order_yuan, order.getTotalPrice()));
			shareDiscountView.setText(getString(R.string.order_yuan, order.getShareDiscount()));
			codeDiscountView.setText(getString(R.string.order_yuan, order.getCouponDiscount()));
			needPayView.setText(getString(R.string.order_yuan, order.getNeedPay()));

			expressNameView.setText(order.getShippingBy());
			expressOrderView.setText(order.getShippingNo());
		} catch (JSONException e) {
			e.printStackTrace();
			AppUtils.showRetryError(context);
		}
	}

	/**
	 * With no network only a toast is shown. Nothing here retries later, since onResume does not
	 * request again.
	 */
	public void loadOrder(int id) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			AppUtils.showLongToast(context, context.getString(R.string.no_internet));
		} else {
			String url = ApiConfig.apiBaseUrl + "orders/" + id;
			Log.d("wtf", "" + url);
			SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

			OrderInfoRequest request = new OrderInfoRequest(this, Request.Method.GET, url,
					new OrderInfoResponseListener(this), new OrderInfoErrorListener(this), spfs);
			MyApplication.getInstance().addToRequestQueue(request, "get_order");
		}
	}

	private void handleBack(){
		Intent intent;
		// From the order list, OrderListActivity is brought forward with CLEAR_TOP and SINGLE_TOP
		// before this screen closes. Those flags reuse an existing instance in the task and clear
		// the activities above it. Every other type simply goes back.
		switch (intentType) {
			case TYPE_ORDER_LIST:
				/** Order List **/
				intent = new Intent(context, OrderListActivity.class);
				// setFlags replaces all flags, so it must come before addFlags or SINGLE_TOP would
				// be lost.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityWithFade(intent);
				onBackPressed();
				break;
			case TYPE_ORDER_DETAIL:
				onBackPressed();
				break;
			default:
				onBackPressed();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.OrderInfo_Top_btn_back:
				handleBack();
				break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed and follows the same route as the on-screen back button. Other
		// keys keep the default handling.
		boolean handled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				handleBack();
				break;

			default:
				handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending order requests are dropped when the screen goes away; a pause keeps them, as
		// onResume does not request again.
		MyApplication.getInstance().cancelAll("get_order");
	}
}
