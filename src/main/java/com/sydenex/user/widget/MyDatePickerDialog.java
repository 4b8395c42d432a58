package com.sydenex.user.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * A date picker that reports the chosen day to an OnDateSetListener.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int month, int dayOfMonth);
    }

    public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        // The method reference adapts the listener to the platform's own listener type; values
        // pass through unchanged.
        super(context, listener::onDateSet, year, month, dayOfMonth);
    }
}
