/*
 * Counts one successful print request and lets the activity check whether every request has now
 * answered; the response body is not read.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;

import org.json.JSONObject;

class ShouldPrintSuccessListener implements Response.Listener<JSONObject> {

    final CanPrintOrderActivity activity;

    ShouldPrintSuccessListener(CanPrintOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.succeededCount++;
        activity.checkPrintFinished();
    }
}
