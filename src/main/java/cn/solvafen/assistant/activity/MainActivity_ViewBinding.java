/*
 * Binds the main screen. It finds the view pager and the speech and remote texts, stores them in
 * the activity, and routes clicks on those texts and on the scan icon to their handlers through
 * debounced listeners. unbind, which may be called once, reverses all of it.
 */
package cn.solvafen.assistant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solvafen.assistant.R;
import cn.solvafen.assistant.view.SlideViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * These view references are kept only so unbind can detach the listeners; the scan icon has no
   * field in the activity.
   */
  private View viewTvRemote;

  private View viewTvSpeech;

  private View viewIvScan;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException when the id is missing or the view is not a SlideViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", SlideViewPager.class);
    view = Utils.findRequiredView(source, R.id.tvSpeech, "field 'tvSpeech' and method 'onClickSpeech'");
    target.tvSpeech = Utils.castView(view, R.id.tvSpeech, "field 'tvSpeech'", TextView.class);
    viewTvSpeech = view;
    // Debounced: a click that arrives before the previous one has been handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSpeech();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRemote, "field 'tvRemote' and method 'onClickRemote'");
    target.tvRemote = Utils.castView(view, R.id.tvRemote, "field 'tvRemote'", TextView.class);
    viewTvRemote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickRemote();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivScan, "method 'onClickScan'");
    viewIvScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickScan();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Calling unbind twice throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tvSpeech = null;
    target.tvRemote = null;

    // Removing the listeners drops the references they hold from the views back to the activity.
    viewTvSpeech.setOnClickListener(null);
    viewTvSpeech = null;
    viewTvRemote.setOnClickListener(null);
    viewTvRemote = null;
    viewIvScan.setOnClickListener(null);
    viewIvScan = null;
  }
}
