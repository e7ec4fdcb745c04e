package com.cymezo.idpicture.activity;

/**
 * Stores the server's "shared" flag when it is present, then always shows the share dialog.
 */
class PreviewDeviceShareListener implements com.a.a.t.b_2<org.b.i> {

    final PreviewActivity activity;

    PreviewDeviceShareListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(org.b.i response) {
        try {
            if (response.i("shared")) {
                boolean isShared = response.b("shared");
                activity.prefs.edit().putBoolean("device_is_share_saved", isShared).apply();
            }
        } catch (org.b.g e) {
            e.printStackTrace();
        }
        activity.showShareDialog();
    }
}
