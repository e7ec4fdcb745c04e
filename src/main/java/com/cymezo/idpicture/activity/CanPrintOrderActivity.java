/*
 * Lists the orders that are ready to print at one pickup station and sends the user's chosen ones
 * to print. onResume calls refreshOrders. When the category map is empty, that first loads the
 * token, categories and backdrops; otherwise it requests the print-ready list through Volley under
 * the "order" tag, which onPause cancels. Each PhotoSpec holds its own selected state.
 * updateSelection rebuilds selectedIds from those states and drives allSelected, the select-all
 * icon and the print button. Printing sends one PUT per selected id, and checkPrintFinished shows
 * the done dialog or a retry dialog once the success and failure counts add up to totalCount.
 */
package com.cymezo.idpicture.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.OrderAdapter;
import com.cymezo.idpicture.data.PhotoSpec;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.NetworkUtils;
import com.cymezo.idpicture.util.SpecLoader;
import com.cymezo.idpicture.util.UrlBuilder;
import com.cymezo.idpicture.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 可打印的订单界面
 *
 */
public class CanPrintOrderActivity extends SystemBarActivity implements View.OnClickListener, OrderAdapter.OrderSelectionListener {
	private ImageButton backButton;

	private RecyclerView orderList;

	private ImageView selectIcon;

	private LinearLayout selectLayout;

	private TextView printButton;

	private TextView noResultText;

	private TextView printingText;

	/**
	 * Built the first time it is needed by showRetryDialog and reused for later failed rounds.
	 */
	Dialog retryDialog;

	private Button previewButton;

	private Dialog printingDialog;

	/**
	 * Pickup station id read from the "id" extra; it is -1 when the extra is missing.
	 */
	private int pickupStationId;

	RelativeLayout noInternetLayout, noResultLayout;

	ArrayList<PhotoSpec> orders = new ArrayList<>();

	OrderAdapter adapter;

	/**
	 * Whether every order is selected; updateSelection recomputes it after each change.
	 */
	private boolean allSelected = false;

	/**
	 * Order ids chosen for printing, rebuilt from scratch by updateSelection. Because it is a set,
	 * each id appears only once.
	 */
	HashSet<Integer> selectedIds = new HashSet<>();

	/**
	 * Size of the current print round. It is fixed in submitShouldPrint and compared with
	 * succeededCount plus failedCount in checkPrintFinished.
	 */
	private int totalCount;

	int succeededCount;

	int failedCount;

	Context context;

	/**
	 * Messages from SpecLoader and from this class go to CanPrintOrderHandlerCallback, which is
	 * given this activity.
	 */
	Handler handler = new Handler(new CanPrintOrderHandlerCallback(this));
	SpecLoader specLoader = new SpecLoader(handler);

