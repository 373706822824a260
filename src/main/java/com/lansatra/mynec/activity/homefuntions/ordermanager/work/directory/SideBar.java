/*
 * Draws 27 index labels in equal vertical slots and turns a touch's height into one of them.
 * dispatchTouchEvent handles every touch itself: when the finger enters another slot it notifies
 * the listener, shows the label in the optional popup text view and redraws with that label
 * highlighted; lifting or cancelling clears the highlight and hides the popup. The listener and
 * popup are both optional and may be left unset.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 联系人列表右侧的字母索引条：A-Z 和 #，按住或滑过某个字母时把它显示在提示框里并通知监听器。
 */
public class SideBar extends View {

    /** 字母被触摸时的回调 */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    /**
     * Slot order for both drawing and touch mapping: index 0 at the top, "#" at the bottom.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView letterDialog;
    /**
     * Index of the highlighted slot, -1 when no finger is down.
     */
    private int choose = -1;
    private final Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 显示当前字母的提示框 */
    public void setTextView(TextView textView) {
        this.letterDialog = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division leaves any leftover pixels below the last label, e.g. a height of 540
        // gives 20 px per slot.
        int singleHeight = height / LETTERS.length;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // 12 scaled by screen density, so the labels keep their size across screens.
            paint.setTextSize(12 * density);
            paint.setColor(i == choose ? Color.parseColor("#1E88E5") : Color.parseColor("#757575"));
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline sits at the bottom of slot i: with 20 px slots, "A" is drawn at 20 and
            // "B" at 40.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int oldChoose = choose;
        // Worked example: y 250 on a 540 px bar gives 250 / 540 * 27 = 12.5, cut to 12, which is
        // "M"; a y just above the top also truncates to 0.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        // Lifting or cancelling returns before the slot check, so no letter is reported on
        // release.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (letterDialog != null) {
                letterDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // Only a change of slot notifies, so moving inside one slot fires once; a slot outside
        // 0..26 is ignored and the last letter stays highlighted.
        if (oldChoose != c && c >= 0 && c < LETTERS.length) {
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (letterDialog != null) {
                letterDialog.setText(LETTERS[c]);
                letterDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        // Returning true for every event, including ACTION_DOWN, keeps the move and up events
        // coming to this view.
        return true;
    }
}
