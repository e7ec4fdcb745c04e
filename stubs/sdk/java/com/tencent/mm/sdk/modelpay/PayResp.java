/*
 * Stand-in for the old WeChat SDK's PayResp, which no registry serves: the payment answer that
 * reaches the app's wxapi.WXPayEntryActivity through IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
