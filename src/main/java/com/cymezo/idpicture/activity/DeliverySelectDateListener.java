package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.dialog.TimePickDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

/**
 * Opens the hour picker once a delivery date is picked, and limits the selectable hours to the
 * activity's window.
 */
class DeliverySelectDateListener implements DatePickerDialog.OnDateSetListener {
    final DeliverySelectActivity activity;

    DeliverySelectDateListener(DeliverySelectActivity deliverySelectActivity) {
        this.activity = deliverySelectActivity;
    }

    /**
     * Every date pick builds a new TimePickDialog and stores it in activity.timePicker, replacing
     * any earlier one.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // DatePickerDialog gives a zero-based month, so one is added. For example, monthOfYear 0
        // with day 5 becomes "-1-5" after the year, with no zero padding.
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        // On the current day the time picker starts at the earliest available hour
        if (dayOfMonth != this.activity.selectedDate.get(5) || monthOfYear != this.activity.selectedDate.get(2)
                || year != this.activity.selectedDate.get(1) || this.activity.earliestHourOfDay < this.activity.startHour || this.activity.earliestHourOfDay > this.activity.endHour) {
            // Both branches pass the same unpadded date text; only the first selectable hour
            // differs.
            this.activity.timePicker = new TimePickDialog(this.activity.context, this.activity.startHour, this.activity.endHour, date);
        } else {
            // Here the date matches the selected date and earliestHourOfDay lies within [startHour,
            // endHour], so the picker starts at earliestHourOfDay. Outside that range the branch
            // above uses the full startHour..endHour window instead.
            this.activity.timePicker = new TimePickDialog(this.activity.context, this.activity.earliestHourOfDay, this.activity.endHour, date);
        }
        // The listener is set before show() so a pick made in the dialog always reaches the
        // activity.
        this.activity.timePicker.setListener(this.activity);
        this.activity.timePicker.show();
    }
}
