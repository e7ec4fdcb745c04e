/*
 * Stand-in for the old WeChat SDK's BaseReq, which no registry serves: a request sent to WeChat
 * through IWXAPI.sendReq; getType() tells which command it is (ConstantsAPI).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
