package com.cymezo.idpicture.wxapi;

import com.cymezo.idpicture.util.ThirdPartyLogin;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat opens this activity with the answer to a sign-in request; the answer goes to
 * ThirdPartyLogin and the activity closes. Receiving the answer works as in the payment entry.
 */
public class WXEntryActivity extends WXPayEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        // Only sign-in answers go to ThirdPartyLogin. This override replaces the payment handling,
        // so any other answer arriving here only closes the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            ThirdPartyLogin.LoginManager.onWechatResp(resp);
        }
        finish();
    }
}
