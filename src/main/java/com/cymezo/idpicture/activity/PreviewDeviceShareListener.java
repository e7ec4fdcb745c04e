/*
 * Volley success listener that caches the server's shared flag in preferences when the response
 * carries one. It then always shows the share dialog, even if parsing fails.
 */
package com.cymezo.idpicture.activity;

class PreviewDeviceShareListener implements com.android.volley.Response.Listener<org.json.JSONObject> {

    final PreviewActivity activity;

    PreviewDeviceShareListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        try {
            // When the shared key is absent, the stored preference keeps its earlier value.
            if (response.has("shared")) {
                boolean isShared = response.getBoolean("shared");
                activity.prefs.edit().putBoolean("device_is_share_saved", isShared).apply();
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        activity.showShareDialog();
    }
}
