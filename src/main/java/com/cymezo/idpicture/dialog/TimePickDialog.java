/*
 * Dialog for choosing a pickup time on a given date from a four-column grid of slots built by
 * TimePickAdapter over rangeStart to rangeEnd. Views are created in onCreate. Confirm joins the
 * date with the adapter's selected slot, converts the result with SpecLoader.toIsoDateTime, stores
 * it, notifies TimePickListener and closes. Confirm with nothing selected shows a long toast and
 * keeps the dialog open, and cancel simply closes. The callback carries no value, so the result is
 * read through getSelectedTime.
 */
package com.cymezo.idpicture.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.TimePickAdapter;
import com.cymezo.idpicture.decoration.DividerDecoration;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.SpecLoader;

public class TimePickDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TimePickAdapter timeAdapter;
    private TextView confirmText;
    private TextView cancelText;
    private TimePickListener listener;
    private RecyclerView recyclerView;
    private String selectedTime;
    private int rangeStart;
    private int rangeEnd;
    private String date;

    /**
     * Only stores the arguments; the range and date are used later, in onCreate.
     */
    public TimePickDialog(Context context, int rangeStart, int rangeEnd, String date) {
        super(context, R.style.PhotoDialog);
        this.context = context;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.date = date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_pick);
        bindViews();
        setClickListeners();
        setupRecycler();
    }

    private void bindViews() {
        TextView dateText = (TextView) findViewById(R.id.date);
        // The date is shown reformatted by SpecLoader.formatChineseDate, while the raw string is
        // kept for building the result.
        dateText.setText(SpecLoader.formatChineseDate(date));
        recyclerView = (RecyclerView) findViewById(R.id.list);
        confirmText = (TextView) findViewById(R.id.TimePickDialog_confirm);
        cancelText = (TextView) findViewById(R.id.TimePickDialog_cancel);
    }

    private void setClickListeners() {
        confirmText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    private void setupRecycler() {
        // Fixed size lets the RecyclerView skip a full relayout when the adapter's content
        // changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerDecoration());
        // Add and remove animations run 200 ms each.
        recyclerView.getItemAnimator().setAddDuration(200L);
        recyclerView.getItemAnimator().setRemoveDuration(200L);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        timeAdapter = new TimePickAdapter(context, rangeStart, rangeEnd);
        recyclerView.setAdapter(timeAdapter);
    }


    @Override
    public void show() {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialog_anim_zoom);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TimePickDialog_cancel:
                this.dismiss();
                break;
            case R.id.TimePickDialog_confirm:
                if (timeAdapter.getSelectedTime() != null) {
                    // Seconds are appended: if the adapter yields "09:30", the string becomes the
                    // date, a space and "09:30:00" before the ISO conversion.
                    selectedTime = date + " " + timeAdapter.getSelectedTime() + ":00";
                    selectedTime = SpecLoader.toIsoDateTime(selectedTime);
                    if (listener != null) {
                        // selectedTime is already set when the listener runs, and dismiss follows
                        // the callback.
                        listener.onTimePicked();
                    }
                    this.dismiss();
                } else {
                    // The dialog stays open so the user can still pick a slot.
                    AppUtils.showLongToast(context, context.getString(R.string.choose_pickup_time));
                }
                break;
        }
    }


    public interface TimePickListener {
        void onTimePicked();
    }

    public void setListener(TimePickListener listener) {
        this.listener = listener;
    }


    /**
     * Returns null until a time has been confirmed; read it from onTimePicked.
     */
    public String getSelectedTime() {
        return selectedTime;
    }

}
