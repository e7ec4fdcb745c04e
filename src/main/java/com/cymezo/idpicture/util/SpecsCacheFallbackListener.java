/*
 * Handles a failed specs request by showing the error and loading the cached SPECS_<categoryID>
 * file instead. The cached JSON is stored and parsed as a live response would be, and
 * MSG_SPECS_LOADED is posted when the number of stored categories reaches getCategoryCount().
 */
package com.cymezo.idpicture.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.global.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class SpecsCacheFallbackListener implements Response.ErrorListener {
    private final int categoryID;
    private final Context context;
    private final SpecLoader loader;

    SpecsCacheFallbackListener(SpecLoader loader, Context context, int categoryID) {
        this.loader =loader;
        this.context = context;
        this.categoryID = categoryID;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(context, ErrorMessages.getMessage(error, context), true);
        // readCachedJson may return null when the file cannot be decoded. The NullPointerException
        // catch below covers that, and nothing is stored or posted.
        JSONObject jsonObject = SpecLoader.readCachedJson(context, "SPECS_" + categoryID);
        try {
            // The map is keyed by the category_id inside the cached JSON, not by the categoryID
            // the request used.
            int category_id = jsonObject.getInt("category_id");
            AppState.getSpecsJsonMap().put(category_id, jsonObject);
            loader.parseSpecs(jsonObject);
            // Size counts distinct categories, so reloading a category already stored does not
            // advance the count.
            if (AppState.getSpecsJsonMap().size() == AppState.getCategoryCount())
                loader.handler.obtainMessage(SpecLoader.MSG_SPECS_LOADED).sendToTarget();
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
