package com.cymezo.idpicture.global;

/**
 * Keys of the values kept in the default SharedPreferences.
 */
public class AppConstants {
    /**
     * These names are stored on the device. Renaming one loses the value saved under the old name.
     */
    public static final String KEY_TOKEN = "token";
    public static final String KEY_UUID = "uuid";

    // delivery contact and the address shown on the delivery screen
    public static final String KEY_NAME = "name";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_CITY_CODE = "city_code";
    public static final String KEY_SHOW_PROVINCE = "show_province";
    public static final String KEY_SHOW_CITY = "show_city";
    public static final String KEY_SHOW_COUNTY = "show_county";
    public static final String KEY_SHOW_ADDRESS = "show_address";

    // spinner positions (long) and street of the address input screen
    public static final String KEY_PROVINCE = "province";
    /**
     * The spinner positions are stored as long, so reading them with getInt throws
     * ClassCastException.
     */
    public static final String KEY_CITY = "city";
    public static final String KEY_COUNTY = "county";
    public static final String KEY_ADDRESS = "address";
}
