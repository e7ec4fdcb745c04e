/*
 * Searches specs by name over HTTP and shows the matching labels in a paged list. A search trims
 * the keyword, clears earlier results and sends a Volley GET from searchSpecs, whose listeners
 * take over from there. refreshList merges newResults into the shown names and adds a trailing
 * load-more row while hasMoreResults is set. Tapping that row requests currentPage + 1 and appends
 * the results, while a new keyword starts over. showHotSearch can prefill the box and show a popup
 * of hot words, and picking one runs a search.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.SearchSpecsAdapter;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.decoration.DividerDecoration;
import com.cymezo.idpicture.dialog.HotSearchPopup;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.layout.AutoHeightLinearLayoutManager;
import com.cymezo.idpicture.orientation.ResultCallback;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.NetworkUtils;
import com.cymezo.idpicture.util.UrlBuilder;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;

public class SpecsSearchActivity extends SystemBarActivity implements SearchSpecsAdapter.SearchSpecsListener, ResultCallback {

    /**
     * Static, so the flag is shared by every instance of this activity and outlives each one;
     * refreshList reads it to decide on the load-more row.
     */
    public static boolean hasMoreResults;
    private RecyclerView recyclerView;
    private ImageButton backButton;
    private ImageButton searchButton;
    private EditText searchInput;
    private ArrayList<String> names;
    Context context;
    RelativeLayout noResultLayout, heightLayout;
    private RelativeLayout noInternetLayout, mainLayout;
    private TextView tooLessText;
    /**
     * searchResults is indexed by row position in onItemClick, while newResults holds only the
     * latest batch that refreshList appends to names.
     */
    ArrayList<PhotoConfig> searchResults = new ArrayList<>();
    ArrayList<PhotoConfig> newResults = new ArrayList<>();
    /**
     * The handler's callback is a SpecsSearchHandler. The same handler runs the delayed task from
     * onCreate and is passed to each layout manager built in updateFooter.
     */
    Handler handler = new Handler(new SpecsSearchHandler(this));
    int currentPage;
    /**
     * While true, refreshList does not rebuild the layout manager for appended pages; a new search
     * clears it.
     */
    boolean pendingReload;
    private SearchSpecsAdapter searchAdapter;
    private InputMethodManager inputMethodManager;
    private String keyword, loadMoreText;
    /**
     * True for a fresh keyword search and false for a load-more request; refreshList uses it to
     * decide whether to rebuild the layout manager.
     */
    private boolean isNewSearch;
    private AutoHeightLinearLayoutManager layoutManager;
    private HotSearchPopup suggestionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specs_search);
        context = this;
        initView();
        initList();
        initData();

        // Half a second after the screen opens, SpecsSearchRefreshTask runs on handler.
        handler.postDelayed(new SpecsSearchRefreshTask(this), 500);
    }

    final void showHotSearch() {
        // The remote value must be a JSON object with a "default" string and a "hot" array of
        // strings. Anything else raises JSONException, which is only logged, so no popup appears.
        String val = OnlineConfigAgent.getInstance().getConfigParams(context, "hotSearch");
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(val);
            String defaultWord = jsonObject.getString("default");
            org.json.JSONArray jsonArray = jsonObject.getJSONArray("hot");
            ArrayList<String> hotWords = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                hotWords.add(jsonArray.getString(i));
            }
            searchInput.setText(defaultWord);
            searchInput.setSelection(defaultWord.length());
            suggestionDialog = new HotSearchPopup(context, hotWords);
            suggestionDialog.setItemListener(this);
            // The popup is toggled with the back button as its anchor.
            suggestionDialog.toggle(backButton);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    private void initList() {
        names = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerDecoration());
        recyclerView.getItemAnimator().setAddDuration(200);
        recyclerView.getItemAnimator().setRemoveDuration(200);
        searchAdapter = new SearchSpecsAdapter(context, names);
        recyclerView.setAdapter(searchAdapter);
        // Built with a count of zero because names starts empty; updateFooter replaces it once
        // results arrive.
        layoutManager = new AutoHeightLinearLayoutManager(this, names.size());
        recyclerView.setLayoutManager(layoutManager);
    }

    final void refreshList() {
        // delete last "load more" item
        int specCount = names.size();
        // The load-more row is an ordinary entry in names, recognised by its text, and is removed
        // so it can stay last after new labels are added. For example, names [A, B, load more]
        // with newResults [C] and no more results becomes [A, B, C].
        if (specCount > 0 && names.get(specCount - 1).equals(loadMoreText)) {
            names.remove(specCount - 1);
        }

        for (PhotoConfig config : newResults) {
            names.add(config.getLabel());
        }

        if (hasMoreResults) {
            names.add(getString(R.string.specs_search_load_more));
        }

        if (isNewSearch) {
            // 刷新时会重新创建Footer，不需要pendingReload了
            pendingReload = false;
            updateFooter();
        } else if (!pendingReload) {
            updateFooter();
        }

        searchAdapter.notifyDataSetChanged();
        // Only shows the empty-state view; the next search hides it again, this method does not.
        if (names.size() == 0) {
            noResultLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateFooter() {
        layoutManager = new AutoHeightLinearLayoutManager(this, names.size(), handler);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.lv_specs_item_list);
        backButton = (ImageButton) findViewById(R.id.ib_specs_item_back);
        searchButton = (ImageButton) findViewById(R.id.ib_specs_search);
        searchInput = (EditText) findViewById(R.id.et_specs_search);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Opens the soft keyboard as soon as the screen is created, so the user can type right
        // away.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        searchInput.setOnEditorActionListener(new SpecsSearchEditorActionListener(this));
        loadMoreText = getString(R.string.specs_search_load_more);
        tooLessText = (TextView) findViewById(R.id.tv_too_less);
        mainLayout = (RelativeLayout) findViewById(R.id.main);
        heightLayout = (RelativeLayout) findViewById(R.id.rl_for_height);
        noResultLayout = (RelativeLayout) findViewById(R.id.rl_no_result);
        noInternetLayout = (RelativeLayout) findViewById(R.id.rl_no_internet);
        noResultLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        searchAdapter.setOnItemClickListener(this);
        searchButton.setOnClickListener(this);
        tooLessText.setOnClickListener(this);
        noResultLayout.setOnClickListener(this);
        noInternetLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // position indexes searchResults directly, so it must hold one config per row in the same
        // order as names.
        PhotoConfig selectedSpec = searchResults.get(position);
        // The spec's id is stored as the selected index and specPicked is cleared.
        // SpecsSelectActivity, told by the from_search extra, then shows AppState's current spec
        // instead of reading the list.
        AppState.setSelectedSpecIndex(selectedSpec.getSpecId());
        AppState.setSpecPicked(false);
        AppState.setCurrentSpec(selectedSpec);
        startActivityWithFade(new Intent(context, SpecsSelectActivity.class).putExtra("from_search", true).putExtra("title", selectedSpec.getLabel()));
    }

    @Override
    public void onFooterClick(View v) {
        isNewSearch = false;
        // isNewSearch false makes the following refreshList append to the list instead of starting
        // over.
        searchSpecs(keyword, currentPage + 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_specs_item_back:
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                onBackPressed();
                break;
            case R.id.ib_specs_search:
                search();
                break;
            case R.id.rl_no_result:
            case R.id.rl_no_internet:
            case R.id.main:
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                break;
            case R.id.tv_too_less:
                AppUtils.startFeedback(context);
                break;
        }
    }

    final boolean search() {
        keyword = searchInput.getText().toString().trim();
        // Only a non-blank keyword starts a request; whitespace-only input trims to empty and just
        // shows a hint.
        if (!keyword.isEmpty()) {
            noInternetLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
            isNewSearch = true;
            // clear current result first
            searchResults.clear();
            names.clear();
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            // No page argument is passed, so the URL carries only the name.
            searchSpecs(keyword);

            if (suggestionDialog != null && suggestionDialog.isShowing()) {
                suggestionDialog.dismiss();
            }
        } else {
            AppUtils.showLongToast(context, getString(R.string.specs_search_empty_name_hint));
        }

        return true;
    }

    public void searchSpecs(String keyword, Integer... args) {
        int defaultPage = 1;
        // Without a network, the no-internet view is shown and neither the loading indicator nor a
        // request is started.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            noInternetLayout.setVisibility(View.VISIBLE);
        } else {
            showLoading();
            String url;
            if (args.length == 0) {
                url = new UrlBuilder(ApiConfig.apiBaseUrl, "specs")
                        .addParam("name", keyword)
                        .build();
            } else {
                // With one extra argument, that argument is the page, so searchSpecs(k, 3) asks
                // for page 3; with more than one, page 1 is requested.
                int page = args.length > 1 ? defaultPage : args[0];
                url = new UrlBuilder(ApiConfig.apiBaseUrl, "specs")
                        .addParam("name", keyword)
                        .addParam("page", page)
                        .build();
            }
            Log.d("wtf", "" + url);
            com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, new SpecsSearchSuccessListener(this), new SpecsSearchErrorListener(this));
            // The request runs on the application's shared Volley queue, and its outcome arrives
            // at the success or error listener, not here.
            MyApplication.getInstance().addToRequestQueue(request);
        }
    }

    public static boolean hasMoreResults() {
        return hasMoreResults;
    }

    @Override
    public void onResult(String result) {
        // Receives the chosen hot word: the popup closes, the word fills the box with the cursor
        // at its end, and a normal search runs.
        suggestionDialog.dismiss();
        searchInput.setText(result);
        searchInput.setSelection(result.length());
        search();
    }
}
