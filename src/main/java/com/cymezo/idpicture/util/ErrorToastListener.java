package com.cymezo.idpicture.util;

import android.content.Context;

/**
 * Shows the message for a request error as a toast and nothing else.
 */
final class ErrorToastListener implements com.android.volley.Response.ErrorListener {
    private final Context context;

    ErrorToastListener(Context context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.showToast(context, ErrorMessages.getMessage(error, context), true);
    }
}
