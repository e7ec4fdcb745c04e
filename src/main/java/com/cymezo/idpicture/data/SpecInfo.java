package com.cymezo.idpicture.data;

/**
 * A price from GET services/...: the price in cents and the discount for sharing.
 */
public class SpecInfo {

    private int price;
    private int shareDiscount;

    /**
     * Both values are in cents, so 1500 stands for a price of 15.00.
     */
    public SpecInfo(int price, int shareDiscount) {
        this.price = price;
        this.shareDiscount = shareDiscount;
    }

    /**
     * The price in cents.
     */
    public int getPrice() {
        return price;
    }

    /**
     * The share discount in cents.
     */
    public int getDiscountAmount() {
        return shareDiscount;
    }
}
