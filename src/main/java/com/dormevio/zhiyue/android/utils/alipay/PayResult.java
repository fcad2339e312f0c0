package com.dormevio.zhiyue.android.utils.alipay;

public class PayResult {
}
