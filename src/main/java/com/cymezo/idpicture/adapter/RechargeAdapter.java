/*
 * Shows one button per recharge amount in a RecyclerView. Each bound button gets a
 * RechargeClickListener holding its position. On click, the listener rebinds the whole list, then
 * reports the position to the RechargeItemListener, or logs a warning when none is set. The button
 * text is the amount formatted by PriceFormatter, with false as its second argument, inside the
 * order_yuan string.
 */
package com.cymezo.idpicture.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.PriceFormatter;

import java.util.ArrayList;

public class RechargeAdapter extends RecyclerView.Adapter < RechargeAdapter.ButtonHolder > {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Amounts are kept as integers and formatted only when bound; the list is the caller's own,
	 * not a copy.
	 */
	private ArrayList < Integer > prices;
	private RechargeItemListener listener;

	public RechargeAdapter (Context context, ArrayList < Integer > prices) {
		this.context = context;
		this.inflater = LayoutInflater.from( context );
		this.prices = prices;
	}

	public void setOnItemClickListener ( RechargeItemListener listener ) {
		this.listener = listener;
	}

	@Override
	public int getItemCount ( ) {
		return prices.size( );
	}

	/**
	 * Inflates a recharge item view and creates its holder.
	 *
	 * @param parent   ViewGroup container for the item
	 * @param viewType type of view to be inflated
	 *
	 * @return the new holder
	 */
	@Override
	public ButtonHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {
		View view = inflater.inflate( R.layout.activity_recharge_item, parent, false );
		ButtonHolder viewHolder = new ButtonHolder( view );
		viewHolder.button = ( Button ) view.findViewById( R.id.btn_money );
		return viewHolder;
	}

	@Override
	public void onBindViewHolder ( ButtonHolder holder, int position ) {
		holder.button.setText( context.getResources( )
		                              .getString( R.string.order_yuan,
		                                          PriceFormatter.formatPrice( prices.get( position ),
		                                                                      false ) ) );
		// A fresh listener per bind keeps a recycled holder tied to the position it now shows.
		holder.button.setOnClickListener( new RechargeClickListener( position ) );
	}

	class ButtonHolder extends RecyclerView.ViewHolder {

		public Button button;

		public ButtonHolder ( View itemView ) {
			super( itemView );
		}
	}

	class RechargeClickListener implements View.OnClickListener {

		private int position;

		public RechargeClickListener ( int position ) {
			this.position = position;
		}

		@Override
		public void onClick ( View view ) {
			// Every row rebinds before the listener runs, so any state the listener changes shows
			// on the next layout.
			notifyDataSetChanged( );
			if ( listener != null ) {
				listener.onItemClick( position );
			} else {
				DebugLog.logWarn( "Error , forget set itemClickListener()" );
			}
		}
	}

	public interface RechargeItemListener {

		/**
		 * position indexes the prices list given to the constructor.
		 */
		void onItemClick ( int position );
	}

}
