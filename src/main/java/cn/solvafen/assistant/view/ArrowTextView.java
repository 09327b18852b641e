/*
 * Paints a gray tag shape behind the text: a rounded left end, a flat body, rounded right corners
 * and a small triangle pointing out from the middle of the right edge. All offsets are raw pixels,
 * not dp.
 */
package cn.solvafen.assistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cn.solvafen.assistant.R;

public class ArrowTextView extends AppCompatTextView {
    private Context context;

    public ArrowTextView(Context context) {
        super(context);
        init(context);
    }

    public ArrowTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArrowTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.gray));
        // The 50 px oval rounds the left end. Its right half lies under the body rectangle, which
        // starts at x 25.
        canvas.drawOval(new RectF(0, 0, 50, getHeight()), paint);
        canvas.drawRect(new RectF(25, 0, getWidth() - 50, getHeight()), paint);
        // Sweeping -90 degrees from 0 with useCenter fills the top-right quarter as a pie slice.
        // The next call sweeps +90 for the bottom-right quarter, and the rectangle after them
        // fills the strip between the two corners.
        canvas.drawArc(new RectF(getWidth() - 75, 0, getWidth() - 25, 50), 0, -90, true, paint);
        canvas.drawArc(new RectF(getWidth() - 75, getHeight() - 50, getWidth() - 25, getHeight()), 0, 90, true, paint);
        canvas.drawRect(new RectF(getWidth() - 50, 25, getWidth() - 25, getHeight() - 25), paint);

        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        // The triangle is 24 px tall, centred on the middle, for example y 38 to 62 at a height of
        // 100.
        path.moveTo(getWidth() - 25, getHeight() / 2 - 12);
        path.lineTo(getWidth(), getHeight() / 2);
        path.lineTo(getWidth() - 25, getHeight() / 2 + 12);
        path.close();
        canvas.drawPath(path, paint);
        // The superclass runs last so the text is painted over the shapes.
        super.onDraw(canvas);
    }
}
