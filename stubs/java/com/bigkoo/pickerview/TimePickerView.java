// Stand-in for bigkoo pickerview's TimePickerView, written for this project: a dialog at the
// bottom of the screen with an android.widget.DatePicker (and a 24-hour TimePicker for Type.ALL),
// a "取消" button (id android.R.id.button2) and a "确定" button (id android.R.id.button1) that
// closes the dialog and hands the chosen Date to the OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * The library's picker is laid over the activity's own content instead of being a Dialog; this one
 * opens its own dialog window, which the window settings after setContentView keep at the bottom
 * and full width.
 */
public class TimePickerView extends Dialog {
    public enum Type { ALL, YEAR_MONTH_DAY }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private OnTimeSelectListener listener;
    private boolean cyclic;

    public TimePickerView(Context context, Type type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.addView(button(context, android.R.id.button2, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismiss(); }
        }));
        View gap = new View(context);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(button(context, android.R.id.button1, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) { confirm(); }
        }));
        root.addView(bar);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.setGravity(Gravity.CENTER_HORIZONTAL);
        // The library draws its own wheel columns; this uses the platform DatePicker instead, so
        // whether it looks like a calendar or spinners follows the device theme.
        datePicker = new DatePicker(context);
        pickers.addView(datePicker);
        if (type == Type.ALL) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            pickers.addView(timePicker);
        } else {
            timePicker = null;
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(pickers);
        root.addView(scroll);

        setContentView(root);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setTime(new Date());
    }

    private static Button button(Context context, int id, String text, View.OnClickListener click) {
        Button b = new Button(context);
        b.setId(id);
        b.setText(text);
        b.setOnClickListener(click);
        return b;
    }

    /** Years from startYear to endYear, both whole. */
    public void setRange(int startYear, int endYear) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The library limits only its year wheel, but here the span becomes the DatePicker's
        // bounds. For example, setRange(2000, 2030) allows 1 Jan 2000 00:00 through 31 Dec 2030
        // 23:59:59.
        c.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
        datePicker.setMaxDate(c.getTimeInMillis());
        c.clear();
        c.set(startYear, Calendar.JANUARY, 1);
        datePicker.setMinDate(c.getTimeInMillis());
    }

    @SuppressWarnings("deprecation")
    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) c.setTime(date);
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (timePicker != null) {
            timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        }
    }

    /** The wheels of the real picker wrap around; the platform pickers here have no such switch. */
    public void setCyclic(boolean cyclic) { this.cyclic = cyclic; }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) { this.listener = listener; }

    @SuppressWarnings("deprecation")
    private void confirm() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (timePicker != null) {
            c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        dismiss();
        if (listener != null) listener.onTimeSelect(c.getTime());
    }
}