	/**
	 * Emptied at the start of each print round.
	 */
	ArrayList<Integer> pendingIds = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_can_print_order);

		// Order matters. The dialog must exist before initData, which sets listeners on the
		// dialog's text and preview button. initView must run before initData, which uses its
		// views. The adapter is built last.
		readPickupStationId();
		initPrintingDialog();
		initView();
		initData();
		initRecyclerView();
	}



	private void readPickupStationId(){
		pickupStationId = getIntent().getIntExtra("id", -1);
		// After the toast the activity keeps going with -1 as the station id used in later
		// requests.
		if (pickupStationId == -1){
			AppUtils.showLongToast(context, getString(R.string.can_print_order_id_error));
		}
	}

	@Override
	protected void initView() {
		backButton = (ImageButton) findViewById(R.id.OrderList_Top_btn_back);
		orderList = (RecyclerView) findViewById(R.id.OrderList_lv_list);
		selectIcon = (ImageView) findViewById(R.id.iv_select);
		selectLayout = (LinearLayout) findViewById(R.id.ll_select);
		printButton = (TextView) findViewById(R.id.print);
		noInternetLayout = (RelativeLayout) findViewById(R.id.rl_no_internet);
		noInternetLayout.setVisibility(View.GONE);
		noResultLayout = (RelativeLayout) findViewById(R.id.rl_no_result);
		noResultLayout.setVisibility(View.GONE);
		noResultText = (TextView) findViewById(R.id.tv_no_result);
		// The span colors only the number added after the string resource, from the length of the
		// resource text to the end.
		String hint = getString(R.string.can_print_order_no_result) + "0000-00000000";
		SpannableString spannableString = new SpannableString(hint);
		spannableString.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.Primary)),
				getString(R.string.can_print_order_no_result).length(),
				hint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
		);
		noResultText.setText(spannableString);
	}

	private void initRecyclerView() {
		orderList.setHasFixedSize(true);
		orderList.addItemDecoration(new DividerDecoration());
		orderList.getItemAnimator().setAddDuration(200L);
		orderList.getItemAnimator().setRemoveDuration(200L);

		orderList.setLayoutManager(new LinearLayoutManager(this));

		// The adapter gets the orders list and reports selection changes back through
		// onSelectionChanged.
		adapter = new OrderAdapter(context, orders);
		orderList.setAdapter(adapter);
		adapter.setSelectionListener(this);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
		selectLayout.setOnClickListener(this);
		printButton.setOnClickListener(this);
		// The print button starts disabled and gray until updateSelection finds a selected order.
		setPrintEnabled(false);
		noResultText.setOnClickListener(this);
		noInternetLayout.setOnClickListener(this);
		noResultLayout.setOnClickListener(this);
		printingText.setOnClickListener(this);
		previewButton.setOnClickListener(this);
	}

	final void refreshOrders(){
		// An empty category map counts as a first load, so base data is fetched instead of the
		// order list.
		if (AppState.getCategoryMap().size() == 0){
			loadInitialData();
		}else {
			requestPrintReadyOrders();
		}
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
			case R.id.print:
				// Selection is rebuilt right before submitting so that selectedIds matches the
				// orders' current selected flags.
				updateSelection();
				submitShouldPrint();
				break;
			case R.id.OrderList_Top_btn_scanner:
				startActivityWithFade(new Intent(context, ScannerActivity.class));
				break;
			// Tapping either empty-state screen retries the same load path that onResume uses.
			case R.id.rl_no_result:
			case R.id.rl_no_internet:
				refreshOrders();
				break;
			case R.id.tv_no_result:
			case R.id.tv_printing:
				callStore();
				break;
			case R.id.dialog_btn_preview_see:
				if (printingDialog.isShowing()) printingDialog.dismiss();
				// CLEAR_TOP with SINGLE_TOP brings an existing OrderListActivity forward with the
				// completed type instead of stacking a new copy.
				startActivityWithFade(new Intent(context, OrderListActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
						.putExtra("select_list_type", OrderListActivity.TYPE_COMPLETE));
				applyFadeOutTransition();
				break;
			default:
				break;
		}
	}

	private void callStore(){
		try {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0000-00000000"));
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityWithFade(callIntent);
		} catch (ActivityNotFoundException anfe) {
			AppUtils.showLongToast(context, getString(R.string.no_call_app));
		}
	}

	private void toggleSelectAll(){
		// Flips the flag, pushes it to every order, then lets updateSelection recount. With an
		// empty list, updateSelection sets allSelected to true, since 0 equals 0.
		allSelected = !allSelected;
		updateSelectIcon();
		for (PhotoSpec spec : orders) {
			spec.setSelected(allSelected);
			adapter.notifyDataSetChanged();
		}
		updateSelection();
	}

	final void updateSelection() {
		selectedIds.clear();
		int counter = 0;
		for (PhotoSpec spec : orders) {
			if (spec.isSelected()) {
				// Order ids are taken from getOrderId(); the same value names each order in
				// selectedIds and in the should_print URL.
				selectedIds.add(spec.getOrderId());
				counter++;
			}
		}
		setPrintEnabled(counter > 0);
		// Example: 3 of 3 selected gives true, 2 of 3 gives false, and an empty list gives true.
		allSelected = counter == orders.size();
		updateSelectIcon();
	}

	@Override
	public void onSelectionChanged() {
		// The icon is reset first; updateSelection then switches it to the checked image if every
		// order is selected.
		selectIcon.setImageResource(R.drawable.circle);

		int counter = 0;

		for (PhotoSpec spec : orders) {
			counter = spec.isSelected() ? counter + 1 : counter;
		}

		setPrintEnabled(counter > 0);
		updateSelection();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshOrders();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the requests queued under the "order" tag, such as the print-ready list request.
		MyApplication.getInstance().cancelAll("order");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through goBack and returns true, so the default key handling does not run
			// as well.
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setPrintEnabled(boolean enabled) {
		// Disabling only stops clicks; the gray background is the visual cue.
		printButton.setClickable(enabled);

		if (enabled) printButton.setBackgroundResource(R.drawable.corner_blue_selector);
		else printButton.setBackgroundResource(R.drawable.corner_gray_no_line);
	}

	private void updateSelectIcon(){
		if (allSelected) selectIcon.setImageResource(R.drawable.button_sel);
		else selectIcon.setImageResource(R.drawable.circle);
	}

	private void goBack(){
		onBackPressed();
	}

	private void initPrintingDialog(){
		printingDialog = new Dialog(context, R.style.PhotoDialog);
		printingDialog.setContentView(R.layout.dialog_print_over);
		printingText = (TextView)printingDialog.findViewById(R.id.tv_printing);
		String hint = getString(R.string.can_print_order_printing) + "0000-00000000";
		SpannableString spannableString = new SpannableString(hint);
		spannableString.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.Primary)),
				getString(R.string.can_print_order_printing).length(),
				hint.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE
		);
		printingText.setText(spannableString);
		previewButton = (Button) printingDialog.findViewById(R.id.dialog_btn_preview_see);
		printingDialog.setOnCancelListener(new CanPrintOrderCancelListener(this));
	}

	private void loadInitialData(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		String token = preferences.getString(AppConstants.KEY_TOKEN, "");
		// A missing token reads as the empty default, so an empty string triggers a token request
		// before categories and backdrops are loaded.
		if (token.equals("")) {
			SpecLoader.requestToken(context);
		}
		fetchCategories();
		specLoader.loadBackdrops(context);
	}

	public void requestPrintReadyOrders() {
		// Without a network connection it shows a warning and sends message 2 to the handler
		// instead of making a request.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			AppUtils.showLongToast(context, context.getString(R.string.no_internet));
			handler.obtainMessage(2).sendToTarget();
			return;
		}
		showLoadingText(getString(R.string.update_list));
		// Asks the orders endpoint for this station's print-ready orders through two query
		// parameters.
		String url = new UrlBuilder(ApiConfig.apiBaseUrl, "orders")
				.addParam("print_ready", true)
				.addParam("pickup_station_id", pickupStationId)
				.build();
		Log.d("wtf", url + "");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// The request gets this activity and the default preferences, along with success and error
		// listeners that also receive this activity.
		PrintReadyOrdersRequest request = new PrintReadyOrdersRequest(this,
				Request.Method.GET,
				url,
				new CanPrintOrdersSuccessListener(this),
				new CanPrintOrdersErrorListener(this),
				preferences);
		// Queued under the "order" tag so that onPause can cancel it.
		MyApplication.getInstance().addToRequestQueue(request, "order");
	}

	private void fetchCategories() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			AppUtils.showLongToast(context, context.getString(R.string.no_internet));
			handler.obtainMessage(2).sendToTarget();
			return;
		}
		String url = ApiConfig.apiBaseUrl + "categories";
		// Categories request; both of its listeners receive this activity.
		JsonObjectRequest categoryRequest = new JsonObjectRequest(Request.Method.GET,
				url,
				new CanPrintCategoriesSuccessListener(this),
				new CanPrintCategoriesErrorListener(this));
		MyApplication.getInstance().addToRequestQueue(categoryRequest);
	}

	final void checkPrintFinished() {
		// Does nothing until every sent request has been counted. Example: 3 selected, 2 succeed
		// and 1 fails, so 2+1 equals 3, but 3 is not 2, and the retry dialog shows. With 3
		// successes the done dialog shows.
		if (succeededCount + failedCount == totalCount) {
			hideLoading();
			if (totalCount == succeededCount){
				printingDialog.show();
			}else {
				// The retry dialog is built once and then reused.
				if (retryDialog == null){
					showRetryDialog(getResources().getString(R.string.can_print_order_retry_hint),
							getResources().getString(R.string.can_print_order_cancel),
							getResources().getString(R.string.can_print_order_retry));
				}
				retryDialog.show();
			}
		}
	}

	final void submitShouldPrint() {
		// Returns before the counters are reset, so the previous round's counts stay as they were.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			AppUtils.showLongToast(context, context.getString(R.string.no_internet));
			return;
		}
		showLoadingText(getString(R.string.can_print_order_go_printing));
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// totalCount is fixed from selectedIds before any request is queued, so checkPrintFinished
		// compares against this round's size.
		totalCount = selectedIds.size();
		succeededCount = 0;
		failedCount = 0;
		pendingIds.clear();
		// With nothing selected no request is sent, so the loading text is hidden right away.
		if (selectedIds.isEmpty()) {
			hideLoading();
		}
		// Sends one PUT to orders/<id>/should_print for each selected id. The error listener gets
		// the id so a failure can be tied to its order.
		for (final Integer id : selectedIds) {
			String url = ApiConfig.apiBaseUrl + "orders/" + id + "/should_print";
			CanPrintOrderRequest request = new CanPrintOrderRequest(this,
					Request.Method.PUT, url,
					new ShouldPrintSuccessListener(this),
					new ShouldPrintErrorListener(this, id), preferences);
			MyApplication.getInstance().addToRequestQueue(request);
		}
	}

	private void showRetryDialog(String msg, String left, String right){
		// Fills the dialog with the message and the two button labels passed in; the click and
		// cancel listeners each receive this activity.
		retryDialog = new Dialog(context, R.style.GetActivationCodeDialog);
		retryDialog.setContentView(R.layout.dialog_normal);
		Button leftBtn = (Button) retryDialog.findViewById(R.id.dialog_button_confirm);
		leftBtn.setText(left);
		Button rightBtn = (Button) retryDialog.findViewById(R.id.dialog_button_share);
		rightBtn.setText(right);
		TextView dialogText = (TextView) retryDialog.findViewById(R.id.tv_dialog);
		dialogText.setText(msg);
		leftBtn.setOnClickListener(new CanPrintOrderClickListener(this));
		rightBtn.setOnClickListener(new CanPrintOrderRefreshListener(this));
		retryDialog.setOnCancelListener(new CanPrintOrderCancelRestoreListener(this));
	}
}
