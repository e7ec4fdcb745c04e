package com.cymezo.idpicture.adapter;

import android.content.SharedPreferences;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

class CancelOrderRequest extends com.a.a.a.s {

	CancelOrderRequest(OrderPhotoAdapter photoAdapter,
							  int method,
							  String url,
							  org.b.i jsonObject,
							  com.a.a.t.b_2<org.b.i> sCallback,
							  com.a.a.t.a_2 errorListener,
							  SharedPreferences preferences) {
		// The method value 2 is the PUT passed in by cancelOrder.
		super(method, url, jsonObject, sCallback, errorListener);
		adapter = photoAdapter;
		this.preferences = preferences;
	}

	// 请求头中带上登录令牌
	@Override
	public Map<String, String> n() throws com.a.a.a_2 {
		Map<String, String> headers = new HashMap<>();
		headers.put("Authorization", "Token " +
				preferences.getString(AppConstants.KEY_TOKEN, ""));
		return headers;
	}

	final OrderPhotoAdapter adapter;
	final SharedPreferences preferences;
}
