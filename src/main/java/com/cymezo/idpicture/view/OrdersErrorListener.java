/*
 * Reports a failed orders request to the user as a toast built from the Volley error. It then
 * posts message 35 to the checker's handler, so NearbyMessageCallback logs the failure instead of
 * checking distance.
 */
package com.cymezo.idpicture.view;

import android.content.Context;

import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class OrdersErrorListener implements com.android.volley.Response.ErrorListener {
    final NearPrinterChecker checker;
    final Context context;

    OrdersErrorListener(NearPrinterChecker nearPrinterChecker, Context context) {
        this.checker = nearPrinterChecker;
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(this.context, ErrorMessages.getMessage(error, this.context), true);
        this.checker.handler.obtainMessage(35).sendToTarget();
    }
}
