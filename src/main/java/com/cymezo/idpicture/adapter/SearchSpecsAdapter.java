package com.cymezo.idpicture.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.activity.SpecsSearchActivity;

import java.util.ArrayList;

/**
 * Adapter for spec search results. When SpecsSearchActivity.hasMoreResults() is true, the last
 * item is a footer; otherwise there is no footer.
 */
public class SearchSpecsAdapter extends RecyclerView.Adapter < RecyclerView.ViewHolder > {
    private LayoutInflater inflater;
    private ArrayList < String > items;
    private Context context;
    SearchSpecsListener listener;

    public SearchSpecsAdapter ( Context context , ArrayList < String > items ) {
        this.inflater = LayoutInflater.from( context );
        this.context = context;
        this.items = items;
    }

    public interface SearchSpecsListener {
        void onItemClick ( View v , int position );
        void onFooterClick ( View v );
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
        return new SearchSpecsHolder(view);
    }

    /**
     * Shows the item at the given position in the holder.
     * @param viewHolder The holder to populate
     * @param position Item position in the list.
     */
    @Override
    public void onBindViewHolder ( RecyclerView.ViewHolder viewHolder , int position ) {
        bindHolder(position, (SearchSpecsHolder) viewHolder);
    }

    /**
     * Binds the holder and sets the values and listeners as per the requirement
     * @param position Item position in the list.
     * @param holder The holder to populate
     */
    private void bindHolder (int position, SearchSpecsHolder holder) {
        // The color is reset because recycled holders may still carry the footer color.
        holder.titleView.setTextColor( context.getResources().getColor( R.color.Text_2 ) );
        holder.titleView.setText( items.get(position) );

        // Example: with 5 items and the flag true, positions 0 to 3 are results and 4 is the
        // footer. With the flag false, all 5 are results.
        if(position < (SpecsSearchActivity.hasMoreResults() ? items.size() - 1 : items.size())) {
            if(listener != null)
                holder.itemLayout.setOnClickListener( new SearchSpecsClickListener(this, position) );
        } else {
            holder.titleView.setTextColor( context.getResources().getColor( R.color.Primary ) );
            if(listener != null)
                holder.itemLayout.setOnClickListener( new FooterClickListener(this) );
        }
    }

    @Override
    public int getItemCount () {
        return items.size();
    }

    public void setOnItemClickListener ( SearchSpecsListener searchSpecsListener ) {
        this.listener = searchSpecsListener;
    }

    /**
    * Provide a reference to the views for each data item
    * Complex data items may need more than one view per item,
    * and you provide access to all the views for a data item in a view holder
    * */
    public class SearchSpecsHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        LinearLayout itemLayout;

        public SearchSpecsHolder ( View itemView ) {
            super( itemView );
            titleView = ( TextView ) itemView.findViewById( R.id.text );
            itemLayout = ( LinearLayout ) itemView.findViewById( R.id.item );
        }
    }
}
