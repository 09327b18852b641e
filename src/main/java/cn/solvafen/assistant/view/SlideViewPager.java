/*
 * A ViewPager whose swiping can be switched off with setSlide. While it is off, touches are
 * refused and a toast asks the user to try again later.
 */
package cn.solvafen.assistant.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import cn.solvafen.assistant.R;

public class SlideViewPager extends ViewPager {
    private boolean isSlide = false;
    private long lastDownTime = 0;

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While sliding is off, a swipe that starts over a child is left to the child.
        return isSlide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isSlide) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // While sliding is on, a DOWN within 1000 ms of the last accepted DOWN is refused,
                // so the rest of that gesture is not handled here. A refused DOWN does not move
                // lastDownTime: downs at 0, 600 and 1200 ms give accept, refuse, accept.
                if (System.currentTimeMillis() - lastDownTime < 1000) {
                    return false;
                } else {
                    lastDownTime = System.currentTimeMillis();
                }
            }
            return super.onTouchEvent(ev);
        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Only DOWN posts the toast, so each refused gesture shows it once.
                post(() -> Toast.makeText(getContext(), getResources().getString(R.string.text_please_try_again_later), Toast.LENGTH_SHORT).show());
            }
            return false;
        }
    }
}
