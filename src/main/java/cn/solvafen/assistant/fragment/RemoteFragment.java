/*
 * Remote-control screen: inflates its layout, binds views with ButterKnife, shows the current
 * volume from the app's box status, and sends each button click as a command through
 * RemoteManager. The direction buttons start disabled until the host calls
 * setDirectionButtonsClickable. updateVolume and setDirectionButtonsClickable check their views
 * for null because unbinding in onDestroyView clears them, so the host may call these while no
 * view exists.
 */
package cn.solvafen.assistant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evvevo.lib.remote.client.RemoteManager;
import cn.solvafen.assistant.App;
import cn.solvafen.assistant.R;
import cn.solvafen.assistant.utils.SLogger;
import cn.solvafen.assistant.view.DirectionControlView;

public class RemoteFragment extends Fragment {
    private static final String TAG = "RemoteFragment";

    @BindView(R.id.progressVolume)
    ProgressBar progressVolume;
    @BindView(R.id.directionView)
    DirectionControlView directionView;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and not attached; the fragment manager adds the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_remote, null, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The box volume is scaled by 100 and truncated, so 0.357 becomes progress 35.
        progressVolume.setProgress((int) (App.getInstance().getBoxStatus().getCurrentVolume() * 100));
        directionView.setButtonsClickable(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView, setting the bound view fields back to null.
        unbinder.unbind();
    }

    @OnClick(R.id.btReturn)
    public void onClickBack() {
        SLogger.d(TAG, "onClickBack: 发送返回按钮事件");
        RemoteManager.sendCtrlBack();
    }

    @OnClick(R.id.btVolumeDown)
    public void onClickVolumeDown() {
        RemoteManager.sendCtrlVolumeDown();
    }

    @OnClick(R.id.btVolumeUp)
    public void onClickVolumeUp() {
        RemoteManager.sendCtrlVolumeUp();
    }

    @OnClick(R.id.btMenu)
    public void onClickMenu() {
        SLogger.d(TAG, "onClickMenu: 发送菜单按钮事件");
        RemoteManager.sendCtrlMenu();
    }

    @OnClick(R.id.btPersonal)
    public void onClickPersonal() {
        SLogger.d(TAG, "onClickHome: 发送个人主页按钮事件");
        RemoteManager.sendCtrlPersonal();
    }

    /**
     * Takes a value already in progress units, unlike onCreateView, which multiplies the box
     * volume by 100.
     */
    public void updateVolume(final int volume) {
        if (progressVolume != null) {
            progressVolume.setProgress(volume);
        }
    }

    public void setDirectionButtonsClickable(boolean clickable) {
        if (directionView != null) {
            directionView.setButtonsClickable(clickable);
        }
    }
}
