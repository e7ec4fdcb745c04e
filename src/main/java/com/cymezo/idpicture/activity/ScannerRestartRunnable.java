package com.cymezo.idpicture.activity;

/**
 * Runs the scanner's onSelectionChanged when posted.
 */
class ScannerRestartRunnable implements Runnable {

    final ScannerActivity activity;

    ScannerRestartRunnable(ScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onSelectionChanged();
    }
}
