package com.cymezo.idpicture.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Carries a WeChat payment's outcome from WXPayEntryActivity to the payment screen. payType holds
 * which kind of payment was sent (1101 an order, 1102 a wallet recharge), so the screen can tell
 * the outcomes apart.
 */
public enum WxPayManager {

    /**
     * There is a single instance for the whole process, so one listener and one payType are shared
     * by every screen.
     */
    INSTANCE;

    private WxPayListener listener;
    /**
     * payType is 0 until set and is never cleared here. It keeps the last value set until it is
     * overwritten.
     */
    private int payType;

    public void setListener(WxPayListener listener) {
        this.listener = listener;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * WeChat's answer: errCode 0 is paid, -2 cancelled by the user, anything else failed.
     */
    void onPayResp(BaseResp resp) {
        // An outcome that arrives while no listener is set is lost, not kept for later.
        if (listener == null) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                listener.onPaySuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                listener.onPayCancel();
                break;
            default:
                listener.onPayError(resp.errCode, resp.errStr);
                break;
        }
    }

    public interface WxPayListener {
        void onPaySuccess();

        void onPayCancel();

        void onPayError(int code, String msg);
    }
}
