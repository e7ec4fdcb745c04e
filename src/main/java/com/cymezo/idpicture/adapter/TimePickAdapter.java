/*
 * Offers the 24 hours of a day as "HH:00" slots, and only hours from minTime to maxTime inclusive
 * can be picked. Labels and enabled flags are built once in the constructor. TimeClickListener
 * sets selectedPosition and selectedTime and calls notifyDataSetChanged, and bindHolder redraws
 * every row from these. getSelectedTime returns null until a slot has been clicked.
 */
package com.cymezo.idpicture.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.idpicture.R;

import java.util.ArrayList;

public class TimePickAdapter extends RecyclerView.Adapter < RecyclerView.ViewHolder > {
	public static final int HOURS_PER_DAY = 24;

	private LayoutInflater inflater;
	private final ArrayList < String > times;
	private final ArrayList < Boolean > enabled;
	/**
	 * -1 matches no row, so nothing is drawn as selected at first.
	 */
	int selectedPosition = -1;
	String selectedTime;
	private final Context context;

	public TimePickAdapter ( Context context , int minTime , int maxTime ) {
		this.inflater = LayoutInflater.from( context );
		this.context = context;
		times = new ArrayList <>( );
		enabled = new ArrayList <>( );

		for ( int i = 0; i < HOURS_PER_DAY; i++ ) {
			// Pads one-digit hours: 9 gives "09:00", while 13 gives "13:00".
			if ( i < 10 ) {
				times.add( "0" + i + ":00" );
			} else {
				times.add( i + ":00" );
			}
			// Both bounds are inclusive: minTime 9 and maxTime 18 enable 09:00 to 18:00, ten
			// slots. If minTime is greater than maxTime, no slot is enabled.
			enabled.add( ( i >= minTime ) && ( i <= maxTime ) );
		}
	}

	@Override
	public int getItemCount ( ) {
		return times.size( );
	}

	private void bindHolder ( int position , TimeHolder holder ) {
		// Every style is first reset to the disabled look, because a recycled holder may still
		// carry the style of another row.
		holder.timeView.setTextColor( context.getResources( )
		                                     .getColor( R.color.line_color ) );
		// Disabled rows are made unclickable here, which also blocks any listener a recycled view
		// kept from an enabled row.
		holder.itemLayout.setClickable( false );
		holder.timeView.getPaint( )
		      .setFakeBoldText( false );
		holder.timeView.setBackgroundResource( 0 );
		if ( enabled.get( position ) ) {
			holder.timeView.setTextColor( context.getResources( )
			                                     .getColor( R.color.Text_1 ) );
			holder.itemLayout.setClickable( true );
			holder.timeView.getPaint( )
			      .setFakeBoldText( true );
			holder.itemLayout.setOnClickListener( new TimeClickListener( this , position , holder ) );
		}
		// Applied after the enabled styling so the selected background and white text win over it.
		if ( selectedPosition == position ) {
			holder.timeView.setBackgroundResource( R.drawable.circle_blue );
			holder.timeView.setTextColor( context.getResources( )
			                                     .getColor( R.color.White ) );
		}
		holder.timeView.setText( times.get( position ) );
	}

	/**
	 * Inflates a time item view and creates its holder.
	 *
	 * @param viewGroup ViewGroup container for the item
	 * @param viewType  type of view to be inflated
	 *
	 * @return the new holder
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup viewGroup , int viewType ) {
		View view = inflater.inflate( R.layout.time_pick_item , viewGroup , false );
		return new TimeHolder( view );
	}

	@Override
	public void onBindViewHolder ( RecyclerView.ViewHolder viewHolder , int position ) {
		bindHolder( position , ( TimeHolder ) viewHolder );
	}

	public String getSelectedTime ( ) {
		return selectedTime;
	}


	public class TimeHolder extends RecyclerView.ViewHolder {
		TextView timeView;
		LinearLayout itemLayout;

		public TimeHolder ( View itemView ) {
			super( itemView );
			timeView = ( TextView ) itemView.findViewById( R.id.time );
			itemLayout = ( LinearLayout ) itemView.findViewById( R.id.item );
		}
	}
}
