/*
 * Plain holder for a payment's amount and pay identifier; the setters store values without checks,
 * so a zero or negative amount passes through.
 */
package com.valrovan.official.vo;

/**
 * 支付结果：金额（分）与支付方式标识
 */
public class PayResult {
    private long amount;
    private String payIdentify;

    public long getAmount() {
        return amount;
    }

    public String getPayIdentify() {
        return payIdentify;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setPayIdentify(String payIdentify) {
        this.payIdentify = payIdentify;
    }
}
