/*
 * Handles a failed backdrops request by showing the error as a toast. It then parses the cached
 * "BACKDROPS" file with the same SpecLoader parser that a successful response uses.
 */
package com.cymezo.idpicture.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

class BackdropsErrorListener implements Response.ErrorListener {
    private final Context context;
    private final SpecLoader loader;

    BackdropsErrorListener(SpecLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(context, ErrorMessages.getMessage(error, context), true);
        // readCachedJson first seeds the file from the bundled asset when it is missing or empty,
        // so a run with no network still has data to parse.
        JSONObject jsonObject = SpecLoader.readCachedJson(context, "BACKDROPS");
        loader.parseBackdrops(jsonObject);
    }
}
