package com.cymezo.idpicture.util;

import android.content.Context;

/**
 * Falls back to the cached backdrops after showing a toast.
 */
class BackdropsErrorListener implements com.android.volley.Response.ErrorListener {
    private final Context context;
    private final SpecLoader loader;

    BackdropsErrorListener(SpecLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.showToast(context, ErrorMessages.getMessage(error, context), true);
        org.json.JSONObject jsonObject = SpecLoader.readCachedJson(context, "BACKDROPS");
        // A null cache result makes parseBackdrops throw NullPointerException, which is not
        // caught.
        loader.parseBackdrops(jsonObject);
    }
}
