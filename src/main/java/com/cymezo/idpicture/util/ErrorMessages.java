package com.cymezo.idpicture.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Turns a Volley error into the message the user sees in a toast.
 */
public class ErrorMessages {

    /**
     * No connection and timeouts get their own text. A reply with an error status shows the
     * server's "detail" message when the body carries one (error bodies look like
     * {"detail": "..."}), otherwise a text for the status.
     */
    public static String getMessage(VolleyError error, Context context) {
        if (error instanceof TimeoutError) {
            return "网络连接超时，请稍后重试";
        }
        // In Volley, NoConnectionError is a NetworkError, so a missing connection also ends here.
        if (error instanceof NetworkError) {
            return context.getString(R.string.no_internet);
        }
        if (error instanceof ParseError) {
            return "服务器返回的数据有误，请稍后重试";
        }
        NetworkResponse response = error.networkResponse;
        if (response == null) {
            return context.getString(R.string.error_please_retry);
        }
        // A server detail takes precedence over the type and status texts below, even for
        // AuthFailureError.
        String detail = readDetail(response);
        if (detail != null) {
            return detail;
        }
        if (error instanceof AuthFailureError) {
            return "身份验证失败，请重新打开应用";
        }
        if (response.statusCode == 404) {
            return "请求的内容不存在";
        }
        // For example, a 503 reply with no detail shows the server error text including 503.
        if (response.statusCode >= 500) {
            return "服务器错误（" + response.statusCode + "），请稍后重试";
        }
        return "请求失败（" + response.statusCode + "），请稍后重试";
    }

    /**
     * The "detail" field of a JSON error body, or null when the body is empty, not JSON or has no
     * such field.
     */
    private static String readDetail(NetworkResponse response) {
        if (response.data == null || response.data.length == 0) {
            return null;
        }
        try {
            // The body is read as UTF-8 whatever charset the reply declares.
            JSONObject body = new JSONObject(new String(response.data, "UTF-8"));
            // optString gives an empty string for a missing key, so an empty detail also counts as
            // no detail.
            String detail = body.optString("detail");
            return detail.isEmpty() ? null : detail;
        } catch (JSONException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
