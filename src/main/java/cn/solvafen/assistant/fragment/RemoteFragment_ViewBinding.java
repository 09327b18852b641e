/*
 * Connects a RemoteFragment to its view hierarchy: the constructor finds the progress bar and
 * direction view and stores them in the fragment's fields, then finds five buttons and gives each
 * a click listener that calls the matching fragment method. Each button is kept in a field so
 * unbind can later detach its listener. unbind clears the fragment's view fields and every
 * listener, and calling it a second time throws IllegalStateException. The constructor is marked
 * for the UI thread because it touches views.
 */
package cn.solvafen.assistant.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solvafen.assistant.R;
import cn.solvafen.assistant.view.DirectionControlView;

public class RemoteFragment_ViewBinding implements Unbinder {
  private RemoteFragment target;

  /**
   * Return button, kept so unbind can remove its listener; the four fields below do the same for
   * the volume-down, volume-up, menu and personal buttons.
   */
  private View view2131230750;

  private View view2131230752;

  private View view2131230753;

  private View view2131230746;

  private View view2131230748;

  @UiThread
  public RemoteFragment_ViewBinding(final RemoteFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the view is absent or of the
    // wrong type.
    target.progressVolume = Utils.findRequiredViewAsType(source, R.id.progressVolume, "field 'progressVolume'", ProgressBar.class);
    target.directionView = Utils.findRequiredViewAsType(source, R.id.directionView, "field 'directionView'", DirectionControlView.class);
    view = Utils.findRequiredView(source, R.id.btReturn, "method 'onClickBack'");
    view2131230750 = view;
    // The debouncing listener filters rapid repeated clicks, so one tap sends one back command.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btVolumeDown, "method 'onClickVolumeDown'");
    view2131230752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickVolumeDown();
      }
    });
    view = Utils.findRequiredView(source, R.id.btVolumeUp, "method 'onClickVolumeUp'");
    view2131230753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickVolumeUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btMenu, "method 'onClickMenu'");
    view2131230746 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.btPersonal, "method 'onClickPersonal'");
    view2131230748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPersonal();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteFragment target = this.target;
    // Target being null means bindings were already cleared, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressVolume = null;
    target.directionView = null;

    // Removing the listeners drops the views' references to the fragment, so the view tree no
    // longer keeps it reachable.
    view2131230750.setOnClickListener(null);
    view2131230750 = null;
    view2131230752.setOnClickListener(null);
    view2131230752 = null;
    view2131230753.setOnClickListener(null);
    view2131230753 = null;
    view2131230746.setOnClickListener(null);
    view2131230746 = null;
    view2131230748.setOnClickListener(null);
    view2131230748 = null;
  }
}
