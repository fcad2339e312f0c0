/*
 * Declares an empty public class that has no fields and no methods.
 */
package com.dormevio.zhiyue.android.utils.alipay;

public class alipay {
}
