/*
 * Stand-in for the QQ (Tencent open) SDK listener of sign-in and share results.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
