/*
 * Order-request failure handler that sets canCreateOrder again, shows the error as a toast and
 * hides the loading indicator.
 */
package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class PreviewOrderErrorListener implements com.android.volley.Response.ErrorListener {

    final PreviewActivity activity;

    PreviewOrderErrorListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // The retry runnable checks this flag first, so it stays blocked until the flag is reset.
        activity.canCreateOrder = true;
        AppUtils.showToast(activity.context, ErrorMessages
                .getMessage(error, activity.context), true);
        activity.hideLoading();
    }
}
