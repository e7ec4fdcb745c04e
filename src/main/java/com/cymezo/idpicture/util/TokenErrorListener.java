package com.cymezo.idpicture.util;

import android.content.Context;

/**
 * Shows the message for a token request error as a toast.
 */
final class TokenErrorListener implements com.android.volley.Response.ErrorListener {
    private final Context context;

    TokenErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.showToast(context, ErrorMessages.getMessage(error, context), true);
    }
}
