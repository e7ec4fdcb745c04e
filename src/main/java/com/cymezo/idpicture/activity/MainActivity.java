/*
 * Home screen that lists ID-photo categories in a two-column grid and links to the personal
 * center, settings, search and a cooperation page. onCreate runs the startup checks and feedback,
 * push and update setup. It then wires the views, builds the grid and calls refreshData. That call
 * fetches a token if none is stored, requests the category list and loads backdrops through
 * SpecLoader. CategoryLoadListener passes the response to parseCategories, which refills the list
 * the adapter shows, records each category in AppState and starts one spec load per category.
 * onNewIntent opens order or photo lists depending on the "from" extra.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.PhotoCategoryAdapter;
import com.cymezo.idpicture.data.PhotoCategory;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.layout.DividerItemDecoration;
import com.cymezo.idpicture.decoration.DividerDecoration;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.PendingOrder;
import com.cymezo.idpicture.util.SpecLoader;
import com.cymezo.idpicture.view.NearPrinterChecker;
import com.cymezo.idpicture.view.NewSwipeRefreshLayout;
import com.cymezo.idpicture.view.StartupTipsChecker;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 应用主界面 实现类
 */
public class MainActivity extends SystemBarActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout mineLayout;
    private LinearLayout agentLayout;
    private LinearLayout settingLayout;
    private TextView searchView;
    private RecyclerView recyclerView;
    NewSwipeRefreshLayout refreshLayout;

    GridLayoutManager layoutManager;
    PhotoCategoryAdapter adapter;

    private ArrayList<PhotoCategory> categories;
    /**
     * Read by onResume and parseCategories: while true, onResume skips its reload check and
     * parseCategories skips notifying the adapter.
     */
    boolean isFirstResume = true;

    /**
     * Time of the last back press that showed the exit toast; 0 until the first one.
     */
    private long lastBackPressTime;

    private SpecLoader categoryLoader;

    int firstVisiblePosition;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        new StartupTipsChecker(context).checkStartupDialogs();
        initFeedbackAndPush();
        initUpdate();
        new NearPrinterChecker(context).checkNearbyPrinter();

        // SpecLoader posts its results to handler, which already exists here because field
        // initializers run before onCreate.
        categoryLoader = new SpecLoader(handler);

        initView();
        initData();
        initRecyclerView();
        // The first load must come after initRecyclerView, because parseCategories fills
        // categories and notifies the adapter created there.
        refreshData();

        new PendingOrder().check();

        setStatusBarColor(getResources().getColor(R.color.White));
    }

    private Handler handler = new Handler(new MainHandlerCallback(this));

    @Override
    protected void onResume() {
        super.onResume();

        // After the first resume, data is reloaded only when AppState holds no spec list.
        if (!isFirstResume) {
            if (AppState.getSpecList() == null) {
                refreshData();
            }
        }
    }

    @Override
    protected void initView() {

        mineLayout = (LinearLayout) findViewById(R.id.ll_main_mine);
        agentLayout = (LinearLayout) findViewById(R.id.ll_main_agent);
        settingLayout = (LinearLayout) findViewById(R.id.ll_main_setting);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        searchView = (TextView) findViewById(R.id.tv_search);

        refreshLayout = (NewSwipeRefreshLayout) findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
    }

    @Override
    protected void initData() {
        mineLayout.setOnClickListener(this);
        agentLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        searchView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_main_mine:
                startActivityWithFade(new Intent(context, MineActivity.class));
                break;
            case R.id.ll_main_agent:
                startActivityWithFade(new Intent(context, WebInfoActivity.class)
                        .putExtra("url", "http://www.photo-app.example/cooperation/"));
                break;
            case R.id.ll_main_setting:
                startActivityWithFade(new Intent(context, SettingActivity.class));
                break;
            case R.id.tv_search:
                startActivityWithFade(new Intent(context, SpecsSearchActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void refreshData() {
        // A missing token reads as the empty default and triggers requestToken, but the category
        // request and backdrop load are sent right away without waiting for it.
        String token = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(AppConstants.KEY_TOKEN, "");
        if (token.equals("")) {
            SpecLoader.requestToken(context);
        }
        requestCategories();
        categoryLoader.loadBackdrops(context);
    }

    // 初始化内容布局
    private void initRecyclerView() {

        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new DividerDecoration());
        recyclerView.getItemAnimator().setAddDuration(200L);
        recyclerView.getItemAnimator().setRemoveDuration(200L);

        // Two columns; DividerDecoration and DividerItemDecoration are both added, so both draw.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));

        categories = new ArrayList<PhotoCategory>();
        // The adapter holds this same list instance, so parseCategories clears and refills it
        // rather than replacing it.
        adapter = new PhotoCategoryAdapter(context, categories);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new MainScrollListener(this));
    }

    // 请求证件标准列表
    private void requestCategories() {
        // The response goes to CategoryLoadListener and failures go to CategoryErrorListener.
        String url = ApiConfig.apiBaseUrl + "categories";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                new CategoryLoadListener(this),
                new CategoryErrorListener(this));

        // Queued on the application-wide Volley queue, so the reply arrives later on the main
        // thread.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    void parseCategories(JSONObject json) {
        // Clearing first makes a refresh replace the list rather than append to it; the AppState
        // category map is only ever put into.
        categories.clear();
        try {
            // Expects a "categories" array of objects with id, name and icon_url. A missing key
            // throws JSONException, which keeps the items parsed so far and shows the retry error.
            JSONArray categoryList = json.getJSONArray("categories");
            final int count = categoryList.length();
            for (int i = 0; i < count; i++) {
                JSONObject categoryItem = categoryList.getJSONObject(i);
                String url = categoryItem.getString("icon_url");
                String name = categoryItem.getString("name");
                int id = categoryItem.getInt("id");

                PhotoCategory category = new PhotoCategory(name, url, id);
                categories.add(category);
                AppState.getCategoryMap().put(id, category);


                // Notifies once per added item, but only after the first resume.
                if (!isFirstResume) {
                    adapter.notifyDataSetChanged();
                }
                // One spec load per category id, so n categories start n SpecLoader loads.
                categoryLoader.loadSpecs(context, id);
            }
            AppState.setCategoryCount(categories.size());
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showRetryError(context);
        }
        // Reached after both a parse and a JSON error, so the swipe spinner stops either way.
        refreshLayout.setRefreshing(false);
    }

    // 设置再按一次退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 0 ms shows the toast and records the time, a press at 1500 ms
            // exits the app, and a press at 2500 ms would show the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                MyApplication.getInstance().exitApp();
            }
            // Consuming the key keeps the default back handling from finishing the activity.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void initFeedbackAndPush() {
        FeedbackAgent feedbackAgent = new FeedbackAgent(this);
        feedbackAgent.sync();
        PushAgent.getInstance(this).enable();
    }

    public void initUpdate() {
        UmengUpdateAgent.setChannel(AnalyticsConfig.getChannel(context));
        // Update results are not shown automatically; MainUpdateListener receives them instead.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new MainUpdateListener(this));
        UmengUpdateAgent.update(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Defaults to the empty string because a switch on a null String throws
        // NullPointerException.
        String val = "";

        if (intent.hasExtra("from")) {
            val = intent.getStringExtra("from");
        }

        switch (val) {
            // "result" and "to_order_list" both open incomplete orders, while "mergeOrder" opens
            // unpaid ones.
            case "result":
            case "to_order_list":
                startActivityWithFade(new Intent(context, OrderListActivity.class)
                        .putExtra("select_list_type", OrderListActivity.TYPE_INCOMPLETE));
                break;
            case "mergeOrder":
                startActivityWithFade(new Intent(context, OrderListActivity.class)
                        .putExtra("select_list_type", OrderListActivity.TYPE_UNPAID));
                break;
            case "to_photo_list":
                startActivityWithFade(new Intent(context, MyPhotoListActivity.class));
                break;
            default:
                break;
        }
    }
}
