package com.valrovan.sdk.vo;

/**
 * Result of a successful payment handed to the game's OnChargeListener.
 */
public class PayResult {
    // Amount paid, in the same unit as the amount passed to valroVanCharge.
    private long amount;
    // Identifier of the payment (order) given by the pay platform.
    private String payIdentify;

    public long getAmount() {
        return amount;
    }

    /**
     * Stored as given, so a zero or negative amount is not refused here.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getPayIdentify() {
        return payIdentify;
    }

    /**
     * Kept exactly as the platform gave it, so it can be matched against that platform's order.
     */
    public void setPayIdentify(String payIdentify) {
        this.payIdentify = payIdentify;
    }
}
