/*
 * Lists background colour choices in a RecyclerView, one round button with a name per row, and
 * keeps a single selected index that is shared by binding and clicks. Binding fills each button
 * with the item's colour and alternate colour, rings the selected row in the primary colour and
 * the rest in the line colour, and gives only the last row an image source. A tap on the button or
 * the row stores that row's position, redraws every row and passes the position to the listener.
 * setOnColorSelectedListener must be called before the first tap, because the click handler calls
 * the listener without a null check.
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
import com.cymezo.idpicture.data.ColorItem;
import com.cymezo.idpicture.view.CircleButton;

import java.util.ArrayList;

public class BackColorAdapter extends RecyclerView.Adapter<BackColorAdapter.ColorViewHolder> {
	private Context context;		// 上下文
	private LayoutInflater inflater;	// LayoutInflater对象

	private ArrayList<ColorItem> colors;	// 证件底色信息列表
	/**
	 * Starts at 0, so the first row shows as selected until setSelectedIndex or a tap changes it.
	 */
	private int selectedIndex = 0;	// 被选中的index

	/**
	 * Reusable two-slot buffer. On each bind, slot 0 gets the item's colour and slot 1 its
	 * alternate colour. The same array object is handed to every button.
	 */
	private int[] circleColor = new int[2];

	private OnColorSelectedListener listener;


	public BackColorAdapter(Context context, ArrayList<ColorItem> colors) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.colors = colors;
	}

	/**
	 * 设置色块被点击后的监听器
	 *
	 * @param listener
	 */
	public void setOnColorSelectedListener(OnColorSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置被选中的选项的Index
	 *
	 * @param index
	 */
	public void setSelectedIndex(int index) {
		// Redraws every row so the old ring and the new ring update in one pass. The index is not
		// range-checked, and a value outside the list rings no row.
		selectedIndex = index;
		notifyDataSetChanged();
	}
	@Override
	public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createHolder(viewGroup, viewType);
	}

	@Override
	public void onBindViewHolder(ColorViewHolder baseViewHolder, int position) {
		bindItem(baseViewHolder, position);
	}

	/**
	 * 创建底色Item的ViewHolder
	 *
	 * @param parent   RecyclerView
	 * @param viewType View的类型
	 * @return ColorViewHolder
	 */
	public ColorViewHolder createHolder(ViewGroup parent, int viewType) {
		// 实例化View并生成ViewHolder
		View v = inflater
				.inflate(R.layout.activity_picture_edit_back_color_item, parent, false);
		ColorViewHolder holder = new ColorViewHolder(v);

		// 为各组件赋值
		holder.itemLayout = (LinearLayout) v.findViewById(R.id.PEB_item_ll_main);
		holder.colorButton = (CircleButton) v
				.findViewById(R.id.PEB_item_ib_backColor);
		holder.nameText = (TextView) v.findViewById(R.id.PEB_item_tv_color_name);

		return holder;
	}

	/**
	 * 将底色信息显示在Item中
	 *
	 * @param holder   ColorViewHolder
	 * @param position item的Index
	 */
	public void bindItem(ColorViewHolder holder, int position) {
		// 传入底色数值并设置颜色选项
		holder.colorButton.setInSrc(0);

		// The image source is reset to 0 just before this because holders are recycled. A holder
		// that showed the last row's image would otherwise keep it at another position.
		circleColor[0] = colors.get(position).getColor();
		circleColor[1] = colors.get(position).getAltColor();
		holder.colorButton.setInCircleColor(circleColor);

		// 如果是被选中的item则绘制外框
		if (selectedIndex == position) {
			// A row counts as selected only when its position equals selectedIndex, and every
			// other row gets the line colour.
			holder.colorButton.setOutCircleColor(context.getResources().getColor(
					R.color.Primary));
		} else {
			holder.colorButton.setOutCircleColor(context.getResources().getColor(
					R.color.line_color));
		}

		// 判断是否是最后一个Item，如果是则设置图片选项
		if (position == getItemCount() - 1) {
			// Only the final position gets this image. For example, with 5 colours only position 4
			// shows it.
			holder.colorButton.setInSrc(R.drawable.button_original);
		}
		holder.nameText.setText(colors.get(position).getName());

		// 设置监听器
		holder.colorButton.setOnClickListener(new ColorClickListener(position));
		// Both the button and the whole row get a listener for the same position, so a tap on
		// either one selects the item.
		holder.itemLayout.setOnClickListener(new ColorClickListener(position));
	}
	@Override
	public int getItemCount() {
		return colors.size();
	}

	/**
	 * 色块按钮被点击后的监听器
	 */
	public class ColorClickListener implements View.OnClickListener {
		/**
		 * The position is fixed when the row is bound. Rebinding the row creates a new listener.
		 */
		private int position;

		public ColorClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 设置被选中的index
			selectedIndex = position;
			// The redraw runs before the callback, so the new ring is already requested when the
			// listener reacts.
			notifyDataSetChanged();
			listener.onColorSelected(position);
		}
	}

	/**
	 * 底色选项的ViewHolder
	 */
	public class ColorViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout itemLayout;	// 整个Item的布局
		public CircleButton colorButton;	// 底色按钮
		public TextView nameText;	// 底色名称

		public ColorViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * 底色按钮被点击后的监听器
	 */
	public interface OnColorSelectedListener {
		/**
		 * 当底色被选中后会调用此方法
		 *
		 * @param position 色块的Index
		 */
		void onColorSelected(int position);
	}
}
