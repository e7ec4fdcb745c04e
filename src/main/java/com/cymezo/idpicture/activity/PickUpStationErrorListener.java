/*
 * Error handler for pickup-station requests. It hides the loading indicator before showing the
 * Volley error text from ErrorMessages as a toast.
 */
package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class PickUpStationErrorListener implements com.android.volley.Response.ErrorListener {

    PickUpStationErrorListener(PickUpStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.hideLoading();
        AppUtils.showToast(activity.context,
                ErrorMessages.getMessage(error, activity.context),
                true);
    }

    private final PickUpStationActivity activity;
}
