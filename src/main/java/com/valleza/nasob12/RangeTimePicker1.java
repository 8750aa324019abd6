package com.valleza.nasob12;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A TimePickerDialog that does not let the user pick a time before the minimum set with setMin;
 * a time turned earlier than it is moved back to it. Without setMin any time can be picked.
 */
public class RangeTimePicker1 extends TimePickerDialog {

    /**
     * -1 means no minimum. Any time of day counts at least 0 minutes, which is above the -61 these
     * give, so nothing is moved.
     */
    private int minHour = -1, minMinute = -1;

    public RangeTimePicker1(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }

    public void setMin(int hour, int minute) {
        minHour = hour;
        minMinute = minute;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Compared in minutes since midnight. For example, 8:05 is 485, so with a minimum of 8:10
        // (490) the picker moves to 8:10.
        if (hourOfDay * 60 + minute < minHour * 60 + minMinute) {
            view.setHour(minHour);
            view.setMinute(minMinute);
        }
    }
}
