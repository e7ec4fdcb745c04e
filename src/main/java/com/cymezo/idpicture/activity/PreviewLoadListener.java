package com.cymezo.idpicture.activity;

/**
 * Success callback for the POST request; the reply is ignored.
 */
class PreviewLoadListener implements com.a.a.t.b_2<org.b.i> {

    final PreviewActivity activity;

    PreviewLoadListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(org.b.i response) {
        // The response needs no handling.
    }
}
