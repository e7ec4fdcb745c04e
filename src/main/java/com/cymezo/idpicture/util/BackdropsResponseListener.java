package com.cymezo.idpicture.util;

import android.content.Context;

import com.android.volley.Response;
import com.cymezo.idpicture.global.AppState;

import org.json.JSONObject;

/**
 * Caches the first response in this process under "BACKDROPS", using backdropsCached as the
 * once-only flag, and parses every response.
 */
class BackdropsResponseListener implements Response.Listener<JSONObject> {
    private final Context context;
    private final SpecLoader loader;

    BackdropsResponseListener(SpecLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!AppState.backdropsCached) {
            SpecLoader.saveEncodedAsync(context, "BACKDROPS", String.valueOf(response));
            AppState.backdropsCached = true;
        }
        loader.parseBackdrops(response);
    }
}
