/*
 * Stand-in for the old WeChat SDK's ConstantsAPI (com.tencent.mm.sdk), which no registry serves
 * (Central's opensdk uses another package). Command types as in the real SDK.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_PAY_BY_WX = 5;
}
