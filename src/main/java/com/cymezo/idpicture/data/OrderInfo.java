package com.cymezo.idpicture.data;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.MyApplication;

import java.util.ArrayList;

/**
 * Order details kept in one shared static instance that callers can read or replace.
 */
public class OrderInfo {

    // basic order info
    private int quantity;
    private ArrayList<Integer> selectedIds;
    private String title;
    private boolean paid;

    // misc
    private String address;
    private String phone;
    private String email;
    private int discount;
    private String code;
    private String remark;
    private String note;
    private int level;
    private String tag;

    // extra information
    private String extra;

    public int getQuantity() {
        return quantity;
    }

    public ArrayList<Integer> getSelectedIds() {
        return selectedIds;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public int getDiscount() {
        return discount;
    }

    public String getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }

    public static OrderInfo getInstance() {
        return instance;
    }

    public static void setInstance(OrderInfo instance) {
        OrderInfo.instance = instance;
    }

    /**
     * Built on class load, so getInstance never returns null unless setInstance is given null.
     */
    private static OrderInfo instance = new OrderInfo();

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSelectedIds(ArrayList<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    // clears the basic order fields, keeping contact details
    public void clearBasics() {
        quantity = 0;
        selectedIds = null;
        title = null;
        paid = false;
        discount = 0;
        // Code and remark become empty strings, while selectedIds and title become null.
        code = "";
        remark = "";
    }

    /**
     * A cleared order has level -1 and empty strings, but selectedIds and title are null, so
     * readers must check both.
     */
    public void reset() {
        quantity = 0;
        selectedIds = null;
        title = null;
        paid = false;
        discount = 0;
        code = "";
        remark = "";
        note = "";
        address = "";
        phone = "";
        email = "";
        level = -1;
        tag = "";
    }

    /**
     * Every new order starts in the reset state, not with Java defaults.
     */
    public OrderInfo() {
        reset();
    }


    // returns status in UI form
    public static Object[] getStatusInfo(String statusCode) {
        Object[] result = new Object[4];
        // A null statusCode throws NullPointerException in a string switch; unknown codes fall to
        // the default label.
        switch (statusCode) {
            case "created":
                result[0] = MyApplication.getAppContext().getString(R.string.order_status_created);
                // Only "created" puts 0 and false in slots 1 and 2.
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
