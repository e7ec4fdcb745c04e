/*
 * Applies a successful cancel to the list. It removes the photo at the captured position, updates
 * RecyclerView, posts a message to the adapter's handler and closes both dialogs.
 */
package com.cymezo.idpicture.adapter;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class CancelSuccessListener implements Response.Listener<JSONObject> {

	CancelSuccessListener(OrderPhotoAdapter photoAdapter, int pos) {
		adapter = photoAdapter;
		position = pos;
	}

	@Override
	public void onResponse(JSONObject jsonObject) {
		Log.e("wtf", "取消成功");
		adapter.photos.remove(position);
		adapter.notifyItemRemoved(position);
		// Rows from the removed index onward are rebound so that their click listeners capture
		// their new, shifted positions.
		adapter.notifyItemRangeChanged(position,adapter.photos.size());
		adapter.handler.obtainMessage(4).sendToTarget();
		adapter.cancelDialog.dismiss();
		adapter.loadingDialog.hide();
	}

	final OrderPhotoAdapter adapter;
	final int position;
}
