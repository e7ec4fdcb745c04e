package com.cymezo.idpicture.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A pickup station (or self-service print kiosk) from GET pickup_stations. Opening times come
 * from the server as "HH:mm:ss".
 */
public class PickupStation {

    private int id;
    private String phone;
    private String address;
    private String name;
    private String openFrom;
    private String openUntil;
    /**
     * Metres from the current location, -1 when unknown, so check the sign before showing it.
     */
    private double distance;
    private int processWindowHours;

    /**
     * distance is in metres from the current location, -1 when unknown; processWindowHours is -1
     * when the station gives none. The division and the coordinates are not kept: the division
     * is the city the list was fetched for, and the coordinates only serve the distance.
     */
    public PickupStation(int id, String phone, String divisionCode, String address, String name,
                         float longitude, float latitude, String openFrom, String openUntil,
                         double distance, int processWindowHours) {
        this.id = id;
        this.phone = phone;
        this.address = address;
        this.name = name;
        this.openFrom = openFrom;
        this.openUntil = openUntil;
        this.distance = distance;
        this.processWindowHours = processWindowHours;
    }

    /**
     * "HH:mm:ss" from the server to "HH:mm"; text in another form is returned unchanged.
     */
    public static String formatTime(String time) {
        try {
            // A new format is made on each call because SimpleDateFormat is not thread-safe.
            // Example: "09:30:00" gives "09:30".
            return new SimpleDateFormat("HH:mm", Locale.getDefault())
                    .format(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).parse(time));
        } catch (ParseException e) {
            // Text that does not start as "HH:mm:ss" is shown as it came rather than failing the
            // whole list.
            e.printStackTrace();
            return time;
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Hours the station needs before an order can be picked up, -1 when it gives none.
     */
    public int getProcessWindowHours() {
        return processWindowHours;
    }

    /**
     * Opening hours as shown in the station list, for example "09:00~18:00".
     */
    public String getWorkTime() {
        // Each end is formatted on its own. An end that does not parse stays as it came:
        // "09:00:00" and "late" give "09:00~late".
        return formatTime(openFrom) + "~" + formatTime(openUntil);
    }

    /**
     * Opening time as "HH:mm"; the station screen appends ":00" to store it as "HH:mm:ss".
     */
    public String getStartHour() {
        return formatTime(openFrom);
    }

    /**
     * Closing time as "HH:mm"; the station screen appends ":00" to store it as "HH:mm:ss".
     */
    public String getEndHour() {
        return formatTime(openUntil);
    }
}
