/*
 * Connects SpeechFragment's annotated fields and handlers to its inflated layout. The constructor
 * looks up each required view, stores the two view fields on the fragment, and routes the mic's
 * touches and the volume buttons' clicks to the fragment's methods. It keeps its own references to
 * those three views so that unbind can detach their listeners and clear the fragment's fields.
 */
package cn.solvafen.assistant.fragment;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solvafen.assistant.R;
import cn.solvafen.assistant.view.StatusView;
import cn.solvafen.assistant.view.UserGuideView;

public class SpeechFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, so a second unbind finds null and throws.
   */
  private SpeechFragment target;

  private View btMicView;
  private View volumeDownView;
  private View volumeUpView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public SpeechFragment_ViewBinding(final SpeechFragment target, View source) {
    this.target = target;

    // A required lookup fails when the layout lacks the id, and the quoted description names what
    // was being bound.
    target.userGuideView = Utils.findRequiredViewAsType(source, R.id.userGuideView, "field 'userGuideView'", UserGuideView.class);
    // One lookup serves both the field and the touch listener, so the description names both.
    View view = Utils.findRequiredView(source, R.id.btMic, "field 'btMic' and method 'onTouchRecordStatus'");
    target.btMic = Utils.castView(view, R.id.btMic, "field 'btMic'", StatusView.class);
    btMicView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchRecordStatus(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btVolumeDown, "method 'onClickVolumeDown'");
    volumeDownView = view;
    // The debouncing wrapper keeps a quick double tap from sending two volume commands.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVolumeDown();
      }
    });
    view = Utils.findRequiredView(source, R.id.btVolumeUp, "method 'onClickVolumeUp'");
    volumeUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVolumeUp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeechFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are released, so the guard above rejects any later call.
    this.target = null;

    target.userGuideView = null;
    target.btMic = null;

    btMicView.setOnTouchListener(null);
    btMicView = null;
    volumeDownView.setOnClickListener(null);
    volumeDownView = null;
    volumeUpView.setOnClickListener(null);
    volumeUpView = null;
  }
}
