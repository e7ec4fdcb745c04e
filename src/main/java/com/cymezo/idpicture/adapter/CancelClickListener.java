/*
 * Handles a tap on a row's cancel button by having the adapter build the confirmation dialog for
 * this row's position, then showing that dialog.
 */
package com.cymezo.idpicture.adapter;

import android.view.View;

import com.cymezo.idpicture.R;

class CancelClickListener implements View.OnClickListener {
	final OrderPhotoAdapter adapter;
	final int position;

	CancelClickListener(OrderPhotoAdapter photoAdapter, int pos) {
		adapter = photoAdapter;
		position = pos;
	}

	@Override
	public void onClick(View v) {
		adapter.showCancelDialog(adapter.context.getString(R.string.cancel_order_dialog_title),
				adapter.context.getString(android.R.string.ok),
				adapter.context.getString(android.R.string.cancel), position);
		// This must follow showCancelDialog, which replaces cancelDialog with a new dialog on
		// every call.
		adapter.cancelDialog.show();
	}
}
