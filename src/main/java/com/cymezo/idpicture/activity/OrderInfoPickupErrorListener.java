package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class OrderInfoPickupErrorListener implements com.android.volley.Response.ErrorListener {
    final OrderInfoPickupActivity activity;

    OrderInfoPickupErrorListener(OrderInfoPickupActivity orderInfoPickupActivity) {
        activity = orderInfoPickupActivity;
    }

    /**
     * Only a toast is shown, and the screen state is left as it is.
     */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.showToast(activity.context, ErrorMessages.getMessage(error, activity.context), true);
    }
}
