/*
 * Wraps fitStatusBarRegion in a Runnable so a Handler or View post can run it later instead of at
 * once.
 */
package com.cymezo.idpicture.activity;

/**
 * Runs the scanner's fitStatusBarRegion when posted.
 */
class ScannerStatusBarRunnable implements Runnable {

    final ScannerActivity activity;

    ScannerStatusBarRunnable(ScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fitStatusBarRegion();
    }
}
