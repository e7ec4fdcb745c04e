/*
 * Runnable that shows the hot search list of SpecsSearchActivity when run.
 */
package com.cymezo.idpicture.activity;

class SpecsSearchRefreshTask implements Runnable {

    final SpecsSearchActivity activity;

    SpecsSearchRefreshTask(SpecsSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showHotSearch();
    }
}
