/*
 * Acts on the messages from WebInfoLoadTask: 29 and 31 show their error text and hide loading,
 * while 30 loads the URL into the web view.
 */
package com.cymezo.idpicture.activity;

import android.os.Handler;
import android.os.Message;

class WebInfoMessageHandler implements Handler.Callback {

    final WebInfoActivity activity;

    WebInfoMessageHandler(WebInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 31:
                activity.showOtherErrorMessage();
                activity.hideLoading();
                break;
            case 29:
                activity.showPageNotFoundMessage();
                activity.hideLoading();
                break;
            case 30:
                // Unlike the two error cases, this case does not hide loading; the method returns
                // false, so the Handler's own handling also runs.
                activity.webView.loadUrl(activity.url);
                break;
        }
        return false;
    }
}
