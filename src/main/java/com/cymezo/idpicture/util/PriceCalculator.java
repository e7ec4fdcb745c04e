package com.cymezo.idpicture.util;

import com.cymezo.idpicture.data.DiscountManager;
import com.cymezo.idpicture.data.PhotoSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * Totals of the orders selected for batch payment, by delivery type: 100 shipping, 200 pickup and
 * 300 self-service printing (PhotoSpec.getDeliveryType()), using each order's amount due
 * (PhotoSpec.getPrice()). Each type is discounted with its table from DiscountManager, the way
 * the server prices a batch: the row with the largest count not above the number of orders of
 * that type gives the percentage to pay; with no such row the type pays in full. A type's price is
 * the amount its discount takes off, as the favorable-details sheet lists it.
 */
public class PriceCalculator {

    private int totalPrice;
    private int discountPrice;

    private int type1Count, type2Count, type3Count;
    private int type1Total, type2Total, type3Total;
    private int type1Price, type2Price, type3Price;

    /**
     * add only accumulates, so reset must come before a new selection is added.
     */
    public void reset() {
        totalPrice = 0;
        discountPrice = 0;
        type1Count = type2Count = type3Count = 0;
        type1Total = type2Total = type3Total = 0;
        type1Price = type2Price = type3Price = 0;
    }

    public void add(PhotoSpec order) {
        int price = order.getPrice();
        totalPrice += price;
        // A delivery type other than the three still counts in totalPrice but in no type, so it
        // gets no discount and adds nothing to discountPrice.
        switch (order.getDeliveryType()) {
            case PhotoSpec.TYPE_SHIPPING:
                type1Count++;
                type1Total += price;
                break;
            case PhotoSpec.TYPE_PICKUP:
                type2Count++;
                type2Total += price;
                break;
            case PhotoSpec.TYPE_DIY:
                type3Count++;
                type3Total += price;
                break;
        }
    }

    /**
     * Applies the discount tables to the orders added since the last reset.
     */
    public void calculate() {
        // The getters keep their old values until this runs after the last add.
        type1Price = type1Total - discount(type1Total, type1Count, DiscountManager.INSTANCE.getShippingDiscounts());
        type2Price = type2Total - discount(type2Total, type2Count, DiscountManager.INSTANCE.getPickupDiscounts());
        type3Price = type3Total - discount(type3Total, type3Count, DiscountManager.INSTANCE.getDiyDiscounts());
        discountPrice = type1Price + type2Price + type3Price;
    }

    /**
     * Returns the amount to pay. With table {2: 90, 5: 80}, 3 orders totalling 1000 use row 2 and
     * pay 900, so the type price is 100. With 1 order no row fits and the full 1000 is paid,
     * giving a price of 0.
     */
    private static int discount(int total, int count, HashMap<Integer, Integer> table) {
        int bestCount = 0;
        int percent = 100;
        for (Map.Entry<Integer, Integer> row : table.entrySet()) {
            // The largest fitting key wins, so HashMap order does not matter. Keys of 0 or below
            // never win because bestCount starts at 0.
            if (row.getKey() <= count && row.getKey() > bestCount) {
                bestCount = row.getKey();
                percent = row.getValue();
            }
        }
        // Rounds half up, so 999 at 90% pays 899 (899.1).
        return Math.round(total * percent / 100f);
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    /**
     * The amount the discounts take off the total, the sum of the three type prices.
     */
    public int getDiscountPrice() {
        return discountPrice;
    }

    public int getType1Count() {
        return type1Count;
    }

    public int getType1Price() {
        return type1Price;
    }

    public int getType2Count() {
        return type2Count;
    }

    public int getType2Price() {
        return type2Price;
    }

    public int getType3Count() {
        return type3Count;
    }

    public int getType3Price() {
        return type3Price;
    }
}
