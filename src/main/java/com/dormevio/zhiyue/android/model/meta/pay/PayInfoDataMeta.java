/*
 * Carries the amounts and result of a payment, exposing order, account and pay amounts through
 * PayController.IPayInfo. It adds getters and setters for the remaining balance and the pay
 * result. Every field is a float or a String, so the object works with default Java serialization.
 */
package com.dormevio.zhiyue.android.model.meta.pay;

import com.dormevio.zhiyue.android.controller.PayController;

import java.io.Serializable;

/**
 * Setters are plain assignments with no range or consistency checks, so zero or negative amounts
 * are stored as given and nothing ties the pay amount to the order amount.
 */
public class PayInfoDataMeta implements PayController.IPayInfo, Serializable {
    float orderAmount; // 订单金额
    float accountAmount; // 帐户最多可使用余额
    float payAmount; // 支付宝实际支付金额
    float accountRemain; // 帐户剩余余额
    String payResult; // 支付状态

    @Override
    public float getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(float orderAmount) {
        this.orderAmount = orderAmount;
    }

    @Override
    public float getAccountAmount() {
        return accountAmount;
    }

    public void setAccountAmount(float accountAmount) {
        this.accountAmount = accountAmount;
    }

    public String getPayResult() {
        return payResult;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    @Override
    public float getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(float payAmount) {
        this.payAmount = payAmount;
    }

    public float getAccountRemain() {
        return accountRemain;
    }

    public void setAccountRemain(float accountRemain) {
        this.accountRemain = accountRemain;
    }

}
