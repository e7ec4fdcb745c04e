/*
 * Sends a JSON object request for a BalanceQuery with the caller's HTTP method. Its only header is
 * Authorization, set to "Token " plus the value stored under KEY_TOKEN in the query's preferences.
 * That value is read each time headers are built, so a token saved after construction is still
 * used.
 */
package com.cymezo.idpicture.util;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymezo.idpicture.global.AppConstants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class TokenDeleteRequest extends JsonObjectRequest {
	final BalanceQuery mQuery;

	TokenDeleteRequest(final BalanceQuery pQuery, int method, String url,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		mQuery = pQuery;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(
				"Authorization",
				"Token "
						+ mQuery.preferences.getString(AppConstants.KEY_TOKEN,
								""));
		return headers;
	}
}
