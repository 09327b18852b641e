/*
 * Shows suggestion words as clickable text labels packed into horizontal rows, and draws its own
 * rounded border with a centred title. A caller passes words to updateView(list). This copies them
 * into datas and posts a delayed main-thread message. The handler then rebuilds the rows,
 * measuring each word to decide where to wrap, and stops at six rows. saveUserGuides and
 * restoreUserGuides snapshot the word list and bring it back, and a click on a word hands its text
 * to the OnItemClickListener.
 */
package cn.solvafen.assistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvafen.assistant.R;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.MovieTxtResult;
import cn.solvafen.assistant.utils.SLogger;

import java.util.ArrayList;

public class UserGuideView extends LinearLayout implements View.OnClickListener{

    private static final String TAG = "UserGuideView";
    /**
     * Message code for the row rebuild; updateView removes any pending one before posting, so
     * rapid updates collapse into a single rebuild.
     */
    private static final int MSG_UPDATE_USER_GUIDE = 123;
    /**
     * Words the handler renders; lastDatas holds the snapshot taken by saveUserGuides.
     */
    private ArrayList<MovieTxtResult.WeightObject> datas = new ArrayList<>();
    private ArrayList<MovieTxtResult.WeightObject> lastDatas = new ArrayList<>();
    /**
     * Filled by init with the display size.
     */
    private int screenWidth=0;
    private int screenHeight=0;
    private OnItemClickListener onItemClickListener;

    /**
     * Bound to the main looper, so the rebuild runs on the UI thread whichever thread called
     * updateView.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_USER_GUIDE){
                // Each rebuild starts from empty, so rows from the previous word list are
                // discarded.
                removeAllViews();
                // 去除边框的宽
                int width = getWidth();
                // Before the first layout pass getWidth is 0, so the width resource is used
                // instead.
                if (width == 0){
                    width  = getDimen(R.dimen.assistant_user_guide_width);
                }
                // Removes the left and right padding that init sets, giving the usable row width.
                width -= (getDimen(R.dimen.assistant_user_guide_content_item_margin_x)*2);
                LinearLayout lineLayout = null;
                // Used only to measure text; its size matches the TextViews below, so measured
                // widths agree with the rendered labels.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Rect rect = new Rect();
                paint.setColor(-1406464);
                paint.setTextSize(getDimen(R.dimen.assistant_txsize_42));
                // 当前自由空间
                int freeSpace = width;
                // 计算占用行数
                int lineCount = 0;
                // Greedy row filling. Example: width 600, padding_x 20, words 200, 200 and 150 px
                // wide give items of 240, 240 and 190. The first two fit (freeSpace 600→360→120).
                // The third needs 190 ≥ 120, so a new row starts and the same word is retried with
                // freeSpace 600.
                for (int i=0;i<datas.size();i++){
                    String txt = datas.get(i).txt;
                    paint.getTextBounds(txt,0,txt.length(),rect);
                    // 1.计算当前标签宽度
                    int itemWidth = (getDimen(R.dimen.assistant_user_guide_content_item_padding_x)*2) + rect.width();
                    // 1.1要求 itemWidth < width
                    if (itemWidth >= width){
                        continue;
                    }
                    // 当前行放不下，换新行后重试该项
                    if (itemWidth >= freeSpace){
                        // Clearing lineLayout makes the retried item create a fresh row; i--
                        // cancels the loop increment so the same index is revisited.
                        lineLayout = null;
                        freeSpace = width;
                        i--;
                        continue;
                    }
                    boolean isAdd = false;
                    // A row is created lazily by its first item; isAdd marks that the row must be
                    // attached to this view once the label is in it.
                    if (lineLayout == null) {
                        lineLayout = new LinearLayout(getContext());
                        lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                        isAdd = true;
                    }
                    TextView tv;
                    tv = new TextView(getContext());
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getDimen(R.dimen.assistant_txsize_42));
                    tv.setText(txt);
                    tv.setSingleLine();
                    tv.setClickable(true);
                    tv.setOnClickListener(UserGuideView.this);
                    tv.setTextColor(getResources().getColor(R.color.user_guide_text_color_keyword));
                    // Half the vertical margin above and below each label, so neighbouring rows
                    // end up a full margin apart.
                    int vyPadding = getDimen(R.dimen.assistant_user_guide_content_item_margin_y)/2;
                    tv.setPadding(getDimen(R.dimen.assistant_user_guide_content_item_padding_x),vyPadding,getDimen(R.dimen.assistant_user_guide_content_item_padding_x),vyPadding);

                    lineLayout.addView(tv,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    if (isAdd){
                        addView(lineLayout,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                        lineCount++;
                    }

                    // lineCount rises only when a row is created, so the loop ends as soon as the
                    // sixth row gets its first word and that row holds one word.
                    if (lineCount>=6){
                        break;
                    }
                    // 2.1 更新当前行剩余宽度
                    freeSpace -= itemWidth;
                }
            }
        }
    };

    public UserGuideView(Context context) {
        super(context);
        init();
    }

    public UserGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * An empty list leaves the earlier snapshot untouched.
     */
    public void saveUserGuides(){
        if (datas == null || datas.isEmpty()){
            return;
        }
        lastDatas.clear();
        lastDatas.addAll(datas);
        SLogger.d(TAG, "saveUserGuides: 保存提醒词: 数量: " + lastDatas.size());
    }

