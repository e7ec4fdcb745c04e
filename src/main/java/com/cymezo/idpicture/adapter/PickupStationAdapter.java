/*
 * Shows pickup stations in a RecyclerView with at most one selected row, marked by a check icon.
 * Each row shows the station's name, address, phone, working time and a distance label. The
 * distance label is derived from metres using the three thresholds. Selection changes in two ways.
 * StationClickListener, created per row, writes selectedIndex and notifies the listener.
 * selectStation looks a station up by id and does not notify the listener. Both ways redraw every
 * row.
 */
package com.cymezo.idpicture.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.PickupStation;
import com.cymezo.idpicture.global.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PickupStationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the distance thresholds in metres for the label. Below NEAR a range label is
     * shown, below MID whole metres, up to FAR kilometres to one decimal, and beyond FAR a capped
     * label.
     */
    public static final int NEAR_DISTANCE_M = 500;
    public static final int MID_DISTANCE_M = 1000;
    public static final int FAR_DISTANCE_M = 8000;

    /**
     * -1 means no row is selected. The field is package-visible so StationClickListener can set
     * it.
     */
    int selectedIndex = -1;    // 被选中的item的位置

    private LayoutInflater inflater;    // LayoutInflater对象
    private ArrayList<PickupStation> stations;  // 网点信息列表

    /**
     * May stay null. StationClickListener checks for null before calling it.
     */
    OnStationSelectedListener listener; // 网点被选中后的监听器

    public PickupStationAdapter(Context context, ArrayList<PickupStation> stations) {
        inflater = LayoutInflater.from(context);
        this.stations = stations;
    }

    /**
     * 设置网点被选中后的监听器
     *
     * @param listener
     */
    public void setOnStationSelectedListener(OnStationSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    /**
     * 将信息显示在Item中
     *
     * @param position item的位置
     * @param holder   StationViewHolder
     */
    private void bindItem(int position, StationViewHolder holder) {
        // onBindViewHolder 被调用时，设置各列表项的内容

        // 设置选项标记的显示状态
        holder.checkIcon.setImageResource(R.drawable.circle);
        // The plain circle is set first because holders are recycled. Only the selected position
        // swaps in the check image.
        if (selectedIndex == position) {
            holder.checkIcon.setImageResource(R.drawable.button_sel);
        }

        // 设置网点被选中后的监听器
        holder.itemLayout.setOnClickListener(new StationClickListener(this, position));

        // 显示选项内容
        holder.nameText.setText(stations.get(position).getName());

        String distance;
        double dist = stations.get(position).getDistance();
        // -1 marks an unknown distance and shows the localized unknown-distance text.
        if (dist == -1) {
            distance = MyApplication.getAppContext().getString(R.string.unknown_distance);
        } else if (dist < NEAR_DISTANCE_M) {
            // Anything from 0 up to 499.99 m shows the fixed "<500m".
            distance = "<500m";
        } else {
            if (dist < MID_DISTANCE_M) {
                // The int cast truncates, so 750.9 m shows "750m". Exactly 1000 m falls to the
                // next branch.
                distance = (int) stations.get(position).getDistance() + "m";
            } else if (dist <= FAR_DISTANCE_M) {
                DecimalFormat nf = new DecimalFormat("######0.0");
                // Metres become km with one decimal. 2360 m gives "2.4km", and exactly 8000 m
                // gives "8.0km".
                distance = nf.format(stations.get(position).getDistance() / 1000) + "km";
            } else {
                // 距离大于8KM，不显示具体数字
                distance = ">8km";
            }
        }

        holder.distanceText.setText(distance);
        holder.addressText.setText(stations.get(position).getAddress());
        holder.phoneText.setText(stations.get(position).getPhone());
        holder.workTimeText.setText(stations.get(position).getWorkTime());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.pickup_station_item, parent,
                false);
        return new StationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {
        bindItem(position, (StationViewHolder) baseViewHolder);
    }

    /**
     * 网点选项的ViewHolder
     */
    public class StationViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;    // 子项布局
        ImageView checkIcon;    // 对号图标
        TextView nameText;  // 网点名称
        TextView distanceText;  // 距离
        TextView addressText;   // 地址
        TextView phoneText; // 联系电话
        TextView workTimeText;  // 工作时间

        public StationViewHolder(View v) {
            super(v);

            itemLayout = (LinearLayout) v.findViewById(R.id.ll_item);
            checkIcon = (ImageView) v.findViewById(R.id.iv_check);
            nameText = (TextView) v.findViewById(R.id.tv_pickup_station_name);
            distanceText = (TextView) v
                    .findViewById(R.id.tv_pickup_station_distance);
            addressText = (TextView) v
                    .findViewById(R.id.tv_pickup_station_address);
            phoneText = (TextView) v.findViewById(R.id.tv_pickup_station_phone);
            workTimeText = (TextView) v
                    .findViewById(R.id.tv_pickup_station_work_time);
        }
    }

    /**
     * 网点被选中后的监听器
     */
    public interface OnStationSelectedListener {
        /**
         * 当网点被选中后会调用此方法
         *
         * @param position 被选中的网点的位置
         */
        void onStationSelected(int position);
    }

    /**
     * 设置被选中的网点
     *
     * @param stationId 被选中的网点的ID
     */
    public void selectStation(int stationId) {
        // An id that matches nothing clears the selection, and the list is redrawn either way.
        selectedIndex = -1;
        // The loop does not stop at the first match, so with duplicate ids the last matching row
        // is selected.
        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).getId() == stationId) {
                selectedIndex = i;
            }
        }
        notifyDataSetChanged();
    }
}
