/*
 * Reacts to a failed cancel request. It shows the message derived from the Volley error, then a
 * fixed retry prompt, and hides the loading dialog that cancelOrder showed.
 */
package com.cymezo.idpicture.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class CancelErrorListener implements Response.ErrorListener {

	CancelErrorListener(OrderPhotoAdapter photoAdapter) {
		adapter = photoAdapter;
	}

	@Override
	public void onErrorResponse(VolleyError requestError) {
		AppUtils.showToast(adapter.context, ErrorMessages.getMessage(requestError, adapter.context), true);
		AppUtils.showLongToast(adapter.context, "取消失败，请重试！");
		adapter.loadingDialog.hide();
	}

	final OrderPhotoAdapter adapter;
}
