/*
 * When the pickup order-detail request fails, shows the message built from the Volley error as a
 * toast. The screen keeps whatever it already displayed, and no retry is made.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class OrderInfoPickupErrorListener implements Response.ErrorListener {
    final OrderInfoPickupActivity activity;

    OrderInfoPickupErrorListener(OrderInfoPickupActivity orderInfoPickupActivity) {
        activity = orderInfoPickupActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(activity.context, ErrorMessages.getMessage(error, activity.context), true);
    }
}
