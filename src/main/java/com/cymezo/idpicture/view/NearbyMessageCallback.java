/*
 * Turns the result messages posted by the orders listeners into UI. Message 35 (request or parse
 * failure) is only logged, while 34 (orders parsed) checks distance and shows the near-printer
 * dialog when a station is close enough. Returning true marks every message as handled.
 */
package com.cymezo.idpicture.view;

import android.os.Handler;
import android.os.Message;

import com.cymezo.idpicture.util.DebugLog;

class NearbyMessageCallback implements Handler.Callback {
    final NearPrinterChecker owner;

    NearbyMessageCallback(NearPrinterChecker owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 35:
                DebugLog.logWarn("some error...");
                break;
            case 34:
                if (this.owner.isPrinterNearby()) {
                    this.owner.showNearPrinterDialog();
                    break;
                } else {
                    DebugLog.logDebug("这里的距离不够");
                    break;
                }
        }
        return true;
    }
}
