/*
 * Logs a BalanceQuery's JSON reply. When its "cancelled" field is true and a listener is set, it
 * reports onLogoutSuccess. A missing field is only printed, and the progress dialog is dismissed
 * afterwards.
 */
package com.cymezo.idpicture.util;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class CancelAwareJsonListener implements Response.Listener<JSONObject> {
	final BalanceQuery mQuery;

	CancelAwareJsonListener(final BalanceQuery pQuery) {
		mQuery = pQuery;
	}

	@Override
	public void onResponse(JSONObject json) {
		DebugLog.logDebug(json.toString());
		try {
			boolean isCancel = json.getBoolean("cancelled");

			if (isCancel && mQuery.listener != null) {
				mQuery.listener.onLogoutSuccess();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mQuery.progressDialog.dismiss();
	}
}
