/*
 * Drives a push-to-talk speech screen. Pressing the mic view starts or restarts recognition
 * through the injected presenter, and releasing it stops recognition and arms a ten-second timeout
 * check; two buttons send fixed volume commands through RemoteManager. Guide words arrive as lists
 * or JSON, either from callers or from local broadcasts received while the fragment is resumed,
 * and are shown in the guide view. Data can arrive before the views exist, so the guide JSON and
 * the item-click listener are kept in fields, applied in onCreateView, and the JSON is carried
 * through saved instance state. A main-looper handler runs tip toasts and the timeout check on the
 * UI thread.
 */
package cn.solvafen.assistant.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.evvevo.lib.remote.client.RemoteManager;
import cn.evvevo.lib.remote.client.msg.CommandInfo;
import cn.evvevo.lib.remote.client.msg.MsgTextSearchInfo;
import cn.evvevo.lib.remote.client.msg.MsgUserGuideInfo;
import cn.evvevo.lib.remote.client.util.Commons;
import cn.evvevo.lib.remote.client.util.MsgIdGenFactory;
import cn.solvafen.assistant.App;
import cn.solvafen.assistant.R;
import cn.solvafen.assistant.asrlib.baidu.BaiduAsrPresenter;
import cn.solvafen.assistant.asrlib.presenter.AsrContrant;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.MovieTxtResult;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.TextSearchResult;
import cn.solvafen.assistant.utils.SLogger;
import cn.solvafen.assistant.view.StatusView;
import cn.solvafen.assistant.view.UserGuideView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SpeechFragment extends Fragment {
    private static final String TAG = "SpeechFragment";
    @BindView(R.id.userGuideView)
    UserGuideView userGuideView;
    @BindView(R.id.btMic)
    StatusView btMic;

    private static final int MSG_SHOW_TIP=123;          // 显示提示信息
    private static final int MSG_ASR_TIMEOUT_CHECK =234;    // asr连接超时检查，超时仍处于启动状态则强制停止

    /**
     * Set by the host through setAsrPresenter. Every use is null-checked, so until it is set a
     * valid mic press only updates timestamps, and a release does nothing.
     */
    private AsrContrant.Presenter asrPresenter;

    public void setAsrPresenter(AsrContrant.Presenter asrPresenter) {
        this.asrPresenter = asrPresenter;
    }


    /**
     * Holds guide-word JSON waiting for the view. It is applied in onCreateView, written to saved
     * state and restored in onActivityCreated; null means nothing is pending.
     */
    private String jsonUserGuide=null;
    /**
     * Recomputed on every ACTION_DOWN. It is true only when the press came more than 500 ms after
     * the previous press and help was not showing.
     */
    private boolean micValidPress=false;
    /**
     * Starts at construction time, so a press within 500 ms of the fragment being created is also
     * rejected as too quick.
     */
    private long micDownTime=System.currentTimeMillis();
    private long micUpTime=System.currentTimeMillis();
    /**
     * Time of the last real start. A press on a session that is already running compares against
     * it to choose which tip to show.
     */
    private long lastAsrStartTime=System.currentTimeMillis();
    /**
     * One toast is reused, and only its text is replaced for each tip.
     */
    private Toast toast;
    private UserGuideView.OnItemClickListener onItemClickListener=null;
    /**
     * Bound to the main looper, so showTip may be called from any thread and the toast is still
     * touched only on the UI thread.
     */
    private Handler handler =new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==MSG_SHOW_TIP) {
                toast.setText((String) msg.obj);
                toast.show();
            }else if(msg.what==MSG_ASR_TIMEOUT_CHECK){
                // This check arrives 10 s after a release that stopped recognition. If the
                // presenter still reports started, stop is forced and a timeout toast is shown.
                if(asrPresenter!=null&&asrPresenter.isStarted()) {
                    asrPresenter.stop();
                    toast.setText(getResources().getString(R.string.text_connect_timeout));
                    toast.show();
                    SLogger.d(TAG, "连接超时，请检查网络后重试");
                }
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                    @Nullable ViewGroup container,
                    @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent, and ButterKnife then fills the bound fields and
        // wires the mic and volume listeners.
        final View rootView=inflater.inflate(R.layout.fragment_speech,null,false);
        ButterKnife.bind(this,rootView);
        SLogger.d(TAG, "onCreateView: 控件初始化完成，更新提醒词, jsonUserGuide="+ jsonUserGuide);
        SLogger.d(TAG, "onCreateView: this="+ this);


        // Applies guide words that were handed in through setJsonUserGuide or updateUserGuideView
        // before the view existed.
        if(jsonUserGuide!=null){
            updateUserGuideView(jsonUserGuide);
        }
        if(onItemClickListener!=null) {
            userGuideView.setOnItemClickListener(onItemClickListener);
        }
        toast=Toast.makeText(getContext(),"",Toast.LENGTH_SHORT);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SLogger.d(TAG, "onAttach: ");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SLogger.d(TAG, "onViewCreated: ");
    }


    /**
     * Posts a message instead of showing the toast directly, so callers off the main thread are
     * handled too.
     */
    private void showTip(String msg){
        handler.sendMessage(handler.obtainMessage(MSG_SHOW_TIP,msg));
    }

    @OnTouch(R.id.btMic)
    public boolean onTouchRecordStatus(View v, MotionEvent event){
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Cancels the timeout check from the previous release, so the check cannot stop
                // the session that this press starts or restarts.
                handler.removeMessages(MSG_ASR_TIMEOUT_CHECK);
                // micDownTime is updated on every press, rejected ones included. For example, a
                // press at t=1000 followed by one at t=1300 gives 300 ≤ 500, so the second is
                // rejected, and steady taps under 500 ms apart keep being rejected.
                if(System.currentTimeMillis()-micDownTime>500){
                    // While help is shown, the press only advances the help step and starts no
                    // recognition.
                    if(!App.getInstance().getBoxStatus().isHelpShow()) {
                        micValidPress=true;
                    }else{
                        micValidPress=false;
                        RemoteManager.sendCtrlHelpStep();
                    }
                }else{
                    micValidPress=false;
                    showTip("请稍后重试");
                }

                if(micValidPress&&asrPresenter!=null){
                    if(!asrPresenter.isStarted()){
                        lastAsrStartTime=System.currentTimeMillis();
                        asrPresenter.start();
                        SLogger.d(TAG, "onTouchRecordStatus: ACTION_DOWN: 启动录音");
                    }else{
                        // Only the Baidu presenter is restarted. Other presenters keep the running
                        // session, and the press just shows a tip.
                        if(asrPresenter instanceof BaiduAsrPresenter) {
                            asrPresenter.restart();
                        }
                        // Example: a start at t=0 and another press at t=12000 gives 12000 >
                        // 10000, so the connect-failed tip is shown; a press at t=4000 shows the
                        // try-later tip.
                        if(System.currentTimeMillis()-lastAsrStartTime>10000){
                            showTip(getResources().getString(R.string.text_connect_failed));
                        }else{
                            showTip(getResources().getString(R.string.text_please_try_again_later));
                        }
                        SLogger.i(TAG, "onTouchRecordStatus: ACTION_DOWN: 停止录音");
                    }
                }

                micDownTime= System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // In continuous mode a release leaves recognition running.
                if(asrPresenter!=null&&!asrPresenter.isContinueMode()){
                    if(asrPresenter.isStarted()) {
                        asrPresenter.stop();
                        // Arms the forced-stop check handled in handleMessage, in case stop does
                        // not take effect within 10 s.
                        handler.sendEmptyMessageDelayed(MSG_ASR_TIMEOUT_CHECK, 10000);
                        SLogger.i(TAG, "onTouchRecordStatus: ACTION_UP: 停止录音");
                    }else{
                        SLogger.i(TAG, "onTouchRecordStatus: ACTION_UP: 已经停止");
                    }
                }
                micUpTime= System.currentTimeMillis();
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what keeps the matching ACTION_UP coming
        // to this view.
        return true;
    }

    @OnClick(R.id.btVolumeDown)
    public void onClickVolumeDown(){
        CommandInfo commandInfo=new CommandInfo(
                "{\"cmdid\":7,\"action\":\"volume\",\"args\":{\"status\":\"lower\",\"percent\":10}}");
        // Each command gets a fresh message id. The JSON differs from the volume-up command only
        // in cmdid and status, with percent 10 in both.
        RemoteManager.sendCommandInfo(MsgIdGenFactory.gen(),commandInfo,null);
    }

    @OnClick(R.id.btVolumeUp)
    public void onClickVolumeUp(){
        CommandInfo commandInfo=new CommandInfo(
                "{\"cmdid\":6,\"action\":\"volume\",\"args\":{\"status\":\"add\",\"percent\":10}}");
        RemoteManager.sendCommandInfo(MsgIdGenFactory.gen(),commandInfo,null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so broadcasts sent while the fragment is
        // paused are not seen. Each registration is paired with the unregister in onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.evvevo.lib.remote.client.MSG_SEND");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(remoteMsgReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(remoteMsgReceiver);
    }

    /**
     * 必须在初始化View之前调用，要不会出现jsonWeightObject为空的状况（view未初始化好，数据已到了）
     */
    public void setJsonUserGuide(String jsonWeightObject){
        // Only stores the value. It reaches the view in onCreateView, or in onActivityCreated when
        // saved state overrides it.
        this.jsonUserGuide=jsonWeightObject;
    }

    /**
     * 更新提醒词视图，视图未初始化时保存提醒词
     * @return 返回是否刷新成功
     */
    public boolean updateUserGuideView(ArrayList<MovieTxtResult.WeightObject> weightObjects){
        if(userGuideView!=null) {
            userGuideView.updateView(weightObjects);
            SLogger.d(TAG, "updateUserGuideView: 更新提醒词: weightObjects");
            return true;
        }else{
            // A null or empty list keeps whatever JSON was already pending instead of clearing it.
            if (weightObjects != null&&!weightObjects.isEmpty()) {
                jsonUserGuide=new Gson().toJson(weightObjects);
            }
            SLogger.d(TAG, "updateUserGuideView: userGuideView未初始化，保存array提醒词");
            SLogger.d(TAG, "updateUserGuideView: this="+ this);
            return false;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending or last stored JSON. A list shown directly while the view existed is
        // not written to this field.
        outState.putString("jsonUserGuide", jsonUserGuide);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Drops tip and timeout messages still queued from before, so they cannot act on the new
        // view.
        handler.removeMessages(MSG_ASR_TIMEOUT_CHECK);
        handler.removeMessages(MSG_SHOW_TIP);
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so a value restored here is also applied to the view
        // just created.
        if(savedInstanceState!=null){
            // A missing key yields null, and then nothing is applied.
            jsonUserGuide=savedInstanceState.getString("jsonUserGuide");
            if(jsonUserGuide!=null){
                updateUserGuideView(jsonUserGuide);
            }
        }
    }

    private BroadcastReceiver remoteMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.evvevo.lib.remote.client.MSG_SEND")) {
                String msgContent = intent.getStringExtra("msg");

                // A missing type defaults to -1, which matches neither branch, so the broadcast is
                // ignored.
                int msgType = intent.getIntExtra("msg_type", -1);
                if (msgType == Commons.MSG_TYPE_CLIENT_USER_GUIDE_INFO) {
                    MsgUserGuideInfo msg = new Gson().fromJson(msgContent, MsgUserGuideInfo.class);
                    // TypeToken keeps the generic element type that erasure would lose, so Gson
                    // builds WeightObject items rather than maps.
                    Type listType = new TypeToken<ArrayList<MovieTxtResult.WeightObject>>() {}.getType();
                    // The guide list is a JSON string nested inside the message JSON, so it is
                    // parsed twice.
                    ArrayList<MovieTxtResult.WeightObject> weightObjects = new Gson().fromJson(msg.getUserGuideInfo().getJsonUserGuide(), listType);
                    for(MovieTxtResult.WeightObject wo:weightObjects){
                        SLogger.i(TAG, "MSG_TYPE_CLIENT_USER_GUIDE_INFO: text=" + wo.txt);
                    }
                    userGuideView.updateView(weightObjects);
                } else if (msgType == Commons.MSG_TYPE_CLIENT_TEXT_SEARCH_INFO) {
                    MsgTextSearchInfo msg = new Gson().fromJson(msgContent, MsgTextSearchInfo.class);
                    // Same two-step parse; only the weightedUserguaid list of the search result is
                    // shown.
                    TextSearchResult textSearchResult = new Gson().fromJson(msg.getTextSearchInfo().getJsonTextSearchResult(), TextSearchResult.class);
                    for(MovieTxtResult.WeightObject wo:textSearchResult.weightedUserguaid){
                        SLogger.i(TAG, "MSG_TYPE_CLIENT_TEXT_SEARCH_INFO: text=" + wo.txt);
                    }
                    userGuideView.updateView(textSearchResult.weightedUserguaid);
                }
            }
        }
    };

    /**
     * 更新提醒词视图，视图未初始化时保存json提醒词
     * @param userArray 表示json格式的一组提醒词
     * @return 返回是否刷新成功
     */
    public boolean updateUserGuideView(String userArray){
        if(userGuideView!=null) {
            Type listType = new TypeToken<ArrayList<MovieTxtResult.WeightObject>>() {}.getType();
            ArrayList<MovieTxtResult.WeightObject> weightObjects = new Gson().fromJson(userArray, listType);
            SLogger.d(TAG, "updateUserGuideView: 更新提醒词: "+ userArray);
            userGuideView.updateView(weightObjects);
            return true;
        }else{
            // Unlike the list overload, this stores the value even when it is null or empty,
            // replacing any pending JSON.
            jsonUserGuide=userArray;
            SLogger.d(TAG, "updateUserGuideView: userGuideView未初始化，保存json提醒词: "+ jsonUserGuide);
            SLogger.d(TAG, "updateUserGuideView: this="+ this);
            return false;
        }
    }

    public void setStatus(int status) {
        btMic.setStatus(status);
    }

    public int getStatus(){
        // Before binding or after unbind there is no view, so STATUS_NONE is reported.
        if(btMic==null){
            return StatusView.STATUS_NONE;
        }else {
            return btMic.getStatus();
        }
    }


    public void setOnItemClickListenr(UserGuideView.OnItemClickListener listenr) {
        // The listener is kept so that onCreateView can attach it to a view created later. It is
        // applied now too if the view already exists.
        this.onItemClickListener=listenr;
        if(userGuideView!=null){
            userGuideView.setOnItemClickListener(listenr);
        }
    }

    /**
     * Delegates only while the view is bound; otherwise the call does nothing.
     */
    public void restoreUserGuides(){
        if(userGuideView!=null){
            userGuideView.restoreUserGuides();
        }
    }

    public void saveUserGuides(){
        if(userGuideView!=null){
            userGuideView.saveUserGuides();
        }
    }
}
