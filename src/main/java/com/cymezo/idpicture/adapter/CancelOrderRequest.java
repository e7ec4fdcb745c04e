package com.cymezo.idpicture.adapter;

import android.content.SharedPreferences;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

class CancelOrderRequest extends com.android.volley.toolbox.JsonObjectRequest {

	CancelOrderRequest(OrderPhotoAdapter photoAdapter,
							  int method,
							  String url,
							  org.json.JSONObject jsonObject,
							  com.android.volley.Response.Listener<org.json.JSONObject> sCallback,
							  com.android.volley.Response.ErrorListener errorListener,
							  SharedPreferences preferences) {
		// The method value 2 is the PUT passed in by cancelOrder.
		super(method, url, jsonObject, sCallback, errorListener);
		adapter = photoAdapter;
		this.preferences = preferences;
	}

	// 请求头中带上登录令牌
	@Override
	public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
		Map<String, String> headers = new HashMap<>();
		headers.put("Authorization", "Token " +
				preferences.getString(AppConstants.KEY_TOKEN, ""));
		return headers;
	}

	final OrderPhotoAdapter adapter;
	final SharedPreferences preferences;
}
