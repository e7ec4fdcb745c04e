/*
 * Handles a failed storage-price request by showing the error as a toast. SpecLoader.loadStorage
 * registers it, and nothing in AppState changes on failure.
 */
package com.cymezo.idpicture.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class PriceErrorListener implements Response.ErrorListener {
    private final Context context;

    PriceErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(context, ErrorMessages.getMessage(error, context), true);
    }
}
