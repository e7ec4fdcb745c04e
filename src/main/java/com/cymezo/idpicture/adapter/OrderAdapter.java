/*
 * Binds printable orders to RecyclerView rows and builds each row's photo. bindHolder looks for a
 * file named by the order id in the app files directory and shows it directly if it exists.
 * Otherwise it fetches the mask through PhotoComposer, and ThumbnailCallback stores that bitmap on
 * the holder and calls loadImage. loadImage gives Fresco two requests: the cached file first, then
 * the background URL run through ImagePostprocessor, which composes the photo and saves it under
 * that cache name. Selection lives on each PhotoSpec; ToggleClickListener flips it and notifies
 * the OrderSelectionListener, and PickupClickListener opens the pickup screen.
 */
package com.cymezo.idpicture.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.OrderInfo;
import com.cymezo.idpicture.data.PhotoSpec;
import com.cymezo.idpicture.util.PhotoComposer;
import com.cymezo.idpicture.util.SpecLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for printable orders. Each row shows one PhotoSpec and reuses its fields for order data:
 * orderId is also the cache file name, specId the spec, priceText the price, quantity the count and
 * state the status.
 */
public class OrderAdapter extends RecyclerView.Adapter < RecyclerView.ViewHolder > {

	private LayoutInflater inflater;
	/**
	 * Package-private so the click listeners, callback and postprocessor can read orders by their
	 * captured position.
	 */
	ArrayList < PhotoSpec > orders;
	Context context;
	OrderSelectionListener listener;
	/**
	 * Index 0 is Accent and index 1 is Primary; the status color index from
	 * OrderInfo.getStatusInfo selects one, so it must be 0 or 1.
	 */
	private int[] colors;

	public OrderAdapter ( Context context , ArrayList < PhotoSpec > orders ) {
		this.context = context;
		this.orders = orders;
		this.inflater = LayoutInflater.from( context );
		this.colors = new int[] {
				context.getResources( )
				       .getColor( R.color.Accent ) ,
				context.getResources( )
				       .getColor( R.color.Primary )
		};
	}

	/**
	 * Notified after each selection toggle made through ToggleClickListener.
	 */
	public interface OrderSelectionListener {

		void onSelectionChanged ( );
	}

	/**
	 * Returns the number of orders.
	 *
	 * @return number of orders
	 */
	@Override
	public int getItemCount ( ) {
		return orders.size( );
	}

	@Override
	public void onBindViewHolder ( RecyclerView.ViewHolder holder , int position ) {
		// The cast holds because onCreateViewHolder only ever creates OrderHolder rows.
		bindHolder( position , ( OrderHolder ) holder );
	}

	/**
	 * Inflates an order item view and creates its holder.
	 *
	 * @param viewGroup ViewGroup container for the item
	 * @param viewType  type of view to be inflated
	 *
	 * @return the new holder
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup viewGroup , int viewType ) {
		View view = inflater.inflate( R.layout.can_print_order_item_layout , viewGroup , false );
		return new OrderHolder( view );
	}


	private void bindHolder ( int position , OrderHolder holder ) {
		PhotoSpec order = orders.get( position );
		// Same file name that loadImage requests first and that ImagePostprocessor saves the
		// composed photo under, so a photo built once is reused on later binds.
		final String path =
				context.getFilesDir( )
				       .getAbsolutePath( ) + "/" + order.getOrderId( );

		try {
			File photo = new File( path );
			// Any exception while checking the file counts as not cached, so the photo is composed
			// again rather than left blank.
			holder.cached = photo.exists( );
		} catch (Exception e) {
			e.printStackTrace( );
			holder.cached = false;
		}

		if ( holder.cached ) {
			Uri imageUri = Uri.parse( "file://" + path );
			holder.image.setImageURI( imageUri );
		} else {
			// Asynchronous path: the position is captured now, and loadImage checks it against the
			// current list size when the mask arrives.
			PhotoComposer photoComposer = new PhotoComposer( );
			ThumbnailCallback callback = new ThumbnailCallback( this , holder , position );
			photoComposer.loadImage( orders.get( position )
			                               .getPhoto( )
			                               .getMaskUrl( ) , callback );
		}

		holder.orderNumberView.setText( order.getOrderNo( ) );
		holder.nameView.setText( SpecLoader.getSpecName( order.getSpecId( ) ) );
		holder.priceView.setText( context.getString( R.string.order_yuan , String.valueOf( order.getPriceText( ) ) ) );
		holder.countView.setText( String.valueOf( order.getQuantity( ) ) );
		// statusInfo[0] is the status text and statusInfo[1] is the color index into colors.
		Object[] statusInfo = OrderInfo.getStatusInfo( order.getState( ) );
		holder.statusView.setText( statusInfo[0].toString( ) );
		// The cast assumes getStatusInfo puts an Integer at index 1; for example, a value of 1
		// gives the Primary color.
		holder.statusView.setTextColor( colors[ ( Integer ) statusInfo[1] ] );
		holder.deliveryView.setText( context.getString( R.string.pickup ) );
		// Stored on the holder so ImagePostprocessor can pass it to applyMask later, after this
		// bind has returned.
		holder.backdropId = order.getPhoto( )
		                     .getBackdropId( );
		setCheckedIcon( orders.get( position )
		                      .isSelected( ) , holder );
		// New listeners are created on each bind, so a recycled holder always reports the position
		// it currently shows.
		holder.selectLayout.setOnClickListener( new ToggleClickListener( this , position , holder ) );

		holder.itemLayout.setOnClickListener( new PickupClickListener( this , position ) );
	}

	/**
	 * Package-private so ToggleClickListener can update one row's icon without rebinding the list.
	 */
	void setCheckedIcon ( boolean selected , OrderHolder holder ) {
		if ( selected ) {
			holder.selectIcon.setImageResource( R.drawable.button_sel );
		} else {
			holder.selectIcon.setImageResource( R.drawable.circle );
		}
	}

