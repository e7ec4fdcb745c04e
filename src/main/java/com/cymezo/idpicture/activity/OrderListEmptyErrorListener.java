/*
 * Order list error handler: it shows the error as a toast and stops the pull-to-refresh spinner.
 * It reveals the empty-list text only when no orders are held, so a failed refresh keeps the old
 * list visible.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class OrderListEmptyErrorListener implements Response.ErrorListener {

    OrderListEmptyErrorListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(
                activity.context,
                ErrorMessages.getMessage(error, activity.context),
                true
        );
        activity.swipeRefresh.setRefreshing(false);
        if (activity.orders.size() == 0)
            activity.tvEmpty.setVisibility(View.VISIBLE);
    }

    private final OrderListActivity activity;
}
