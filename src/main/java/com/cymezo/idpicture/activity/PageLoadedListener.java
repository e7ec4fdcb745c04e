package com.cymezo.idpicture.activity;

/**
 * Success listener for one cancel request; counts it and lets the activity check whether all have
 * finished.
 */
class PageLoadedListener implements com.a.a.t.b_2<org.b.i> {

    PageLoadedListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(org.b.i jsonObject) {
        activity.cancelSuccessCount++;
        activity.onCancelFinished();
    }

    private final OrderListActivity activity;
}
