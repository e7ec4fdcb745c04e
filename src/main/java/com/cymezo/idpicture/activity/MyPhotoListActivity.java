/*
 * Lists the user's photo orders and reopens one for payment or preview. Loading first checks
 * AppState: with no categories it fetches the token, categories and backdrops, and otherwise it
 * requests the orders list. Swipe refresh and each resume repeat that load. openOrder, given a row
 * index, stores that row's spec and backdrop in AppState and has PhotoComposer load the photo and
 * mask. Its onIndexLoaded callback starts SaveComposeTask, which writes the bitmaps in the
 * background and then opens the pay or preview screen for the same row.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.OrderPhotoAdapter;
import com.cymezo.idpicture.data.CaptureState;
import com.cymezo.idpicture.data.PhotoOrder;
import com.cymezo.idpicture.state.PendingPhotoState;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.BaseActivity;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.decoration.DividerDecoration;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ImageUtils;
import com.cymezo.idpicture.util.NetworkUtils;
import com.cymezo.idpicture.util.PhotoComposer;
import com.cymezo.idpicture.util.SpecLoader;
import com.cymezo.idpicture.view.NewSwipeRefreshLayout;

import java.util.ArrayList;

public class MyPhotoListActivity extends SystemBarActivity implements SwipeRefreshLayout.OnRefreshListener, PhotoComposer.OnIndexLoadedListener {

	/**
	 * These values are compared against orderType in SaveComposeTask.handleResult. Any other
	 * orderType hides the loading text but opens nothing.
	 */
	private final static int TYPE_PAY = 1;
	private final static int TYPE_PREVIEW = 2;

	Context context;

	/**
	 * The handler is shared with the adapter, SpecLoader and PhotoComposer. This class itself
	 * sends message 3 when there is no network and message 5 when a save finds a missing bitmap.
	 */
	Handler handler = new Handler(new MyPhotoListHandlerCallback(this));

	// top
	private ImageButton backButton;

	// list
	private RecyclerView recyclerView;
	NewSwipeRefreshLayout refreshLayout;

	LinearLayoutManager layoutManager;

	// adapter
	OrderPhotoAdapter adapter;
	ArrayList<PhotoOrder> items;
    TextView emptyView;

	private String from;
	int firstVisiblePosition;
	int orderType;

	private int backdropId;
	private PhotoComposer photoComposer;
	/**
	 * Field initializers run in textual order, so handler must stay declared above this line or
	 * SpecLoader would receive null.
	 */
	SpecLoader specLoader = new SpecLoader(handler);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_list);
		context = this;
		// Defaults to an empty string so the equals check in onBackPressed cannot throw when the
		// extra is missing.
		from = getIntent().hasExtra("from")? getIntent().getStringExtra("from") : "";
		// Order matters: initView only binds views, initRecyclerView needs recyclerView
		// and builds the adapter, and initData needs that adapter.
		initView();
		initRecyclerView();
		initData();
	}

	private void initRecyclerView() {

		// use this setting to improve performance if you know that changes
		// in content do not change the layout size of the RecyclerView
		recyclerView.setHasFixedSize(true);

		// set layout manager
		recyclerView.addItemDecoration(new DividerDecoration());
		recyclerView.getItemAnimator().setAddDuration(200);
        recyclerView.getItemAnimator().setRemoveDuration(200);
		layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

		// initialize data
		items = new ArrayList<>();
		// This runs before the adapter exists. items is created first so the list is ready for the
		// asynchronous responses, and the adapter below is given that same list object.
		loadData();

		// set Adapter
		adapter = new OrderPhotoAdapter(context, items, handler);
		recyclerView.setAdapter(adapter);

		// add scroll listener
		recyclerView.addOnScrollListener(new MyPhotoListScrollListener(this));
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	/**
	 * Shows the loading text, then picks a path. With an empty category map it fetches the token,
	 * categories and backdrops, and requests no orders here. Otherwise it requests the orders at
	 * once.
	 */
	final void loadData(){
		showLoadingText(getString(R.string.load_data_ing));
		// load spec data into apps state first
		if (AppState.getCategoryMap().size() == 0) {
			checkLoginAndLoad();
		}else {
			// load orders
			loadOrders(context);
		}
	}

	@Override
	protected void initView() {
		backButton = (ImageButton) findViewById(R.id.ib_photo_list_top_back);
        recyclerView = (RecyclerView) findViewById(R.id.list);
		refreshLayout = (NewSwipeRefreshLayout) findViewById(R.id.srl_refresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
        adapter.setItemListener(new MyPhotoListItemListener(this));
		photoComposer = new PhotoComposer(handler);
		photoComposer.setListener(this);
	}


	/**
	 * index must be a valid position in items. The spec is looked up by the row's spec id, so a
	 * spec id missing from the spec map sets a null current spec.
	 */
	void openOrder(int index){
		showLoadingText(getString(R.string.load_data_ing));
		// get spec id
		backdropId = items.get(index).getPhoto().getBackdropId();
		// get background color
		AppState.setCurrentSpec(AppState.getSpecMap().get(items.get(index).getSpecId()));
		// get order spec
		AppState.setBackdropId(backdropId);
		// load image
		photoComposer.setBackdropId(backdropId)
				.setIndex(index)
				.loadPhoto(items.get(index).getPhoto().getBackUrl())
				.loadMask(items.get(index).getPhoto().getMaskUrl());
	}


	@Override
	public void onIndexLoaded(int index) {
		// Passes the same index through so the saved result opens the row that was tapped. The
		// bitmaps are read from photoComposer at callback time.
		new SaveComposeTask(photoComposer.getPhotoBitmap(), photoComposer.getMaskBitmap(), photoComposer.getResultBitmap(), index).execute(new String[0]);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_photo_list_top_back:
				onBackPressed();
				break;
		}
	}

	public void loadOrders(Context context) {
		// Without a network no request is made, so the refresh spinner and loading text are
		// cleared here, because no response listener will run.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			AppUtils.showLongToast(context,
					context.getString(R.string.no_internet));
			handler.obtainMessage(3).sendToTarget();
			refreshLayout.setRefreshing(false);
            hideLoading();
		} else {
			String url = ApiConfig.apiBaseUrl + "orders";
			Log.d("wtf", "" + url);
			SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

			MyPhotoListRequest request = new MyPhotoListRequest(this, Request.Method.GET, url,
					new MyPhotoListOrdersListener(this, context), new MyPhotoListErrorListener(this, context), spfs);
			MyApplication.getInstance().addToRequestQueue(request);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adapter is set in onCreate before the first onResume, so this reloads on every resume,
		// including the first.
		if (adapter != null) {
			loadData();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed here and routed through onBackPressed. Other keys keep the
		// default handling.
		boolean handled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onBackPressed();
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		// When the screen was opened from the result screen, MineActivity is started first.
		// super.onBackPressed still runs afterwards and closes this screen.
		if (from.equals("result")) {
			// return to the mine page
			startActivityWithFade(new Intent(context, MineActivity.class));
		}
		super.onBackPressed();
	}



	/**
	 * Uses the same three names on every call: the original and cover bitmaps as Base64 text, and
	 * the composite as a PNG in internal storage.
	 */
	private void saveBitmaps(Bitmap orgBitmap, Bitmap coverBitmap, Bitmap composeBitmap){
		AppUtils.saveTextToFile(context, AppUtils.bitmapToBase64(orgBitmap), "orgString64");
		AppUtils.saveTextToFile(context, AppUtils.bitmapToBase64(coverBitmap), "coverString64");
		ImageUtils.saveBitmapToInternal(context, composeBitmap, "composeBitmap", Bitmap.CompressFormat.PNG);
	}

	// save images
	public class SaveComposeTask extends AsyncTask {

		Bitmap originalBitmap;
		Bitmap coverBitmap;
		Bitmap composeBitmap;

		int position;

		public SaveComposeTask(Bitmap originalBitmap, Bitmap coverBitmap, Bitmap composeBitmap, int index){
			this.originalBitmap = originalBitmap;
			this.coverBitmap = coverBitmap;
			this.composeBitmap = composeBitmap;
			this.position = index;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			// execute is called with new String[0], so the parameter array really is a String[]
			// and this cast succeeds. The raw AsyncTask type is why these signatures take and
			// return Object.
			return saveImages((String[]) objects);
		}

		protected Boolean saveImages(String... strings) {
			Boolean isSaved  = false;
			// All three bitmaps must be present. If any is null, nothing is written and false is
			// returned, which handleResult reports with message 5.
			if (originalBitmap != null && coverBitmap !=null && composeBitmap != null) {
				saveBitmaps(originalBitmap, coverBitmap, composeBitmap);
				isSaved = true;
			}
			return isSaved;
		}

		@Override
		protected void onPostExecute(Object o) {
			handleResult((Boolean) o);
		}

		protected void handleResult(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				hideLoading();
				// position is the row index captured when the task was created, and items is read
				// again here on the main thread.
				PendingPhotoState.INSTANT.setIdCardNumber(items.get(position).getCaption());
				switch (orderType) {
					case TYPE_PAY:
						// go to pay page
						AppState.setStorageOrder(true);
						CaptureState.INSTANCE.setBatchOrder(false);
						Intent intent = new Intent(context, PayBillActivity.class);
						intent.putExtra("order_id", items.get(position).getId());
						intent.putExtra("order_from", TYPE_PAY);
						((BaseActivity)context).startActivityWithFade(intent);
						break;

					case TYPE_PREVIEW:
						startActivityWithFade(new Intent(context, PreviewActivity.class).putExtra("no_reshot",true).putExtra("isPaid", items.get(position).isPaid()));
						break;
				}
			} else {
				// The loading text is not hidden on this branch; message 5 goes to the handler
				// callback instead.
				handler.obtainMessage(5).sendToTarget();
			}
		}
	}

	private void checkLoginAndLoad() {
		final SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		String token = spf.getString(AppConstants.KEY_TOKEN, "");
		// The token request is started but not waited for. Categories and backdrops are requested
		// right after in either case.
		if (token.equals("")) {
			SpecLoader.requestToken(context);
		}
		loadCategories();
		specLoader.loadBackdrops(context);
	}

	private void loadCategories() {
		String url = ApiConfig.apiBaseUrl + "categories";
		// Unlike the orders request, this is a plain JsonObjectRequest built without the
		// preferences.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new MyPhotoListCategoriesListener(this), new MyPhotoListCategoriesErrorListener(this));
		MyApplication.getInstance().addToRequestQueue(request);
	}

}
