package com.cymezo.idpicture.pay;

import android.util.Log;

class AlipayParamsCallback implements com.a.a.t.b_2<org.b.i> {
    final AlipayHelper helper;

    AlipayParamsCallback(AlipayHelper helper) {
        this.helper = helper;
    }


    @Override
    public void a(org.b.i response) {
        Log.d("wtf", "getAlipayParams " + response);
        try {
            org.b.i node = response.f("alipay");
            String params = node.h("params");
            // If parsing fails, the error is only printed, so the user sees nothing and no payment
            // starts.
            new Thread(helper.new PayRunnable(params)).start();
        } catch (org.b.g e) {
            e.printStackTrace();
        }
    }
}
