package com.cymezo.idpicture.util;

import com.android.volley.Response;

import org.json.JSONObject;

class SuccessJsonListener implements Response.Listener<JSONObject> {
	final BalanceQuery mQuery;

	SuccessJsonListener(final BalanceQuery pQuery) {
		mQuery = pQuery;
	}

	@Override
	public void onResponse(JSONObject json) {
		DebugLog.logDebug(json.toString());
		if (mQuery.listener != null) {
			// A successful reply is passed to the listener through onQueryResult with code 1 and the raw
			// JSON.
			mQuery.listener.onQueryResult(1, json.toString());
		}
		// Dismissed whether or not a listener is set.
		mQuery.progressDialog.dismiss();
	}
}
