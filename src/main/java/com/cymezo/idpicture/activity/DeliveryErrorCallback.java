/*
 * Volley error listener for the DeliverySelectActivity it was built with. On a failed request it
 * hides that activity's loading indicator and shows a toast built from the error.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class DeliveryErrorCallback implements Response.ErrorListener {
    final DeliverySelectActivity activity;
    final Context context;

    DeliveryErrorCallback(DeliverySelectActivity deliverySelectActivity, Context context) {
        this.activity = deliverySelectActivity;
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The indicator is hidden first, so a failed request does not leave it showing.
        this.activity.hideLoading();
        AppUtils.showToast(this.context, ErrorMessages.getMessage(error, this.context), true);
    }
}
