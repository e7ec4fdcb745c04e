/*
 * Handles a failed discount fetch: shows a toast with the message ErrorMessages derives from the
 * Volley error, then sends what-code 33 to the handler, the same code DiscountResponseListener
 * sends when the response cannot be read.
 */
package com.cymezo.idpicture.data;

import android.content.Context;
import android.os.Handler;

import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class DiscountErrorListener implements com.android.volley.Response.ErrorListener {

    final DiscountManager manager;
    final Context context;
    final Handler handler;

    DiscountErrorListener(DiscountManager manager, Context context, Handler handler) {
        this.manager = manager;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        AppUtils.showToast(context, ErrorMessages.getMessage(volleyError, context), true);
        handler.obtainMessage(33).sendToTarget();
    }


}
