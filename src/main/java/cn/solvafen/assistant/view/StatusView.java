/*
 * Draws a microphone icon that, while recording or in VAD state, sits on two filled circles whose
 * size pulses. setStatus drives it: moving to STATUS_RECORDING starts a repeating ValueAnimator
 * that writes arcRadiusFraction and requests redraws, and moving to STATUS_IDLE stops it and
 * resets the fraction. onDraw reads status and the fraction to size the circles. Everything is
 * laid out in a square, anchored at the view's top-left, whose side is the smaller of the
 * microphone width and height dimensions.
 */
package cn.solvafen.assistant.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cn.solvafen.assistant.R;

import java.io.IOException;
import java.io.InputStream;

public class StatusView extends AppCompatImageView {
    public final static int STATUS_NONE = 0;
    public final static int STATUS_IDLE = 1;
    public final static int STATUS_RECORDING = 2;
    public final static int STATUS_VAD = 3;

    private final static String TAG = "StatusView";

    /**
     * status starts as STATUS_IDLE, so a first setStatus(STATUS_IDLE) changes nothing beyond
     * storing it.
     */
    private int status = STATUS_IDLE;

    /**
     * Both are overwritten on every draw with the smaller of the two bitmap dimension resources.
     */
    private int micBitmapWidth = 220;
    private int micBitmapHeight = 220;

    /**
     * At 0 the circles are drawn at the microphone's own size, and at 1 at their full target size.
     * The animator's update listener writes this value.
     */
    private float arcRadiusFraction = 0f;
    private ValueAnimator animator = null;

    public StatusView(Context context) {
        this(context, null, 0);
    }

    public StatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Only STATUS_RECORDING and STATUS_IDLE touch the animator. Other values just store
        // status, so an animator started by recording keeps running through STATUS_VAD and
        // STATUS_NONE.
        if (this.status != status) {
            if (status == STATUS_RECORDING) {
                if (animator == null) {
                    // At 500 ms per pass with REVERSE repeat, the animated fraction swings from 0
                    // to 1 and back. The animated value itself is not read.
                    animator = ValueAnimator.ofFloat(1f).setDuration(500);
                    animator.setRepeatCount(Integer.MAX_VALUE);
                    animator.setRepeatMode(ValueAnimator.REVERSE);
                    animator.addUpdateListener(animation -> {
                        arcRadiusFraction = animation.getAnimatedFraction();
                        postInvalidate();
                    });
                    animator.start();
                }
            } else if (status == STATUS_IDLE) {
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
                arcRadiusFraction = 0;
                postInvalidate();
            }
        }
        this.status = status;
    }

    private int getMicWidthHeightMin() {
        return Math.min(getDimen(R.dimen.assistant_microphone_width),
                getDimen(R.dimen.assistant_microphone_height));
    }

    private int getArcWidthHeightMin() {
        return Math.min(getDimen(R.dimen.assistant_microphone_arc_width),
                getDimen(R.dimen.assistant_microphone_arc_height));
    }

    private void drawArc(Canvas canvas, int w, int h, @ColorInt int color) {
        // Centres a w by h oval in the microphone square. Sweeping 360 degrees with useCenter
        // fills it completely.
        int left = (getMicWidthHeightMin() - w) / 2;
        int top = (getMicWidthHeightMin() - h) / 2;
        RectF rect = new RectF(left, top, w + left, h + top);
        Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(color);
        canvas.drawArc(rect, 0, 360, true, arcPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The raw image is decoded and scaled again on each draw.
        InputStream in = getResources().openRawResource(R.raw.ic_microphone);
        Bitmap bm = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int width = bm.getWidth();
        int height = bm.getHeight();

        micBitmapWidth = micBitmapHeight = Math.min(
                getDimen(R.dimen.assistant_microphone_bitmap_width),
                getDimen(R.dimen.assistant_microphone_bitmap_height));

        // The scale factors fit the decoded image to the target square, e.g. a 440 px image and a
        // 220 px target give 0.5 on both axes.
        float scaleWidth = ((float) micBitmapWidth / width);
        float scaleHeight = ((float) micBitmapHeight / height);

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap micBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        if (status == STATUS_VAD || status == STATUS_RECORDING) {
            // Each circle grows linearly from the scaled microphone size toward a target by
            // arcRadiusFraction: a 220 px microphone, a 300 px square and fraction 0.5 give 220 +
            // 80 * 0.5 = 260 px. The first circle targets the microphone square, the second the
            // arc dimensions, and the second is drawn over the first.
            int whRadius1 = (int) (micBitmap.getWidth() + (getMicWidthHeightMin() - micBitmap.getWidth()) * arcRadiusFraction);
            int hwRadius1 = (int) (micBitmap.getHeight() + (getMicWidthHeightMin() - micBitmap.getHeight()) * arcRadiusFraction);
            drawArc(canvas, whRadius1, hwRadius1, 0x19ffffff);

            int whRadius2 = (int) (micBitmap.getWidth() + (getArcWidthHeightMin() - micBitmap.getWidth()) * arcRadiusFraction);
            int hwRadius2 = (int) (micBitmap.getHeight() + (getArcWidthHeightMin() - micBitmap.getHeight()) * arcRadiusFraction);
            drawArc(canvas, whRadius2, hwRadius2, 0x190fffff);
        }

        // The microphone is drawn after the circles so it sits on top, centred in the same square.
        int left = (getMicWidthHeightMin() - micBitmap.getWidth()) / 2;
        int top = (getMicWidthHeightMin() - micBitmap.getHeight()) / 2;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawBitmap(micBitmap, new Rect(0, 0, micBitmap.getWidth(), micBitmap.getHeight()),
                new Rect(left, top, micBitmap.getWidth() + left, micBitmap.getHeight() + top), paint);
    }

    private int getDimen(@DimenRes int id) {
        return getResources().getDimensionPixelSize(id);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setStatus(STATUS_IDLE);
    }
}
