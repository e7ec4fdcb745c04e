/*
 * Handles a successful specs response for one category. It keeps the raw JSON in
 * AppState.getSpecsJsonMap(), writes it to the SPECS_<categoryID> cache file and parses it into
 * the spec map. It then tells the loader's handler once every category has arrived.
 */
package com.cymezo.idpicture.util;

import android.content.Context;

import com.android.volley.Response;
import com.cymezo.idpicture.global.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class SpecsResponseListener implements Response.Listener<JSONObject> {
    private final int categoryID;
    private final Context context;
    private final SpecLoader loader;

    SpecsResponseListener(SpecLoader loader, Context context, int categoryID) {
        this.loader = loader;
        this.context = context;
        this.categoryID = categoryID;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // category_id from the body keys the map and the cache flag, while the file name uses
            // the requested categoryID. The two match when the server echoes the requested
            // category.
            int category_id = response.getInt("category_id");
            AppState.getSpecsJsonMap().put(category_id, response);
            // Writes the cache at most once per category per process, tracked by specsCachedMap.
            if (!(AppState.specsCachedMap.get(category_id) != null && AppState.specsCachedMap.get(category_id))) {
                // The write runs on its own thread, so parsing goes ahead without waiting for it.
                SpecLoader.saveEncodedAsync(context, "SPECS_" + categoryID, String.valueOf(response));
                AppState.specsCachedMap.put(category_id, true);
            }
            loader.parseSpecs(response);
            // MSG_SPECS_LOADED is sent once the number of loaded categories equals
            // getCategoryCount().
            if (AppState.getSpecsJsonMap().size() == AppState.getCategoryCount())
                loader.handler.obtainMessage(SpecLoader.MSG_SPECS_LOADED).sendToTarget();
        } catch (JSONException e) {
            // A body without category_id is dropped: nothing is stored, cached or posted.
            e.printStackTrace();
        }
    }
}
