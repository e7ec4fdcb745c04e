/*
 * Forwards a tap on an unpaid row's pay button to the adapter's OnPhotoActionListener with the
 * row's captured position. Nothing happens if no listener is set.
 */
package com.cymezo.idpicture.adapter;

import android.view.View;

// 订单照片项支付按钮的点击事件监听器。
class PayClickListener implements View.OnClickListener {
	final OrderPhotoAdapter adapter;
	final int position;

	PayClickListener(OrderPhotoAdapter photoAdapter, int pos) {
		adapter = photoAdapter;
		position = pos;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onPayClick(position);
		}
	}
}
