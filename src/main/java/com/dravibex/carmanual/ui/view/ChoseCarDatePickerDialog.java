/*
 * Wraps DatePickerDialog so the chosen date goes out as an event on the default EventBus instead
 * of through a listener the caller supplies.
 */
package com.dravibex.carmanual.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.event.chosecarpage.ChoseCarEvent;

import java.util.Calendar;

import de.greenrobot.event.EventBus;

/**
 * Asks for the date the car went on the road. The month given is 1-based (1 is January). On
 * confirm it posts a ChoseCarEvent with that date's local midnight in Unix seconds; cancelling
 * posts nothing.
 */
public class ChoseCarDatePickerDialog extends DatePickerDialog {

    public ChoseCarDatePickerDialog(Context context, int year, int month, int day) {
        // The picker counts months from 0, so it opens at month - 1 (month 3 opens at index 2,
        // March), and onDateSet's monthOfYear is 0-based as well.
        super(context, new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // clear() zeroes hour, minute, second and millisecond, giving local midnight;
                // dividing by 1000 drops the millisecond part.
                calendar.clear();
                calendar.set(year, monthOfYear, dayOfMonth);
                EventBus.getDefault().post(new ChoseCarEvent(calendar.getTimeInMillis() / 1000L));
            }
        }, year, month - 1, day);
        setTitle(R.string.views_date_picker_title);
    }
}
