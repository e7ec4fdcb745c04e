package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.util.SpecLoader;

import org.json.JSONObject;

/**
 * Saves the category JSON only while categoriesCached is false, then sets it so later responses
 * in this process are parsed without being saved again.
 */
class CategoryLoadListener implements Response.Listener<JSONObject> {
    final MainActivity activity;

    CategoryLoadListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        if (!AppState.categoriesCached) {
            SpecLoader.saveEncodedAsync(activity.context, "CATEGORY", String.valueOf(jsonObject));
            AppState.categoriesCached = true;
        }
        activity.parseCategories(jsonObject);
    }
}
