package com.cymezo.idpicture.global;

import com.cymezo.idpicture.BuildConfig;

/**
 * Base URL of the app's REST API; every path is appended to it, so it ends with "/". Not final:
 * a test or the start may point the app at another server.
 */
public class ApiConfig {
    /**
     * Comes from the build config. A path appended to it must not start with "/".
     */
    public static String apiBaseUrl = BuildConfig.API_BASE_URL;
}
