/*
 * Order list error handler that shows the Volley error text from ErrorMessages as a toast and
 * hides the loading indicator. It leaves the refresh spinner and the empty-list text untouched.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class OrderListErrorListener implements Response.ErrorListener {

    OrderListErrorListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(
                activity.context,
                ErrorMessages.getMessage(error, activity.context),
                true
        );
        activity.hideLoading();
    }

    private final OrderListActivity activity;
}
