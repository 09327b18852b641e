/*
 * Turns presses on five image buttons (up, down, left, right and OK) into RemoteManager commands.
 * Pressing a button starts the send for that button, and lifting, cancelling or leaving it stops
 * the send. The same instance is the touch listener for all five, and onTouch tells them apart by
 * comparing the touched view with the fields. setButtonsClickable switches that routing off and on
 * by detaching or reattaching the listener.
 */
package cn.solvafen.assistant.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.evvevo.lib.remote.client.RemoteManager;
import cn.solvafen.assistant.R;
import cn.solvafen.assistant.utils.Utils;

@SuppressLint("ClickableViewAccessibility")
public class DirectionControlView extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = "DirectionControlView";

    /**
     * Each field is both a listener target and the identity onTouch compares against to pick the
     * command.
     */
    private ImageView mUpImageView;
    private ImageView mDownImageView;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private ImageView mOkImageView;

    public DirectionControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot true adds the layout's views as children of this
        // RelativeLayout, so the findViewById calls below find them here.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.direction_control_view, this, true);

        mUpImageView = findViewById(R.id.control_direction_up_img);
        mDownImageView = findViewById(R.id.control_direction_down_img);
        mLeftImageView = findViewById(R.id.control_direction_left_img);
        mRightImageView = findViewById(R.id.control_direction_right_img);
        mOkImageView = findViewById(R.id.control_ok_img);

        // Listeners are attached at construction, so the buttons start out active until
        // setButtonsClickable(false) is called.
        mUpImageView.setOnTouchListener(this);
        mDownImageView.setOnTouchListener(this);
        mLeftImageView.setOnTouchListener(this);
        mRightImageView.setOnTouchListener(this);
        mOkImageView.setOnTouchListener(this);

        // Each icon gets a drawable from Utils.tintSelectorDrawable, built from an icon resource
        // and two color resources, one default and one named for touch-down. The four direction
        // buttons share the same dot icon.
        mOkImageView.setImageDrawable(
                Utils.tintSelectorDrawable(
                        context, R.drawable.icon_ok, R.color.control_icon_default_color,
                        R.color.control_icon_touch_down_color));

        mUpImageView.setImageDrawable(
                Utils.tintSelectorDrawable(
                        context, R.drawable.icon_direction_dot_unfocus, R.color.control_icon_default_color,
                        R.color.control_icon_touch_down_color));
        mRightImageView.setImageDrawable(
                Utils.tintSelectorDrawable(
                        context, R.drawable.icon_direction_dot_unfocus, R.color.control_icon_default_color,
                        R.color.control_icon_touch_down_color));
        mLeftImageView.setImageDrawable(
                Utils.tintSelectorDrawable(
                        context, R.drawable.icon_direction_dot_unfocus, R.color.control_icon_default_color,
                        R.color.control_icon_touch_down_color));
        mDownImageView.setImageDrawable(
                Utils.tintSelectorDrawable(
                        context, R.drawable.icon_direction_dot_unfocus, R.color.control_icon_default_color,
                        R.color.control_icon_touch_down_color));
    }

    /**
     * Enables or disables the buttons only by attaching or removing this listener; the views
     * themselves are left as they are. Disabling also calls stopSendCtrl, because once the
     * listener is gone, a finger still held on a button would never deliver the UP that stops its
     * send.
     */
    public void setButtonsClickable(boolean clickable) {
        if (clickable) {
            mUpImageView.setOnTouchListener(this);
            mDownImageView.setOnTouchListener(this);
            mLeftImageView.setOnTouchListener(this);
            mRightImageView.setOnTouchListener(this);
            mOkImageView.setOnTouchListener(this);
        } else {
            mUpImageView.setOnTouchListener(null);
            mDownImageView.setOnTouchListener(null);
            mLeftImageView.setOnTouchListener(null);
            mRightImageView.setOnTouchListener(null);
            mOkImageView.setOnTouchListener(null);
            RemoteManager.stopSendCtrl();
        }
    }

    /**
     * DOWN starts the send for the touched button, and UP, CANCEL or OUTSIDE call the one shared
     * stopSendCtrl, whichever button it was. Other actions such as MOVE are ignored. getAction is
     * compared as a whole value.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While RemoteManager reports no connection, nothing is sent, not even a stop, and the
        // event is passed on.
        if (!RemoteManager.isConnected()) {
            return false;
        }

        if (v == mUpImageView) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RemoteManager.startSendCtrlUp();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                RemoteManager.stopSendCtrl();
            }
        } else if (v == mDownImageView) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RemoteManager.startSendCtrlDown();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                RemoteManager.stopSendCtrl();
            }
        } else if (v == mLeftImageView) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RemoteManager.startSendCtrlLeft();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                RemoteManager.stopSendCtrl();
            }
        } else if (v == mRightImageView) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RemoteManager.startSendCtrlRight();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                RemoteManager.stopSendCtrl();
            }
        } else if (v == mOkImageView) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RemoteManager.startSendCtrlOk();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                RemoteManager.stopSendCtrl();
            }
        }
        // Returning false on every path leaves each event to the ImageView's own onTouchEvent.
        return false;
    }
}
