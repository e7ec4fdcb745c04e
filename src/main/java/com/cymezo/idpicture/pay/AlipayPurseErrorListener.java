/*
 * Shows a toast for a failed purse top-up params request, with the text built from the Volley
 * error and the helper's activity as context.
 */
package com.cymezo.idpicture.pay;

import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class AlipayPurseErrorListener implements com.android.volley.Response.ErrorListener {
    final AlipayHelper helper;

    AlipayPurseErrorListener(AlipayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(helper.activity, ErrorMessages.getMessage(error, helper.activity), true);
    }
}
