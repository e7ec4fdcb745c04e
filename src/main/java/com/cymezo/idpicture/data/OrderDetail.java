package com.cymezo.idpicture.data;

import com.cymezo.idpicture.util.PriceFormatter;

/**
 * One order as the order detail screens show it, from GET orders/{id}. Amounts are kept in cents
 * and returned as yuan text ("12.50") for the screens' "yuan" strings.
 */
public class OrderDetail {

    private String userName;
    private String userAddress;
    private String userPhone;
    private String state;
    private String shippingBy;
    private String shippingNo;
    /**
     * Amounts are whole cents. Only the price getters turn them into text, so callers never see
     * the int values.
     */
    private int totalPrice;
    private int needPay;
    private int shareDiscount;
    private int couponDiscount;
    private int quantity;
    private String orderNo;

    /**
     * totalPrice is the unit price times the quantity; priceTotal is the server's "price_total",
     * the amount to pay after the share and coupon discounts. The timestamps, type, id and picture
     * are part of the order but nothing reads them.
     */
    public OrderDetail(String createdAt, String cancelledAt, String paidAt, String shippedAt,
                       String completedAt, String userName, String userAddress, String userPhone,
                       String type, String state, String shippingBy, String shippingNo,
                       int totalPrice, int priceTotal, int shareDiscount, int couponDiscount,
                       int quantity, int id, String orderNo, String backUrl, String maskUrl,
                       int specId) {
        // Only these twelve values are stored; the other constructor arguments are dropped here.
        this.userName = userName;
        this.userAddress = userAddress;
        this.userPhone = userPhone;
        this.state = state;
        this.shippingBy = shippingBy;
        this.shippingNo = shippingNo;
        this.totalPrice = totalPrice;
        // needPay takes priceTotal, so getNeedPay shows the server's amount after discounts, not
        // totalPrice.
        this.needPay = priceTotal;
        this.shareDiscount = shareDiscount;
        this.couponDiscount = couponDiscount;
        this.quantity = quantity;
        this.orderNo = orderNo;
    }

    public String getState() {
        return state;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getQuantity() {
        // Returned as the raw count, unlike the amounts.
        return quantity;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getShippingBy() {
        return shippingBy;
    }

    public String getShippingNo() {
        return shippingNo;
    }

    /**
     * Unit price times quantity, before discounts.
     */
    public String getTotalPrice() {
        return PriceFormatter.formatPrice(totalPrice);
    }

    public String getShareDiscount() {
        // The discount getters format whatever value they were given, so a zero discount still
        // yields price text rather than nothing.
        return PriceFormatter.formatPrice(shareDiscount);
    }

    public String getCouponDiscount() {
        return PriceFormatter.formatPrice(couponDiscount);
    }

    /**
     * The amount to pay after the discounts.
     */
    public String getNeedPay() {
        return PriceFormatter.formatPrice(needPay);
    }
}
