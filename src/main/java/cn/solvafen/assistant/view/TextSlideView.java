/*
 * Shows text labels that rise and fade. newText adds a label at the bottom with a random
 * horizontal offset and returns its hash code as a handle, setText fills it in, and startSlide
 * animates it upward and then removes it. Each later call finds its label by scanning the children
 * for that hash code, so every child must be a TextView, and a handle stops matching once its
 * label is removed.
 */
package cn.solvafen.assistant.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

public class TextSlideView extends RelativeLayout {
    private Context context;

    public TextSlideView(Context context) {
        super(context);
        init(context);
    }

    public TextSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    public int newText() {
        // New labels are 20 dp text, aligned to the bottom and centred horizontally before the
        // random offset is applied.
        TextView newTv = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        newTv.setLayoutParams(layoutParams);
        newTv.setClickable(true);
        // A click on a label is consumed and does nothing.
        newTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        addView(newTv);
        // The offset falls in [-w, w): a width of 400 gives w 100 and an offset from -100 to 99.
        // nextInt needs a positive bound, so the view must be at least 4 px wide, or this throws
        // IllegalArgumentException.
        int w = getWidth() / 4;
        Random random = new Random();
        newTv.setTranslationX(random.nextInt(w * 2) - w);
        newTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        return newTv.hashCode();
    }

    public void setText(int hashCode, String text) {
        // A handle of 0 counts as none. The first child with a matching hash code is used, and
        // with no match nothing changes.
        if (hashCode == 0) {
            return;
        }
        TextView textView = null;
        for (int i = 0; i < getChildCount(); i++) {
            TextView childTextView = (TextView) getChildAt(i);
            if (childTextView.hashCode() == hashCode) {
                textView = childTextView;
                break;
            }
        }
        if (textView != null)
            textView.setText(text);
    }

    public void setText(int hashCode, String text, int color) {
        // This matches the two-argument setText and also sets the text color on the label found.
        if (hashCode == 0) {
            return;
        }
        TextView textView = null;
        for (int i = 0; i < getChildCount(); i++) {
            TextView childTextView = (TextView) getChildAt(i);
            if (childTextView.hashCode() == hashCode) {
                textView = childTextView;
                break;
            }
        }
        if (textView != null) {
            textView.setText(text);
            textView.setTextColor(color);
        }
    }

    public void startSlide(int hashCode) {
        // The lookup works as in setText; an unknown or removed handle starts nothing.
        if (hashCode == 0) {
            return;
        }
        TextView textView = null;
        for (int i = 0; i < getChildCount(); i++) {
            TextView childTextView = (TextView) getChildAt(i);
            if (childTextView.hashCode() == hashCode) {
                textView = childTextView;
                break;
            }
        }
        if (textView != null) {
            final TextView animateTv = textView;
            // Moves the label up by this view's full height over 10 s while fading it to half
            // opacity, then removes it from the layout in onAnimationEnd.
            textView.animate().translationY(-getHeight()).alpha(0.5f).setDuration(10000).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    removeView(animateTv);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            textView.animate().start();
        }
    }
}