    /**
     * The snapshot is copied, not moved, so it can be restored repeatedly; the rebuild is
     * scheduled through updateView.
     */
    public void restoreUserGuides(){
        if (lastDatas == null || lastDatas.isEmpty()){
            return;
        }
        datas.clear();
        datas.addAll(lastDatas);
        updateView();
        SLogger.d(TAG, "restoreUserGuides: 恢复提醒词, 数量: " + datas.size());
    }

    public interface OnItemClickListener{
        void onItemClick(String text);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The side padding equals the margin the handler subtracts from the width, and the top padding
     * leaves room for the title drawn in dispatchDraw. On KitKat and later getRealSize is used,
     * which counts system bars; earlier versions fall back to getSize.
     */
    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(getDimen(R.dimen.assistant_user_guide_content_item_margin_x),
                getDimen(R.dimen.assistant_user_guide_content_margin_top),
                getDimen(R.dimen.assistant_user_guide_content_item_margin_x), 0);
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        screenHeight = point.y;
        screenWidth = point.x;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Null or empty data does nothing, so rows already shown stay. Otherwise the rebuild runs 100
     * ms later, once, after the latest call.
     */
    public void updateView(){
        if (datas == null || datas.isEmpty()){
            SLogger.d(TAG,"updateView: 没有数据");
            return;
        }
        handler.removeMessages(MSG_UPDATE_USER_GUIDE);
        handler.sendEmptyMessageDelayed(MSG_UPDATE_USER_GUIDE,100);
    }

    /**
     * Element references are copied into this view's own list, so later additions or removals in
     * the caller's list do not change what is rendered.
     */
    public void updateView(ArrayList<MovieTxtResult.WeightObject> datas) {
        if (datas == null || datas.isEmpty()){
            SLogger.d(TAG,"updateView: 没有数据");
            return;
        }
        // 清空上次内容
        this.datas.clear();
        this.datas.addAll(datas);
        updateView();
    }


