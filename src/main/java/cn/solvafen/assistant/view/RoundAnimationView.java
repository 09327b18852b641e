/*
 * Draws a turning ring animation: a fixed centre image 80 dp square, and 36 copies of a small
 * bitmap spaced 10 degrees apart on a circle, of which 15 form a fading trail behind a moving
 * head. setAnimationStatus(true) starts a Timer that moves the head one step every 100 ms and
 * requests a redraw, so one full turn takes 3.6 s. Each frame draws the centre image first, then
 * the trail, then the remaining positions.
 */
package cn.solvafen.assistant.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.solvafen.assistant.R;

import java.util.Timer;
import java.util.TimerTask;

public class RoundAnimationView extends View {

    /**
     * total_count steps of 10 degrees cover the full 360 degrees; count of those steps form the
     * bright trail.
     */
    private static final int degree = 10;
    private static final int count = 15;
    private static final int total_count = 36;

    private Bitmap mCenterBmp;
    private Bitmap mShadowBmp;
    private int mShadowWidth;
    /**
     * This is the alpha drop per trail step: the head is drawn at 255 and the fifteenth step at
     * 255 - 14 * 14 = 59.
     */
    private static final int alpha_ = 14;
    private Paint mPaint = null;
    private Timer mTimer = null;
    private CircleTimerTask mTimerTask = null;
    /**
     * index is the trail head's position, 0 to 35. CircleTimerTask advances it, and each draw
     * reads it.
     */
    private int index = 0;

    public RoundAnimationView(Context context) {
        this(context, null);
    }

    public RoundAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAnimationView(Context context, AttributeSet attrs, int defStyleattr) {
        super(context, attrs, defStyleattr);
        initUI();
    }

    private void initUI() {
        Resources r = getResources();
        mCenterBmp = BitmapFactory.decodeResource(r, R.drawable.link_device_center);
        mShadowBmp = BitmapFactory.decodeResource(r, R.drawable.link_device_white);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(10);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawUI(canvas);
    }

    private void drawUI(Canvas canvas) {
        // wRadius is the radius of the circle traced by each bitmap's top-left corner. It comes
        // from the width only, so the ring is centred at (width/2, width/2). For example, width
        // 300 and bitmap width 40 give wRadius 130.
        int wRadius = (getWidth() - mShadowBmp.getWidth()) / 2;
        drawCenterBmp(canvas);
        drawScanBmp(canvas, wRadius);
        drawShadowBmp(canvas, wRadius);
    }

    private void drawCenterBmp(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // dp are converted to pixels and rounded, e.g. 80 dp at density 2 gives 160 px, so half is
        // 80.
        int scaleDpWidth = dpTopX(80) / 2;
        int scaleDpHeight = dpTopX(80) / 2;
        RectF targetRect = new RectF(cx - scaleDpWidth, cy - scaleDpHeight, cx + scaleDpWidth, cy + scaleDpHeight);
        canvas.drawBitmap(mCenterBmp, null, targetRect, null);
    }

    private int dpTopX(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getContext().getResources().getDisplayMetrics()));
    }

    private void drawScanBmp(Canvas canvas, int wRadius) {
        int count_ = 0;
        // The loop walks back from index and wraps below 0: with index 3, j runs 3, 2, 1, 0, 35,
        // and so on down to 25.
        for (int i = 0; i < count; i++) {
            int j = index - i;
            if (j < 0) {
                j = j + total_count;
            }
            float d = (float) Math.toRadians(j * degree);
            // mPaint keeps the last alpha set here, 59, so drawShadowBmp afterwards draws with it.
            mPaint.setAlpha(255 - count_ * alpha_);
            count_ += 1;
            drawBitmap(canvas, wRadius, d);
        }
    }

    private void drawShadowBmp(Canvas canvas, int wRadius) {
        // These are the 21 positions from index+1 to index+21. Together with the trail, each of
        // the 36 positions is drawn once per frame. j may reach 36, which is the same angle as 0.
        for (int i = 1; i <= total_count - count; i++) {
            int j = index + i;
            if (j > total_count) {
                j = j - total_count;
            }
            float d = (float) Math.toRadians(j * degree);
            drawBitmap(canvas, wRadius, d);
        }
    }

    private void drawBitmap(Canvas canvas, int wRadius, float angle) {
        // Angle 0 puts the bitmap at the top centre, and larger angles move it clockwise, because
        // x grows with sin and y falls with cos.
        float x = (float) Math.sin(angle) * wRadius + wRadius;
        float y = wRadius - (float) Math.cos(angle) * wRadius;
        mShadowWidth = mShadowBmp.getWidth();
        RectF targetRect = new RectF(x, y, mShadowWidth + x, mShadowWidth + y);
        canvas.drawBitmap(mShadowBmp, null, targetRect, mPaint);
    }

    public class CircleTimerTask extends TimerTask {
        @Override
        public void run() {
            // The task runs on the Timer's own thread, which is why it requests the redraw through
            // postInvalidate.
            index++;
            if (index == total_count) {
                index = 0;
            }
            postInvalidate();
        }
    }

    /**
     * Each start creates a new Timer and task, first firing after 100 ms and then every 100 ms.
     * Stopping cancels the Timer held in mTimer, if there is one.
     */
    public void setAnimationStatus(boolean start) {
        if (start) {
            mTimerTask = new CircleTimerTask();
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 100, 100);
        } else if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
