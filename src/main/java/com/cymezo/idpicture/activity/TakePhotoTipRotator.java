/*
 * While the activity is resumed, posts the next tip text as message 27 every three seconds,
 * cycling through tipTexts.
 */
package com.cymezo.idpicture.activity;

class TakePhotoTipRotator implements Runnable {

    final TakePhotoActivity activity;

    TakePhotoTipRotator(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int tipIndex = 0;
        // resumed is checked once per cycle, so after the activity pauses the loop ends only when
        // the current sleep finishes.
        while (activity.resumed) {
            String tip = activity.tipTexts[tipIndex];
            activity.handler.obtainMessage(27, tip).sendToTarget();
            tipIndex++;
            // Wraps after index 3, so only the first four entries of tipTexts are shown: 0, 1, 2,
            // 3, 0 and so on.
            if (tipIndex > 3) {
                tipIndex = 0;
            }
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
