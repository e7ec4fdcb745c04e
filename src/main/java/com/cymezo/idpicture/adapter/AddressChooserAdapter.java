/*
 * Shows a list of strings in a spinner-style view. getView inflates the closed row from one layout
 * and getDropDownView inflates the dropdown row from another. Each reuses convertView when one is
 * passed and writes the string at the position into textViewName. Positions map directly to list
 * indices, and the item id is the position.
 */
package com.cymezo.idpicture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymezo.idpicture.R;

import java.util.ArrayList;

public class AddressChooserAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The caller's list is kept by reference, so changes to it appear only when the view asks the
	 * adapter again.
	 */
	private ArrayList < String > items;
	private Context context;

	public AddressChooserAdapter ( Context context , ArrayList < String > items ) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from( context );
	}

	@Override
	public int getCount ( ) {
		return items.size( );
	}

	@Override
	public Object getItem ( int position ) {
		return items.get( position );
	}

	@Override
	public long getItemId ( int position ) {
		return position;
	}

	@Override
	public View getView ( int position , View convertView , ViewGroup parent ) {
		if ( convertView == null ) {
			// attachToRoot is false because the AdapterView adds the returned row itself; parent
			// is passed only so the layout parameters resolve.
			convertView = inflater.inflate( R.layout.address_chooser_item3 , parent , false );
		}

		if ( convertView != null ) {
			TextView textView = ( TextView ) convertView.findViewById( R.id.textViewName );
			textView.setText( items.get( position ) );
		}
		return convertView;
	}

	@Override
	public View getDropDownView ( int position , View convertView , ViewGroup parent ) {

		if ( convertView == null ) {
			convertView = inflater.inflate( R.layout.address_chooser_item2 , parent , false );
		}

		if ( convertView != null ) {
			TextView textView = ( TextView ) convertView.findViewById( R.id.textViewName );
			textView.setText( items.get( position ) );
		}
		return convertView;
	}
}
