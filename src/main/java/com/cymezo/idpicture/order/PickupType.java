package com.cymezo.idpicture.order;

import com.cymezo.idpicture.global.AppState;

import java.util.HashMap;

/**
 * The station chosen on the station screen, one per delivery mode: DIY_INSTANCE for
 * self-service print kiosks, PICKUP_INSTANCE for pickup stations. Delivery selection reads it back
 * after the station screen closes.
 */
public enum PickupType {

    /**
     * Each constant holds mutable state for the whole process, so each mode has one chosen station
     * at a time.
     */
    DIY_INSTANCE,
    PICKUP_INSTANCE;

    private String province;
    private String city;
    /**
     * -1 means no station is chosen, and isEmpty relies on this.
     */
    private int stationId = -1;
    private String stationName;
    private String address;
    private String phone;
    private String startTime;
    private String endTime;
    /**
     * -1 means the station gives no buffer.
     */
    private int bufferHours = -1;

    /**
     * Forgets the chosen station, for a new order.
     */
    public void refresh() {
        // Resets every field to the values a fresh constant starts with.
        province = null;
        city = null;
        stationId = -1;
        stationName = null;
        address = null;
        phone = null;
        startTime = null;
        endTime = null;
        bufferHours = -1;
    }

    /**
     * True while no station is chosen.
     */
    public boolean isEmpty() {
        return stationId == -1;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The division code of the chosen city, from the divisions loaded for this mode (province
     * name to city name to code).
     */
    public String getCityCode() {
        HashMap<String, HashMap<String, String>> divisions =
                this == DIY_INSTANCE ? AppState.getDiyDivisions() : AppState.getPickupDivisions();
        // Throws NullPointerException when this mode's divisions are not set or the province is
        // not among them. An unknown city gives null.
        return divisions.get(province).get(city);
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public String getName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Opening time, "HH:mm:ss".
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        // Expected as "HH:mm:ss". The station screen appends ":00" to the "HH:mm" from
        // PickupStation.
        this.startTime = startTime;
    }

    /**
     * Closing time, "HH:mm:ss".
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Hours the station needs before a pickup, -1 when it gives none.
     */
    public int getBufferHours() {
        return bufferHours;
    }

    public void setBufferHours(int bufferHours) {
        this.bufferHours = bufferHours;
    }
}
