/*
 * Parses the categories array of a response into PhotoCategory objects and stores each in the
 * shared category map, keyed by id. It starts a spec load for each category and then records the
 * map size as the category count.
 */
package com.cymezo.idpicture.activity;

import static com.cymezo.idpicture.global.AppState.getCategoryMap;
import static com.cymezo.idpicture.global.AppState.setCategoryCount;

import com.android.volley.Response;
import com.cymezo.idpicture.data.PhotoCategory;
import com.cymezo.idpicture.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CanPrintCategoriesSuccessListener implements Response.Listener<JSONObject> {

    final CanPrintOrderActivity activity;

    CanPrintCategoriesSuccessListener(CanPrintOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONArray categoriesArray = response.getJSONArray("categories");
            for (int index = 0; index < categoriesArray.length(); index++) {
                JSONObject categoryItem = categoriesArray.getJSONObject(index);
                String iconUrl = categoryItem.getString("icon_url");
                String name = categoryItem.getString("name");
                int id = categoryItem.getInt("id");
                PhotoCategory category = new PhotoCategory(name, iconUrl, id);
                // The map is not cleared here, so a repeated id overwrites its earlier entry and
                // entries from earlier responses stay. The count set below is therefore the number
                // of distinct ids in the map.
                getCategoryMap().put(id, category);
                // Spec loading starts for each category inside the loop, before the category count
                // is set.
                activity.specLoader.loadSpecs(activity.context, id);
            }
            setCategoryCount(getCategoryMap().size());
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showRetryError(activity.context);
        }
    }
}
