/*
 * Volley error listener that still shows the share dialog when the request fails, so sharing goes
 * on without the server's answer.
 */
package com.cymezo.idpicture.activity;

class PreviewErrorFallbackListener implements com.android.volley.Response.ErrorListener {

    final PreviewActivity activity;

    PreviewErrorFallbackListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.showShareDialog();
    }
}
