package com.cymezo.idpicture.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.orientation.ResultCallback;

import java.util.ArrayList;

/**
 * Adapter for the hot search list. A click hands the tapped string to the ResultCallback, not its
 * position.
 */
public class HotSearchAdapter extends RecyclerView.Adapter < HotSearchAdapter.HotSearchHolder > {

	private LayoutInflater inflater;
	private ArrayList < String > items;
	private ResultCallback listener = null;

	public HotSearchAdapter ( Context context , ArrayList < String > hotSearchs ) {
		this.items = hotSearchs;
		this.inflater = LayoutInflater.from( context );
	}

	class HotSearchClickListener implements View.OnClickListener {
		int position;

		public HotSearchClickListener ( int position ) {
			this.position = position;
		}

		@Override
		public void onClick ( View v ) {
			if ( listener != null ) {
				// The string is read from the list at click time, so a list changed without a
				// notify can return a different item or throw.
				listener.onResult( items.get( position ) );
			}
		}
	}

	@Override
	public int getItemCount ( ) {
		return items.size( );
	}

	public void setOnItemClickListener ( ResultCallback listener ) {
		this.listener = listener;
	}

	/**
	 * Inflates a search item view and creates its holder.
	 *
	 * @param viewGroup ViewGroup container for the item
	 * @param viewType  type of view to be inflated
	 * @return the new holder
	 */
	@Override
	public HotSearchHolder onCreateViewHolder ( ViewGroup viewGroup , int viewType ) {
		View v = inflater.inflate( R.layout.search_hot_item_layout , viewGroup , false );
		HotSearchHolder viewHolder = new HotSearchHolder( v );
		viewHolder.textView = ( TextView ) v.findViewById( R.id.textView );
		return viewHolder;
	}

	/**
	 * Shows the item at the given position in the holder and sets its click listener.
	 *
	 * @param viewHolder The holder to populate
	 * @param position   Item position in the list.
	 */
	@Override
	public void onBindViewHolder ( HotSearchHolder viewHolder , int position ) {
		viewHolder.textView.setText( items.get(position) );
		// The listener is replaced on every bind so recycled views carry their current position.
		viewHolder.textView.setOnClickListener( new HotSearchClickListener( position ) );
	}

	public class HotSearchHolder extends RecyclerView.ViewHolder {
		public TextView textView;

		public HotSearchHolder ( View itemView ) {
			super( itemView );
		}
	}
}
