/*
 * Lists the five flows that can request an SMS verification code.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

public enum SmsType {

    /**
     * 注册验证码
     */
    REGISTE,
    /**
     * 绑定验证码
     */
    BIND,
    /**
     * 重置密码验证码
     */
    RESET,
    /**
     * 手机登录验证码
     */
    LOGIN,
    /**
     * 修改绑定验证码
     */
    CHANGEBIND
}
