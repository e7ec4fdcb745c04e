/*
 * Binds a list of PhotoSpec orders to RecyclerView rows. Each row shows the order number, spec
 * name, price, quantity, a status label coloured from two theme colours, the delivery type and an
 * order image. The image comes from a composed file cached under the order id when one exists;
 * otherwise ThumbnailLoader builds it asynchronously with a PhotoViewLoader callback. Rows whose
 * status allows it show a toggle that flips the order's enabled flag through SelectClickListener
 * and notifies the OnSelectionChangedListener. setHeaderVisible decides whether row 0 also shows
 * the notice bar.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.OrderInfo;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.data.PhotoSpec;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.util.SpecLoader;
import com.cymezo.idpicture.view.MarqueeTextView;

import java.io.File;
import java.util.ArrayList;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Read only while binding, so a change shows only after row 0 is rebound.
	 */
	private boolean showHeader;
	/**
	 * Package-visible for the click listeners, which cast it to BaseActivity to start activities.
	 */
	Context context;
	private LayoutInflater inflater;
	/**
	 * Index 0 holds the Accent colour and index 1 the Primary colour; the status info's second
	 * element picks one.
	 */
	private int[] colors;
	/**
	 * Holds the caller's list itself, not a copy: SelectClickListener flips entries' enabled flags
	 * in place, and getItemCount reads its size directly.
	 */
	ArrayList<PhotoSpec> orders;
	/**
	 * May be null; SelectClickListener checks for null before calling it.
	 */
	OnSelectionChangedListener selectionListener;

	public OrderListAdapter(Context context, ArrayList<PhotoSpec> orders) {
		this.context = context;
		this.orders = orders;
		inflater = LayoutInflater.from(context);
		colors = new int[]{context.getResources().getColor(R.color.Accent),
				context.getResources().getColor(R.color.Primary)};
	}

	@Override
	public int getItemCount() {
		return orders.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// onCreateViewHolder only ever creates OrderViewHolder, so this cast always holds.
		bindOrder(position, (OrderViewHolder) viewHolder);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = inflater.inflate(R.layout.order_item_layout, viewGroup, false);
		return new OrderViewHolder(view);
	}

	/**
	 * Holders are recycled, so the header, select layout and notice bar each get their visibility
	 * set explicitly here rather than relying on the previous order's state.
	 */
	private void bindOrder(int position, OrderViewHolder holder) {
		//头部通告栏
		if (position == 0 && showHeader) {
			holder.orderHead.setVisibility(View.VISIBLE);
			holder.orderHead.setOnClickListener(new NoticeClickListener(this));
		} else {
			holder.orderHead.setVisibility(View.GONE);
		}


		PhotoSpec info = orders.get(position);
		// The placeholder is set first so a recycled row never keeps another order's image.
		// Cancelled orders keep only this placeholder.
		holder.orderImage.setImageURI(Uri.parse("res:/" + R.drawable.pic_holder));
		if (!info.getState().equals("cancelled")) {
			// The cache file is named after getOrderId(), the same value passed as "id" when a row
			// opens its detail screen.
			String path = context.getFilesDir().getAbsolutePath()
				+ "/" + info.getOrderId();
			try {
				File file = new File(path);
				// Any exception while checking the file counts as not cached, so the image is
				// rebuilt instead.
				holder.imageExists = file.exists();
			} catch (Exception e) {
				e.printStackTrace();
				holder.imageExists = false;
			}

			if (holder.imageExists) {
				Uri imageUri = Uri.parse("file://" + path);

				// 显示用户照片
				holder.orderImage.setImageURI(imageUri);
			} else {
				// 加载原来的照片样式
				loadOrderImage(holder, position);
			}
		}

		// Hidden by default and shown again below only when the status allows selection.
		holder.selectLayout.setVisibility(View.GONE);
		holder.orderNumberView.setText(info.getOrderNo());
		holder.nameView.setText(SpecLoader.getSpecName(info.getSpecId()));
		holder.priceView.setText(context.getString(R.string.order_yuan,
				String.valueOf(info.getPriceText())));
		holder.numView.setText(String.valueOf(info.getQuantity()));

		// The array is read by position: [0] is the label, [1] an Integer index into colors, [2] a
		// Boolean that hides the selection toggle when true, and [3] a Boolean that shows the
		// notice bar. Other element types would make the casts below throw.
		Object[] statusInfo = OrderInfo.getStatusInfo(info.getState());
		holder.statusView.setText(statusInfo[0].toString());
		holder.statusView.setTextColor(colors[(int) statusInfo[1]]);

		if (!(boolean) statusInfo[2]) {
			holder.selectLayout.setVisibility(View.VISIBLE);
			updateSelectIcon(orders.get(position).isEnabled(), holder);
			// The listener captures this holder and position, so a toggle redraws the icon on the
			// holder it was bound with.
			holder.selectLayout.setOnClickListener(new SelectClickListener(this, position, holder));
		}

		if ((boolean) statusInfo[3]) {
			holder.noticeView.setVisibility(View.VISIBLE);
		} else {
			holder.noticeView.setVisibility(View.GONE);
		}
		// Other delivery type values fall to default and set neither text, leaving whatever the
		// holder showed before.
		switch (info.getDeliveryType()) {
			case PhotoSpec.TYPE_SHIPPING:
				holder.noticeView.setText(context.getString(R.string.watch_express_info));
				holder.deliveryView.setText(context.getString(R.string.express));
				break;
			case PhotoSpec.TYPE_PICKUP:
				holder.noticeView.setText(context.getString(R.string.watch_pickup_info));
				holder.deliveryView.setText(context.getString(R.string.pickup));
				break;
			case PhotoSpec.TYPE_DIY:
				holder.noticeView.setText(context.getString(R.string.watch_diy_info));
				holder.deliveryView.setText(context.getString(R.string.diy));
				break;
			default:
				break;
		}

		holder.backdropId = info.getPhoto().getBackdropId();

		// A new listener is created on each bind so it captures the current position.
		holder.itemLayout.setOnClickListener(new OrderDetailClickListener(this, position));
	}

	/**
	 * Package-visible so SelectClickListener can redraw the icon right after a toggle without
	 * rebinding the row.
	 */
	void updateSelectIcon(boolean selected, OrderViewHolder holder) {
		if (selected) {
			holder.selectIcon.setImageResource(R.drawable.button_sel);
		} else {
			holder.selectIcon.setImageResource(R.drawable.circle);
		}
	}

	public void setSelectionListener(OnSelectionChangedListener listener) {
		selectionListener = listener;
	}

	/**
	 * 根据背景编号加载照片模版
	 */
	private void loadOrderImage(OrderViewHolder holder, int position) {
		// The order's spec id must be in AppState's spec map; a missing entry leaves productSpec
		// null, and the size lookups below then throw.
		PhotoConfig productSpec =
				AppState.getSpecMap().get(orders.get(position).getSpecId());
		String text = orders.get(position).getExtraInfo();

		// Caption space is reserved only for non-empty extra info, so empty text gives textSpace
		// 0. getExtraInfo must not return null here.
		int width = productSpec.getWidthPx(),
				height = productSpec.getHeightPx(),
				textSpace = text.isEmpty() ? 0 : productSpec.getCaptionHeight();
		String url = orders.get(position).getPhoto().getMaskUrl();
		ThumbnailLoader.LoadCallback callback = new PhotoViewLoader(
				this, holder, width, height, textSpace, productSpec, text, position
		);
		// The mask image is fetched at the spec's pixel size and handed to the callback.
		ThumbnailLoader loader = new ThumbnailLoader(context, url)
				.setSize(width, height).setCallback(callback);
		loader.start();
	}

	/**
	 * Looks up the row's views once per inflated layout. imageExists and backdropId are rewritten
	 * on every bind.
	 */
	public class OrderViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout itemLayout, imageLayout, selectLayout;
		public TextView nameView, numView, deliveryView, orderNumberView, priceView, statusView;
		public MarqueeTextView noticeView;
		public LinearLayout orderHead;
		public SimpleDraweeView orderImage;
		public ImageView selectIcon;
		public boolean imageExists;
		public Bitmap thumbnail, overlay;
		public int backdropId;

		public OrderViewHolder(View v) {
			super(v);
			itemLayout = (RelativeLayout) v.findViewById(R.id.Order_ll_layout);
			orderHead = (LinearLayout)v.findViewById(R.id.order_head);
			imageLayout = (RelativeLayout) v.findViewById(R.id.Order_rl_img);
			orderImage = (SimpleDraweeView) v.findViewById(R.id.Order_iv_image);
			orderNumberView = (TextView) v.findViewById(R.id.Order_tv_order_number);
			nameView = (TextView) v.findViewById(R.id.Order_tv_name);
			statusView = (TextView) v.findViewById(R.id.OrderList_tv_orderStatus);
			priceView = (TextView) v.findViewById(R.id.OrderList_tv_price_total);
			numView = (TextView) v.findViewById(R.id.OrderList_tv_num);
			deliveryView = (TextView) v.findViewById(R.id.OrderList_tv_delivery);
			noticeView = (MarqueeTextView) v.findViewById(R.id.Order_tv_stupid_blue_region);
			selectLayout = (RelativeLayout) v.findViewById(R.id.rl_select);
			selectIcon = (ImageView) v.findViewById(R.id.iv_select);
		}

	}

	/**
	 * Called with no arguments after each toggle, so the listener has to read the enabled flags
	 * from the order list itself.
	 */
	public interface OnSelectionChangedListener {
		void onCheckChanged();
	}

	/**
	 * Does not notify RecyclerView; the caller must trigger a rebind for row 0 to change.
	 */
	public void setHeaderVisible(boolean visible) {
		showHeader = visible;
	}
}
