package com.cymezo.idpicture.util;

import android.content.Context;

/**
 * Shows the message for a token request error as a toast.
 */
final class TokenErrorListener implements com.a.a.t.a_2 {
    private final Context context;

    TokenErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void a(com.a.a.y error) {
        AppUtils.showToast(context, ErrorMessages.getMessage(error, context), true);
    }
}
