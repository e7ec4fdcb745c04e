/*
 * Screen-wide drop-down popup that shows hot search terms in a three-column grid. The constructor
 * inflates the view, sets the popup width from the display width, lets the popup work alongside
 * the soft keyboard, and binds a HotSearchAdapter over the given list. setItemListener passes item
 * clicks through to the adapter, and toggle opens or closes the popup under an anchor view.
 */
package com.cymezo.idpicture.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.HotSearchAdapter;
import com.cymezo.idpicture.layout.AutoHeightGridLayoutManager;
import com.cymezo.idpicture.orientation.ResultCallback;

import java.util.ArrayList;

public class HotSearchPopup extends PopupWindow {
    private HotSearchAdapter adapter;
    public HotSearchPopup(final Context context, ArrayList<String> hotsearchData) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_hot_popupwindow, null);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        setContentView(view);
        this.setWidth(width);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // INPUT_METHOD_NEEDED keeps the keyboard usable while the popup is open, and ADJUST_RESIZE
        // lets the window shrink when the keyboard appears.
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.update();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.search_recyclerView);
        AutoHeightGridLayoutManager gridLayoutManager = new AutoHeightGridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new HotSearchAdapter(context, hotsearchData);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null listener is ignored, which leaves any earlier listener on the adapter in place.
     */
    public void setItemListener(ResultCallback listener){
        if(listener != null){
            adapter.setOnItemClickListener(listener);
        }
    }
    /**
     * Shows the popup below the anchor when it is hidden, and dismisses it when it is showing.
     */
    public void toggle(View view){
       if (!isShowing()){
           this.showAsDropDown(view);
       }else {
           this.dismiss();
       }
    }
}
