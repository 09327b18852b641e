/*
 * Binds the device-list screen's views and clicks. The constructor looks up each required view by
 * id, stores it in the activity's fields and attaches debounced listeners that call
 * onClickReconnect and backOnClick. unbind nulls those fields and detaches the listeners. Create
 * it after the content view is set and call unbind only once.
 */
package cn.solvafen.assistant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solvafen.assistant.R;
import cn.solvafen.assistant.view.RoundAnimationView;

public class DeviceListActivity_ViewBinding implements Unbinder {
  private DeviceListActivity target;

  /**
   * Kept only so that unbind can detach the click listeners.
   */
  private View viewBtReconnect;

  private View viewLeftBack;

  @UiThread
  public DeviceListActivity_ViewBinding(DeviceListActivity target) {
    // Searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceListActivity_ViewBinding(final DeviceListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field when the id is missing from the
    // layout or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.wifiNameTextView = Utils.findRequiredViewAsType(source, R.id.wifi_name_text, "field 'wifiNameTextView'", TextView.class);
    target.roundAnimationView = Utils.findRequiredViewAsType(source, R.id.roundAnimationView, "field 'roundAnimationView'", RoundAnimationView.class);
    target.tipIcon = Utils.findRequiredViewAsType(source, R.id.tipIcon, "field 'tipIcon'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'recyclerView'", RecyclerView.class);
    target.linkDeviceLayout = Utils.findRequiredView(source, R.id.link_device_layout, "field 'linkDeviceLayout'");
    target.helpInfos = Utils.findRequiredView(source, R.id.help_infos, "field 'helpInfos'");
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.helpTips = Utils.findRequiredView(source, R.id.help_tips, "field 'helpTips'");
    target.pbConnecting = Utils.findRequiredViewAsType(source, R.id.pbConnecting, "field 'pbConnecting'", ProgressBar.class);
    // The description names both the field and the method, so an error for a missing view reports
    // every use of it.
    view = Utils.findRequiredView(source, R.id.btReconnect, "field 'btReconnect' and method 'onClickReconnect'");
    target.btReconnect = Utils.castView(view, R.id.btReconnect, "field 'btReconnect'", Button.class);
    viewBtReconnect = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // so a fast double tap calls onClickReconnect once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickReconnect(clicked);
      }
    });
    // left_back gets a click handler but no field.
    view = Utils.findRequiredView(source, R.id.left_back, "method 'backOnClick'");
    viewLeftBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListActivity target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.wifiNameTextView = null;
    target.roundAnimationView = null;
    target.tipIcon = null;
    target.recyclerView = null;
    target.linkDeviceLayout = null;
    target.helpInfos = null;
    target.layout = null;
    target.helpTips = null;
    target.pbConnecting = null;
    target.btReconnect = null;

    // Removing the listeners drops the references they hold from the views back to the activity.
    viewBtReconnect.setOnClickListener(null);
    viewBtReconnect = null;
    viewLeftBack.setOnClickListener(null);
    viewLeftBack = null;
  }
}
