/*
 * Countdown for the payment wait on the bill screen. During the last seconds it polls the order,
 * and when time runs out it hides the progress bar and shows an enabled button that leads to the
 * order list.
 */
package com.cymezo.idpicture.activity;

import android.os.CountDownTimer;
import android.view.View;

import com.cymezo.idpicture.R;

class PayCountDownTimer extends CountDownTimer {

    PayCountDownTimer(PayBillActivity activity, long duration, long interval) {
        super(duration, interval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millis) {
        // Whole seconds by integer division, e.g. 12999 ms gives 12, so the check below fires on
        // seconds 18, 12 and 6.
        long second = millis / 1000;
        // during the last 20 seconds, poll the order every 6 seconds
        if (second > 0 && second < 20 && second % 6 == 0) {
            activity.fetchOrder(activity.orderId);
        }
    }

    @Override
    public void onFinish() {
        activity.progressBar.setVisibility(View.GONE);
        activity.jumpButton.setVisibility(View.VISIBLE);
        activity.jumpButton.setText(R.string.go_to_order_list_no_brace);
        activity.jumpButton.setClickable(true);
    }

    private final PayBillActivity activity;
}
