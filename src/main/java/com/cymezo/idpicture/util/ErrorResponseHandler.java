/*
 * Handles a failed BalanceQuery request. An HTTP 404 with a listener set calls onNeedLogin. Any
 * other status, a 404 without a listener, or an error with no network response shows a long toast
 * with the ErrorMessages text. The progress dialog is then dismissed.
 */
package com.cymezo.idpicture.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorResponseHandler implements Response.ErrorListener {
	final BalanceQuery mQuery;

	ErrorResponseHandler(final BalanceQuery pQuery) {
		mQuery = pQuery;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		NetworkResponse response = error.networkResponse;
		if (response != null) {
			int statusCode = error.networkResponse.statusCode;
			if (statusCode == 404 && mQuery.listener != null) {
				mQuery.listener.onNeedLogin();
			} else {
				AppUtils.showLongToast(mQuery.context,
						ErrorMessages.getMessage(error, mQuery.context));
			}
		} else {
			AppUtils.showLongToast(mQuery.context,
					ErrorMessages.getMessage(error, mQuery.context));
		}
		mQuery.progressDialog.dismiss();

	}

}
