/*
 * Keeps a caller-set title on a date picker dialog. The overridden setTitle records the caller's
 * title, and onDateChanged first lets the parent update the dialog, then puts that title back.
 */
package com.mitenia.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 日期选择框，日期改变时保留调用方设置的标题。
 */
public class IDLDatePickerDialog extends DatePickerDialog {

    private CharSequence title;

    public IDLDatePickerDialog(Context context, OnDateSetListener callBack, int year,
                               int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        super.setTitle(title);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        if (title != null) {
            // super.setTitle is used so the stored value is not reassigned; when no title was ever
            // set, the parent's own title stays.
            super.setTitle(title);
        }
    }
}
