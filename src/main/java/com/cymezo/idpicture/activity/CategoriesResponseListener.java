/*
 * Parses the server's categories array into PhotoCategory objects and stores each one in
 * AppState's category map, keyed by server id. As each category is read, it asks the activity's
 * spec loader to fetch that category's specs. After the loop, the stored category count is set
 * from the map. A parse failure stops the refresh spinner and shows a retry error.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.cymezo.idpicture.data.PhotoCategory;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CategoriesResponseListener implements Response.Listener<JSONObject> {

    CategoriesResponseListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            JSONArray jsonCategories = json.getJSONArray("categories");
            for (int i = 0; i < jsonCategories.length(); ++i) {
                JSONObject categoryItem = jsonCategories.getJSONObject(i);
                String iconUrl = categoryItem.getString("icon_url");
                String categoryName = categoryItem.getString("name");
                int serverId = categoryItem.getInt("id");
                PhotoCategory category = new PhotoCategory(categoryName, iconUrl, serverId);
                // Keyed by server id, so a repeated id replaces the earlier entry and is counted
                // only once below.
                AppState.getCategoryMap().put(
                        serverId, category
                );
                activity.specLoader.loadSpecs(activity.context, serverId);
            }
            // Uses the map's size, which also counts categories stored before this response, not
            // just this array's length.
            AppState.setCategoryCount(AppState.getCategoryMap().size());
        } catch (JSONException e) {
            activity.swipeRefresh.setRefreshing(false);
            AppUtils.showRetryError(activity.context);
            e.printStackTrace();
        }
    }

    private final OrderListActivity activity;
}
