/*
 * Main-thread callback for the spec search screen: message 21 refreshes the list, and message 22
 * compares a keyboard height with the measured layout height.
 */
package com.cymezo.idpicture.activity;

import android.os.Handler;
import android.os.Message;

class SpecsSearchHandler implements Handler.Callback {

    final SpecsSearchActivity activity;

    SpecsSearchHandler(SpecsSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 21:
                activity.refreshList();
                break;
            case 22:
                int keyboardHeight = (int) msg.obj;
                // pendingReload becomes true when the layout is no taller than the keyboard, e.g.
                // 600 against 700, and false for a layout of 900.
                activity.pendingReload = activity.heightLayout.getMeasuredHeight() <= keyboardHeight;
                break;
        }
        return false;
    }
}