	public void setSelectionListener ( OrderSelectionListener orderSelectionListener ) {
		this.listener = orderSelectionListener;

	}

	/**
	 * Holds the row views plus per-row state used while loading: cache flag, backdrop id and the
	 * bitmaps passed to the postprocessor.
	 */
	public class OrderHolder extends RecyclerView.ViewHolder {
		public boolean cached;
		public LinearLayout itemLayout;
		public RelativeLayout imageLayout;
		public RelativeLayout selectLayout;
		public SimpleDraweeView image;
		public TextView orderNumberView;
		public TextView nameView;
		public TextView statusView;
		public TextView priceView;
		public TextView countView;
		public TextView deliveryView;
		public ImageView selectIcon;
		public int backdropId;
		/**
		 * Set by ImagePostprocessor to the bitmap it processes.
		 */
		public Bitmap processedBitmap;
		/**
		 * Set by ThumbnailCallback before it calls loadImage, so the postprocessor has the mask
		 * when it runs.
		 */
		public Bitmap thumbnail;

		public OrderHolder ( View itemView ) {
			super( itemView );
			itemLayout = ( LinearLayout ) itemView.findViewById( R.id.Order_ll_layout );
			imageLayout = ( RelativeLayout ) itemView.findViewById( R.id.Order_rl_img );
			image = ( SimpleDraweeView ) itemView.findViewById( R.id.Order_iv_image );
			orderNumberView =
					( TextView ) itemView.findViewById( R.id.Order_tv_order_number );
			nameView = ( TextView ) itemView.findViewById( R.id.Order_tv_name );
			statusView =
					( TextView ) itemView.findViewById( R.id.OrderList_tv_orderStatus );
			priceView =
					( TextView ) itemView.findViewById( R.id.OrderList_tv_price_total );
			countView = ( TextView ) itemView.findViewById( R.id.OrderList_tv_num );
			deliveryView =
					( TextView ) itemView.findViewById( R.id.OrderList_tv_delivery );
			selectIcon = ( ImageView ) itemView.findViewById( R.id.iv_select );
			selectLayout = ( RelativeLayout ) itemView.findViewById( R.id.rl_select );
		}
	}

	/**
	 * Called from ThumbnailCallback once the mask has loaded; a position no longer inside the list
	 * is ignored.
	 */
	void loadImage ( final OrderHolder holder , final int position ) {

		if ( position < orders.size( ) ) {
			ImagePostprocessor postprocessor = new ImagePostprocessor( this , holder , position );
			Uri uri = Uri.parse( orders.get( position )
			                           .getPhoto( )
			                           .getBackUrl( ) );
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource( uri )
			                                          .setPostprocessor( postprocessor )
			                                          .setLowestPermittedRequestLevel(
					                                          ImageRequest.RequestLevel.FULL_FETCH )
			                                          .build( );
			// Fresco uses the first request whose image is available. If the cached file for the
			// order exists, the background request and its postprocessor are not run; if not, the
			// background is fetched, composed and saved under that file name.
			final ImageRequest[] requests = {
					ImageRequest.fromUri( Uri.parse( "file://" + context.getFilesDir( )
			                                                            .getAbsolutePath( ) +
					                                                 "/" + orders.get(
							                                                 position )
			                                                                             .getOrderId( ) ) ) ,
					request
			};
			PipelineDraweeController controller =
					( PipelineDraweeController ) Fresco.newDraweeControllerBuilder( )
					                                   .setFirstAvailableImageRequests( requests )
					                                   .setTapToRetryEnabled( true )
					                                   .build( );
			holder.image.setController( controller );
		}
	}
}
