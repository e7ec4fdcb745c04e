package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.ErrorMessages;

/**
 * The error is only logged, and the user sees nothing.
 */
class PreviewErrorListener implements com.a.a.t.a_2 {

    final PreviewActivity activity;

    PreviewErrorListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.a.a.y error) {
        DebugLog.log("overError" + ErrorMessages.getMessage(error,
                activity.context));
    }
}
