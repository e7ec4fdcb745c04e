/*
 * Stand-in for the QQ SDK's IUiListener (com.tencent.tauth), which no registry serves: how
 * Tencent's calls report back.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
