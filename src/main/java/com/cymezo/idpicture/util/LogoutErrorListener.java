/*
 * Shows the ErrorMessages text for a failed BalanceQuery request in a long toast, then dismisses
 * the query's progress dialog.
 */
package com.cymezo.idpicture.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LogoutErrorListener implements Response.ErrorListener {
	final BalanceQuery mQuery;

	LogoutErrorListener(final BalanceQuery pQuery) {
		mQuery = pQuery;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		AppUtils.showLongToast(mQuery.context,
				ErrorMessages.getMessage(error, mQuery.context));
		mQuery.progressDialog.dismiss();
	}

}
