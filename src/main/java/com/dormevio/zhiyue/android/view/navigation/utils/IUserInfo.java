/*
 * One no-argument hook for implementers to apply user information.
 */
package com.dormevio.zhiyue.android.view.navigation.utils;

public interface IUserInfo {
    void setUserInfo();
}
