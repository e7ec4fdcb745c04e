package com.cymezo.idpicture.util;

import android.content.Context;

/**
 * Shows the message for a request error as a toast and nothing else.
 */
final class ErrorToastListener implements com.a.a.t.a_2 {
    private final Context context;

    ErrorToastListener(Context context) {
        this.context = context;
    }

    @Override
    public void a(com.a.a.y error) {
        AppUtils.showToast(context, ErrorMessages.getMessage(error, context), true);
    }
}
