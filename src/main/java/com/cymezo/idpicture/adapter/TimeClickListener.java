/*
 * Marks a time row as chosen by storing its position and displayed text on the TimePickAdapter. It
 * then rebinds every row, so only this row shows the selected style.
 */
package com.cymezo.idpicture.adapter;

import android.view.View;

class TimeClickListener implements View.OnClickListener {

	final TimePickAdapter adapter;
	final int position;
	final TimePickAdapter.TimeHolder holder;

	TimeClickListener ( TimePickAdapter adapter , int position , TimePickAdapter.TimeHolder holder ) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick ( View view ) {
		adapter.selectedPosition = position;
		adapter.selectedTime = String.valueOf( holder.timeView.getText( ) );
		adapter.notifyDataSetChanged( );
	}
}
