package com.cymezo.idpicture.data;

/**
 * An entry of "my photos": an order's picture with its spec, order number, date and whether it
 * is paid.
 */
public class PhotoOrder {

    private PhotoInfo photo;
    private String name;
    private String orderNumber;
    private String time;
    private boolean paid;
    private int id;
    private int specId;

    /**
     * The ID card number printed under the photo, "" for none.
     */
    private String caption = "";

    /**
     * specName is the spec's name and postDate the order's date text as received. The caption
     * stays "" until withIdCardNumber sets it.
     */
    public PhotoOrder(PhotoInfo photo, String specName, String orderNo, String postDate,
                      boolean paid, int id, int specId) {
        this.photo = photo;
        this.name = specName;
        this.orderNumber = orderNo;
        this.time = postDate;
        this.paid = paid;
        this.id = id;
        this.specId = specId;
    }

    /**
     * Sets the caption on this same order and returns it, so the call can follow the constructor.
     * A null value is stored as is.
     */
    public PhotoOrder withIdCardNumber(String idCardNumber) {
        this.caption = idCardNumber;
        return this;
    }

    public PhotoInfo getPhoto() {
        return photo;
    }

    /**
     * The spec's name.
     */
    public String getName() {
        return name;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getTime() {
        return time;
    }

    public boolean isPaid() {
        return paid;
    }

    /**
     * The order's id on the server.
     */
    public int getId() {
        return id;
    }

    public int getSpecId() {
        return specId;
    }

    public String getCaption() {
        return caption;
    }
}
