package com.cymezo.idpicture.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a REST URL: base URL + resource, then "/segment" for each appended path segment, then
 * "?key=value&key2=value2" for the query parameters. Segments and values are URL-encoded (UTF-8).
 */
public class UrlBuilder {

    private final StringBuilder path;
    private final StringBuilder query = new StringBuilder();

    /**
     * baseUrl is expected to end with "/" (ApiConfig's base URL does), so the resource follows it
     * directly.
     */
    public UrlBuilder(String baseUrl, String resource) {
        path = new StringBuilder(baseUrl).append(resource);
    }

    public UrlBuilder appendPath(Object segment) {
        // URLEncoder uses form encoding and turns a space into "+", which a path would read as a
        // literal plus. A real "+" was already encoded as %2B, so "a b+c" becomes "a%20b%2Bc".
        path.append('/').append(encode(String.valueOf(segment)).replace("+", "%20"));
        return this;
    }

    /**
     * Strings, numbers and booleans are written with String.valueOf, so true gives "true" and an
     * empty string gives "key=".
     */
    public UrlBuilder addParam(String key, Object value) {
        // The first parameter opens with '?' and later ones with '&'. Spaces in query values stay
        // "+".
        query.append(query.length() == 0 ? '?' : '&')
                .append(encode(key))
                .append('=')
                .append(encode(String.valueOf(value)));
        return this;
    }

    public String build() {
        // The query always follows the path, so segments appended after parameters still come
        // before the "?".
        return path.toString() + query.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
