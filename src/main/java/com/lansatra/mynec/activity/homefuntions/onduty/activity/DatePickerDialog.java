/*
 * Shows a DatePicker in a title-less dialog: cancel dismisses it, and confirm hands the picked
 * year, 1-based month and day to the listener. Confirm does not dismiss, so the listener decides
 * when to close. The listener is read at click time, so setOnDateSetListener may be called before
 * or after show.
 */
package com.lansatra.mynec.activity.homefuntions.onduty.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import com.lansatra.mynec.R;

/**
 * 选择日期的对话框，点确定时把选中的年、月（1..12）、日交给OnDateSetListener；关闭由调用者负责
 */
public class DatePickerDialog extends Dialog {

    /**
     * 日期选定的回调，month从1开始
     */
    public interface OnDateSetListener {
        /**
         * month runs 1..12, day is the day of the month.
         */
        void onDateSet(int year, int month, int day);
    }

    private OnDateSetListener listener;

    public DatePickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_picker);
        final DatePicker datePicker = (DatePicker) findViewById(R.id.dp_date_picker);
        findViewById(R.id.tv_date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_date_picker_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, confirm does nothing and the dialog stays open.
                if (listener != null) {
                    // DatePicker months are 0-based, so March, reported as 2, reaches the listener
                    // as 3.
                    listener.onDateSet(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                }
            }
        });
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }
}
