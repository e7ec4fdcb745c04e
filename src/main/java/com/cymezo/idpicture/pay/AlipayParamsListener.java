package com.cymezo.idpicture.pay;

import android.util.Log;

import com.cymezo.idpicture.data.Selection;
import com.cymezo.idpicture.util.AppUtils;

class AlipayParamsListener implements com.a.a.t.b_2<org.b.i> {
    final AlipayHelper helper;

    AlipayParamsListener(AlipayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(org.b.i response) {
        try {
            Log.d("wtf", "getAlipayParams " + response);
            // A missing "alipay", "params" or "order_id" key throws here, and the user is shown a
            // retry error.
            org.b.i node = response.f("alipay");
            String params = node.h("params");
            int orderId = response.d("order_id");
            // The current Selection is set before the payment thread starts, so it is in place
            // when the result arrives.
            Selection.setCurrent(new Selection(params, orderId));
            new Thread(helper.new PayRunnable(params)).start();
        } catch (org.b.g e) {
            e.printStackTrace();
            AppUtils.showRetryError(helper.activity);
        }
    }
}
