/*
 * Handles the dialog's confirm button by looking up the order id of the photo at the captured
 * position and passing both to cancelOrder.
 */
package com.cymezo.idpicture.adapter;

import android.view.View;

class ConfirmCancelClickListener implements View.OnClickListener {
	final OrderPhotoAdapter adapter;
	final int position;

	ConfirmCancelClickListener(OrderPhotoAdapter photoAdapter, int pos) {
		adapter = photoAdapter;
		position = pos;
	}

	@Override
	public void onClick(View v) {
		adapter.cancelOrder(adapter.photos.get(position).getId(), position);
	}
}
