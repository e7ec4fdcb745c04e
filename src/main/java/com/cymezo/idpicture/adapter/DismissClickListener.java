/*
 * Closes the cancel confirmation dialog when its dismiss button is tapped, leaving the order
 * unchanged.
 */
package com.cymezo.idpicture.adapter;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final OrderPhotoAdapter adapter;

	DismissClickListener(OrderPhotoAdapter photoAdapter) {
		adapter = photoAdapter;
	}

	@Override
	public void onClick(View v) {
		adapter.cancelDialog.dismiss();
	}
}