    /**
     * 获得资源文件dimen内容
     * @param resDimen 资源文件id
     * @return 资源内容
     */
    private int getDimen(int resDimen) {
        // Converts the dimension to whole pixels for the current density.
        return getResources().getDimensionPixelSize(resDimen);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the border and title are painted on top of the rows.
        super.dispatchDraw(canvas);
        int heigh = getHeight();
        if (heigh == 0){
            heigh = getDimen(R.dimen.assistant_user_guide_height);
        }
        int width = getWidth();
        if (width == 0){
            width = getDimen(R.dimen.assistant_user_guide_width);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(-9275777);
        paint.setStyle(Paint.Style.STROKE);
        // Each arc's box is radius*2+4 wide and each line starts at radius+2. With radius_x 10 the
        // box spans 0–24, its centre is at 12, and the lines start at 12, so arcs and lines meet.
        paint.setStrokeWidth(2);

        // 左上角圆弧
        RectF leftTopRectF = new RectF(0, getDimen(R.dimen.assistant_user_guide_line_offset_y),
                4 + getDimen(R.dimen.assistant_user_guide_radius_x)*2,
                4 + getDimen(R.dimen.assistant_user_guide_radius_y)*2 + getDimen(R.dimen.assistant_user_guide_line_offset_y));
        // A start angle of -180 and a sweep of 90 draw the quarter from the left point to the top:
        // the top-left corner. The top edge sits at line_offset_y rather than 0, leaving space
        // above it for the title.
        canvas.drawArc(leftTopRectF, -180, 90, false, paint);
        // 左边线
        canvas.drawLine(0, 2 + getDimen(R.dimen.assistant_user_guide_line_offset_y) + getDimen(R.dimen.assistant_user_guide_radius_y),
                0, heigh - 2 - getDimen(R.dimen.assistant_user_guide_radius_y), paint);

        // 左下角圆弧
        RectF leftBottomRectF = new RectF(0, heigh - 4 - getDimen(R.dimen.assistant_user_guide_radius_y)*2,
                4 + getDimen(R.dimen.assistant_user_guide_radius_x)*2, heigh);
        canvas.drawArc(leftBottomRectF, 90, 90, false, paint);
        // 下边线
        canvas.drawLine(2 + getDimen(R.dimen.assistant_user_guide_radius_x), heigh,
                width - 2 - getDimen(R.dimen.assistant_user_guide_radius_x), heigh, paint);

        // 右下
        RectF rightBottomRectF = new RectF(width - 4 - getDimen(R.dimen.assistant_user_guide_radius_x)*2,heigh - 4 - getDimen(R.dimen.assistant_user_guide_radius_y)*2,width,heigh);
        canvas.drawArc(rightBottomRectF, 0, 90, false, paint);
        // 右边线
        canvas.drawLine(width, heigh - 2 - getDimen(R.dimen.assistant_user_guide_radius_y), width, 2 + getDimen(R.dimen.assistant_user_guide_line_offset_y) + getDimen(R.dimen.assistant_user_guide_radius_y), paint);

        // 右上角
        RectF rightTopRectF = new RectF(width - 4 - getDimen(R.dimen.assistant_user_guide_radius_x)*2, getDimen(R.dimen.assistant_user_guide_line_offset_y),
                width , 4 + getDimen(R.dimen.assistant_user_guide_radius_y)*2 + getDimen(R.dimen.assistant_user_guide_line_offset_y));
        canvas.drawArc(rightTopRectF, 0, -90, false, paint);

        // 文字
        Paint txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setColor(getResources().getColor(R.color.user_guide_title));
        txtPaint.setTextSize(getDimen(R.dimen.assistant_txsize_42));
        Rect rect = new Rect();
        String txt = getResources().getString(R.string.user_guide_title);
        txtPaint.getTextBounds(txt,0,txt.length(),rect);
        // x is half the width minus half the text width, which centres the title; the y value is
        // its baseline.
        canvas.drawText(txt,width/2-(rect.right - rect.left)/2,getDimen(R.dimen.assistant_user_guide_title_offset_y),txtPaint);
        // 横线
        canvas.drawLine(2 + getDimen(R.dimen.assistant_user_guide_radius_x),
                getDimen(R.dimen.assistant_user_guide_line_offset_y),
                2 + getDimen(R.dimen.assistant_user_guide_radius_x) + getDimen(R.dimen.assistant_user_guide_title_line),
                getDimen(R.dimen.assistant_user_guide_line_offset_y),paint);

        canvas.drawLine(width - 2 - getDimen(R.dimen.assistant_user_guide_radius_x),
                getDimen(R.dimen.assistant_user_guide_line_offset_y),
                width - 2 - getDimen(R.dimen.assistant_user_guide_radius_x) - getDimen(R.dimen.assistant_user_guide_title_line),
                getDimen(R.dimen.assistant_user_guide_line_offset_y),paint);
    }

    /**
     * Only the labels built by the handler register this listener, so the cast to TextView holds;
     * with no listener set, clicks are ignored.
     */
    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            TextView tvTxt = (TextView) v;
            onItemClickListener.onItemClick(tvTxt.getText().toString());
        }
    }

}
