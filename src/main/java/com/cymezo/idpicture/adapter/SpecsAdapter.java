package com.cymezo.idpicture.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.AppState;

import java.util.ArrayList;

/**
 * Adapter for the spec list. The item count comes from items, but labels come from
 * AppState.getSpecList(), so both lists must keep the same length and order.
 */
public class SpecsAdapter extends RecyclerView.Adapter < RecyclerView.ViewHolder > {
    private LayoutInflater inflater;
    private ArrayList < String > items;
    private Context context;
    OnItemClickListener listener;

    public SpecsAdapter ( Context context , ArrayList < String > items ) {
        this.inflater = LayoutInflater.from( context );
        this.context = context;
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick ( View v , int position );
    }

    /**
     * Inflates a spec item view and creates its holder.
     * @param viewGroup ViewGroup container for the item
     * @param viewType type of view to be inflated
     * @return the new holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup viewGroup , int viewType ) {
        View view = inflater.inflate( R.layout.specs_simple_item , viewGroup , false );
        return new SpecsHolder(view);
    }

    /**
     * Shows the item at the given position in the holder.
     * @param viewHolder The holder to populate
     * @param position Item position in the list.
     */
    @Override
    public void onBindViewHolder ( RecyclerView.ViewHolder viewHolder , int position ) {
        bindHolder(position, (SpecsHolder) viewHolder);
    }

    /**
     * Binds the holder and sets the values and listeners as per the requirement
     * @param position Item position in the list.
     * @param holder The holder to populate
     */
    private void bindHolder (int position, SpecsHolder holder) {
        // The default color is set first because a recycled holder may still have the highlight
        // color.
        holder.titleView.setTextColor( context.getResources().getColor( R.color.Text_2 ) );
        if(position == AppState.getSelectedSpecIndex())
            holder.titleView.setTextColor( context.getResources().getColor( R.color.ButtonBlue ) );

        // Throws if AppState's spec list is shorter than items or holds something other than
        // PhotoConfig.
        holder.titleView.setText( AppState.getSpecList().get(position).getLabel() );

        // With no listener set at bind time no click handler is attached, and a recycled view
        // keeps its old handler.
        if(listener != null)
            holder.itemLayout.setOnClickListener( new SpecsClickListener(this, position) );
    }

    @Override
    public int getItemCount () {
        return items.size();
    }

    public void setOnItemClickListener ( OnItemClickListener specsItemClickListener ) {
        this.listener = specsItemClickListener;
    }

    /**
    * Provide a reference to the views for each data item
    * Complex data items may need more than one view per item,
    * and you provide access to all the views for a data item in a view holder
    * */
    public class SpecsHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        LinearLayout itemLayout;

        public SpecsHolder ( View itemView ) {
            super( itemView );
            titleView = ( TextView ) itemView.findViewById( R.id.text );
            itemLayout = ( LinearLayout ) itemView.findViewById( R.id.item );
        }
    }
}
