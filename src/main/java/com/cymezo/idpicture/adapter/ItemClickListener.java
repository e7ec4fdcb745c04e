/*
 * Forwards a tap on a photo row to the adapter's OnPhotoActionListener with the row's captured
 * position. If no listener is set, the tap does nothing.
 */
package com.cymezo.idpicture.adapter;

import android.view.View;

// 订单照片项的点击事件监听器。
class ItemClickListener implements View.OnClickListener {
	final OrderPhotoAdapter adapter;
	final int position;

	ItemClickListener(OrderPhotoAdapter photoAdapter, int pos) {
		adapter = photoAdapter;
		position = pos;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onItemClick(position);
		}
	}
}
