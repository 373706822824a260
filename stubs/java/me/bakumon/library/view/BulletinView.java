// Stand-in for BulletinView (me.bakumon.library.view), written for this project. The app only
// places it in a layout, so it is a ViewAnimator that shows the children it is given one at a time,
// sliding to the next every three seconds while it is attached to a window.
package me.bakumon.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

public class BulletinView extends ViewAnimator {
    private static final long INTERVAL = 3000;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) showNext();
            postDelayed(this, INTERVAL);
        }
    };

    public BulletinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(400);
        return a;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
