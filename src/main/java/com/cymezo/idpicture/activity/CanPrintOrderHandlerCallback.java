/*
 * Handles messages posted to the printable-orders screen's handler. It first hides both the
 * no-result and no-internet layouts, so each message shows at most one of them. Message 2 reveals
 * the no-internet layout and a specs-loaded message calls refreshOrders. Every other code shows
 * the no-result layout when orders is empty and otherwise updates the selection.
 */
package com.cymezo.idpicture.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cymezo.idpicture.util.SpecLoader;

class CanPrintOrderHandlerCallback implements Handler.Callback {
    final CanPrintOrderActivity activity;

    CanPrintOrderHandlerCallback(CanPrintOrderActivity canPrintOrderActivity) {
        activity = canPrintOrderActivity;
    }

    @Override
    public boolean handleMessage(Message message) {
        activity.noResultLayout.setVisibility(View.GONE);
        activity.noInternetLayout.setVisibility(View.GONE);
        switch (message.what) {
            case 2:
                activity.noInternetLayout.setVisibility(View.VISIBLE);
                break;
            case SpecLoader.MSG_SPECS_LOADED:
                activity.refreshOrders();
                break;
            default:
                if (activity.orders.size() == 0) {
                    activity.noResultLayout.setVisibility(View.VISIBLE);
                    break;
                }
                activity.updateSelection();
                activity.noResultLayout.setVisibility(View.GONE);
                break;
        }
        // Returning false does not consume the message, so Handler.handleMessage also runs for it.
        return false;
    }
}
