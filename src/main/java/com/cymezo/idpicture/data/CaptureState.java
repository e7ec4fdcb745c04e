package com.cymezo.idpicture.data;

/**
 * Single shared capture state; -1 and the empty order number mean not yet set.
 */
public enum CaptureState {

    INSTANCE;

    private String orderNo = "";

    private int orderId = -1;
    private int totalPrice = -1;

    private int priceAfterDiscount = -1;
    private int discount = -1;

    private boolean batchOrder = false;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getPriceAfterDiscount() {
        return priceAfterDiscount;
    }

    public void setPriceAfterDiscount(int priceAfterDiscount) {
        this.priceAfterDiscount = priceAfterDiscount;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public boolean isBatchOrder() {
        return batchOrder;
    }

    public void setBatchOrder(boolean batchOrder) {
        this.batchOrder = batchOrder;
    }

    public void resetState() {
        orderNo = "";
        orderId = -1;
        totalPrice = -1;
        priceAfterDiscount = -1;
        discount = -1;
        batchOrder = false;
    }

    /**
     * Invalid if any field is still at its reset value; a real value of -1 also reads as
     * invalid. The batch order flag is not checked.
     */
    public boolean isInvalid() {
        return orderNo.isEmpty()
                || orderId == -1
                || totalPrice == -1
                || priceAfterDiscount == -1
                || discount == -1;
    }
}
