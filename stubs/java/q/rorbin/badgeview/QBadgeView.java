// Stand-in for QBadgeView (q.rorbin.badgeview), written for this project: a view that draws a red
// circle with a number at the top-right corner of the view it is bound to, moved in by the gravity
// offset. The number 0 shows no badge. The badge text is also the view's content description.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View {
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float offsetX, offsetY;
    private int number;

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        circle.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(10 * density);
    }

    /** Puts the target and this badge together in a frame where the target was. */
    public void bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeViewAt(index);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, params);
        }
    }

    public void setGravityOffset(float x, float y, boolean dp) {
        offsetX = dp ? x * density : x;
        offsetY = dp ? y * density : y;
        invalidate();
    }

    public void setBadgeNumber(int number) {
        this.number = number;
        setContentDescription(number > 0 ? label() : null);
        invalidate();
    }

    private String label() { return number > 99 ? "99+" : String.valueOf(number); }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Takes no room of its own; the frame then stretches it over the target.
        setMeasuredDimension(exact(widthSpec), exact(heightSpec));
    }

    private static int exact(int spec) {
        return MeasureSpec.getMode(spec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(spec) : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A negative number draws nothing in this stub, unlike QBadgeView, which then draws a dot
        // without a number.
        if (number <= 0) return;
        String s = label();
        float r = Math.max(8 * density, text.measureText(s) / 2 + 3 * density);
        float cx = Math.max(r, getWidth() - offsetX - r), cy = Math.min(getHeight() - r, offsetY + r);
        canvas.drawCircle(cx, cy, r, circle);
        canvas.drawText(s, cx, cy - (text.descent() + text.ascent()) / 2, text);
    }
}
