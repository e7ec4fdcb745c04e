/*
 * Runs on the thread of the AlipayHelper handler. For message 101 it parses the SDK result string
 * with AlipayResult, logs the status code and records it as a breadcrumb, then passes it to
 * AlipayHelper.handleResult.
 */
package com.cymezo.idpicture.pay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cymezo.idpicture.util.AppUtils;

class PayResultCallback implements Handler.Callback {
    final AlipayHelper helper;

    PayResultCallback(AlipayHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 101:
                String resultStr = (String) message.obj;
                Log.e("value", resultStr);
                AlipayResult payResult = new AlipayResult(resultStr, helper.activity);
                payResult.parse();
                String resultCode = payResult.getResultStatus();
                Log.e("result", resultCode);
                AppUtils.sendBreadcrumb("alipay result code: " + resultCode);
                helper.handleResult(resultCode);
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run too. The Handler built in
        // AlipayHelper does nothing there.
        return false;
    }
}
