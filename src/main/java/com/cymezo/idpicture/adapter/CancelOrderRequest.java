/*
 * Volley JSON request that OrderPhotoAdapter.cancelOrder sends to cancel an order. It differs from
 * a plain JsonObjectRequest only in its headers, which carry the stored login token.
 */
package com.cymezo.idpicture.adapter;

import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymezo.idpicture.global.AppConstants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class CancelOrderRequest extends JsonObjectRequest {

	CancelOrderRequest(OrderPhotoAdapter photoAdapter,
							  int method,
							  String url,
							  JSONObject jsonObject,
							  Response.Listener<JSONObject> sCallback,
							  Response.ErrorListener errorListener,
							  SharedPreferences preferences) {
		super(method, url, jsonObject, sCallback, errorListener);
		adapter = photoAdapter;
		this.preferences = preferences;
	}

	// 请求头中带上登录令牌
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A fresh map is built on each call, so the request sends only the Authorization header.
		Map<String, String> headers = new HashMap<>();
		// The token is read from preferences whenever Volley asks for headers, so the request uses
		// the value stored at send time, not at construction.
		headers.put("Authorization", "Token " +
				preferences.getString(AppConstants.KEY_TOKEN, ""));
		return headers;
	}

	final OrderPhotoAdapter adapter;
	final SharedPreferences preferences;
}
