package com.cymezo.idpicture;

final public class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_TIME = "2016-05-19T13:47Z";
    public static final String FLAVOR = "camcap";
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cymezo.idpicture";
    public static final String VERSION_NAME = "3.13.4";
    public static final int VERSION_CODE = 3130400;
    public static final String API_BASE_URL = "http://api.idphoto.example/v1/";
}
