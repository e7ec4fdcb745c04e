/*
 * Stand-in for the QQ SDK's UiError (com.tencent.tauth), which no registry serves: what
 * IUiListener.onError receives.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
}
