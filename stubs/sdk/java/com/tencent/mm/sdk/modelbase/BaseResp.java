/*
 * Stand-in for the old WeChat SDK's BaseResp, which no registry serves: the answer WeChat hands
 * back to the app's IWXAPIEventHandler.onResp. errCode 0 is success, -2 the user cancelled.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;

    public abstract int getType();
}
