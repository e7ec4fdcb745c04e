package com.cymezo.idpicture.activity;

/**
 * On error, the share dialog is shown anyway.
 */
class PreviewErrorFallbackListener implements com.a.a.t.a_2 {

    final PreviewActivity activity;

    PreviewErrorFallbackListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.a.a.y error) {
        activity.showShareDialog();
    }
}
