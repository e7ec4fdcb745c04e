/*
 * Success listener whose callback ignores the JSON body, so a completed request leaves the
 * activity untouched.
 */
package com.cymezo.idpicture.activity;

class PreviewLoadListener implements com.android.volley.Response.Listener<org.json.JSONObject> {

    final PreviewActivity activity;

    PreviewLoadListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        // The response needs no handling.
    }
}
