/*
 * One line of an order: order number and id, spec id, state, quantity, price, photo and delivery
 * type are fixed at construction, plus a mutable selected flag, enabled flag, remark and extra
 * info. Price is held as an int and turned into text by PriceFormatter.
 */
package com.cymezo.idpicture.data;

import com.cymezo.idpicture.util.PriceFormatter;

public class PhotoSpec {

    /**
     * Values meant for deliveryType; the constructor stores whatever int it is given without
     * checking it against these three.
     */
    public static final int TYPE_SHIPPING = 100;
    public static final int TYPE_PICKUP = 200;
    public static final int TYPE_DIY = 300;

    private String orderNo;
    private int orderId;
    private int specId;
    private String state;
    private int quantity;

    private int price;
    private PhotoInfo photo;
    private int deliveryType;

    private String extraInfo;

    // NOTES ABOUT THE PHOTO
    private String remark = "";

    // whether the spec is selected
    private boolean selected;

    // whether the spec is enabled
    private boolean enabled;

    /**
     * Returns this so it can be chained on the constructor; extraInfo is null until set.
     */
    public PhotoSpec setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public PhotoSpec(String orderNo, int orderId, int specId, String state, int quantity,
                     int price, PhotoInfo photo, int deliveryType) {
        this.orderNo = orderNo;
        this.orderId = orderId;
        this.specId = specId;
        this.state = state;
        this.quantity = quantity;
        this.price = price;
        this.photo = photo;
        this.deliveryType = deliveryType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getSpecId() {
        return specId;
    }

    public String getState() {
        return state;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * The price is rendered through the price formatter.
     */
    public String getPriceText() {
        return PriceFormatter.formatPrice(price);
    }

    public int getPrice() {
        return price;
    }

    public PhotoInfo getPhoto() {
        return photo;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    /**
     * Both selected and enabled start false, so a new spec is unselected and disabled until set.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * remark starts as an empty string rather than null.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
