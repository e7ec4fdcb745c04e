/*
 * Mutable record of the order being built (spec, selected ids, coupon, contact and delivery
 * details, image paths), with one shared static instance that screens read and replace. The
 * constructor calls reset, so every new instance starts with empty strings, stationId -1, zero
 * counts and a null list and coupon. clearBasics clears only the order-specific part, while reset
 * clears everything except extra. getStatusInfo is a static lookup that turns a server status code
 * into a label and three display values.
 */
package com.cymezo.idpicture.data;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.MyApplication;

import java.util.ArrayList;

public class OrderInfo {

    // basic order info
    private int specId;
    private ArrayList<Integer> selectedIds;
    private String couponCode;
    private boolean shared;

    // misc
    private String userName;
    private String userAddress;
    private String userPhone;
    private int packageCount;
    private String backImagePath;
    private String maskImagePath;
    private String divisionCode;
    private int stationId;
    private String pickupTime;

    // extra information
    private String extra;

    public int getSpecId() {
        return specId;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up here.
     */
    public ArrayList<Integer> getSelectedIds() {
        return selectedIds;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public boolean isShared() {
        return shared;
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

    public int getPackageCount() {
        return packageCount;
    }

    public String getBackImagePath() {
        return backImagePath;
    }

    public String getMaskImagePath() {
        return maskImagePath;
    }

    /**
     * Returns the shared order that screens fill step by step; it is null only if setInstance was
     * given null.
     */
    public static OrderInfo getInstance() {
        return instance;
    }

    public static void setInstance(OrderInfo instance) {
        OrderInfo.instance = instance;
    }

    /**
     * Replaced whole by setInstance; holders of the old reference keep seeing the old object.
     */
    private static OrderInfo instance = new OrderInfo();

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public void setSelectedIds(ArrayList<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setPackageCount(int packageCount) {
        this.packageCount = packageCount;
    }

    public void setBackImagePath(String backImagePath) {
        this.backImagePath = backImagePath;
    }

    public void setMaskImagePath(String maskImagePath) {
        this.maskImagePath = maskImagePath;
    }

    public String getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    // clears the basic order fields, keeping contact details
    public void clearBasics() {
        // Besides the contact details, divisionCode, stationId, pickupTime and extra also survive
        // this call.
        specId = 0;
        selectedIds = null;
        couponCode = null;
        shared = false;
        packageCount = 0;
        // The image paths become empty strings, while selectedIds and couponCode become null.
        backImagePath = "";
        maskImagePath = "";
    }

    /**
     * A cleared order has stationId -1 and empty strings, but selectedIds and couponCode are null, so
     * readers must check both.
     */
    public void reset() {
        // extra is not touched here, so it survives both reset and clearBasics and is null on a
        // new instance.
        specId = 0;
        selectedIds = null;
        couponCode = null;
        shared = false;
        packageCount = 0;
        backImagePath = "";
        maskImagePath = "";
        divisionCode = "";
        userName = "";
        userAddress = "";
        userPhone = "";
        stationId = -1;
        pickupTime = "";
    }

    /**
     * Calling reset here gives new instances the same cleared state that reset produces later.
     */
    public OrderInfo() {
        reset();
    }


    // returns status in UI form
    public static Object[] getStatusInfo(String statusCode) {
        // Slot 0 holds the localized label String, slot 1 an Integer (0 or 1) and slots 2 and 3
        // Booleans; callers must cast each slot.
        Object[] result = new Object[4];
        switch (statusCode) {
            case "created":
                result[0] = MyApplication.getAppContext().getString(R.string.order_status_created);
                result[1] = 0;
                result[2] = false;
                result[3] = false;
                break;
            case "todo":
                result[0] = MyApplication.getAppContext().getString(R.string.order_status_todo);
                result[1] = 1;
                result[2] = true;
                result[3] = true;
                break;
            case "paid":
                result[0] = MyApplication.getAppContext().getString(R.string.order_status_paid);
                result[1] = 1;
                result[2] = true;
                result[3] = true;
                break;
            case "shipped":
                result[0] = MyApplication.getAppContext().getString(R.string.order_status_shipped);
                result[1] = 1;
                result[2] = true;
                result[3] = true;
                break;
            case "completed":
                result[0] = MyApplication.getAppContext().getString(R.string.order_status_completed);
                result[1] = 1;
                result[2] = true;
                result[3] = false;
                break;
            case "refunded":
                result[0] = MyApplication.getAppContext().getString(R.string.order_status_refunded);
                result[1] = 1;
                result[2] = true;
                result[3] = false;
                break;
            case "cancelled":
                result[0] = MyApplication.getAppContext().getString(R.string.order_status_cancelled);
                result[1] = 1;
                result[2] = true;
                result[3] = false;
                break;
            // Unknown codes get the default label with the same values as completed, so a new
            // server status still yields a full result.
            default:
                result[0] = MyApplication.getAppContext().getString(R.string.order_status_default);
                result[1] = 1;
                result[2] = true;
                result[3] = false;
                break;
        }
        return result;
    }


}
