/*
 * Parses the response's "categories" array into PhotoCategory objects, stores them in AppState's
 * category map by id, and starts a spec load for each category.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.data.PhotoCategory;
import com.cymezo.idpicture.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyPhotoListCategoriesListener implements Response.Listener<JSONObject> {
    final MyPhotoListActivity activity;

    MyPhotoListCategoriesListener(MyPhotoListActivity myPhotoListActivity) {
        activity = myPhotoListActivity;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            JSONArray categories = json.getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                String iconUrl = category.getString("icon_url");
                String name = category.getString("name");
                int categoryId = category.getInt("id");
                PhotoCategory photoCategory = new PhotoCategory(name, iconUrl, categoryId);
                AppState.getCategoryMap().put(categoryId, photoCategory);
                activity.specLoader.loadSpecs(activity.context, categoryId);
            }
            // The count is read from the map after the loop. Duplicate ids therefore count once,
            // and categories left in the map from earlier responses are included.
            AppState.setCategoryCount(AppState.getCategoryMap().size());
        } catch (JSONException e) {
            e.printStackTrace();
            activity.refreshLayout.setRefreshing(false);
            activity.hideLoading();
            AppUtils.showRetryError(activity.context);
        }
    }
}
