/*
 * Main screen of an assistant app that pairs with a remote box through RemoteManager. It hosts a
 * two-page pager, with the speech page first and the remote-control page second, and drives speech
 * recognition through an AsrContrant.Presenter. Recognized text becomes key items queued on
 * LogicPresenter. Box-status and metas broadcasts, received through LocalBroadcastManager, update
 * shared state on App.getInstance(), re-pick the recognizer, and save or restore user guide words
 * as the box moves between its video and assistant screens. Connection callbacks retry the stored
 * IP a few times and otherwise open DeviceListActivity, gated by deviceListActivityStarted.
 * Receivers and the connect callback live from onResume to onPause, and onDestroy ends the whole
 * process.
 */
package cn.solvafen.assistant.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evvevo.lib.remote.client.RemoteManager;
import cn.evvevo.lib.remote.client.msg.BeeAnimationInfo;
import cn.evvevo.lib.remote.client.msg.BoxStatus;
import cn.evvevo.lib.remote.client.msg.ChatInfo;
import cn.evvevo.lib.remote.client.msg.DeviceInfo;
import cn.evvevo.lib.remote.client.msg.HelpInfo;
import cn.evvevo.lib.remote.client.msg.MetasInfo;
import cn.evvevo.lib.remote.client.msg.MsgChatInfo;
import cn.evvevo.lib.remote.client.msg.SpeakInfo;
import cn.evvevo.lib.remote.client.msg.TtsInfo;
import cn.evvevo.lib.remote.client.msg.UserGuideInfo;
import cn.evvevo.lib.remote.client.util.Commons;
import cn.evvevo.lib.remote.client.util.MsgIdGenFactory;
import cn.solvafen.assistant.App;
import cn.solvafen.assistant.R;
import cn.solvafen.assistant.adapter.ViewPagerAdapter;
import cn.solvafen.assistant.asrlib.baidu.BaiduAsrPresenter;
import cn.solvafen.assistant.asrlib.presenter.AsrContrant;
import cn.solvafen.assistant.fragment.RemoteFragment;
import cn.solvafen.assistant.fragment.SpeechFragment;
import cn.solvafen.assistant.model.HelpStrings;
import cn.solvafen.assistant.model.UserGuideStrings;
import cn.solvafen.assistant.model.bean.KeyObject;
import cn.solvafen.assistant.presenter.LogicContract;
import cn.solvafen.assistant.presenter.LogicPresenter;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.AsrSelect;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.HelpData;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.MovieTxtResult;
import cn.solvafen.assistant.searchlib.utils.ServerUtils;
import cn.solvafen.assistant.service.DownloadService;
import cn.solvafen.assistant.utils.SLogger;
import cn.solvafen.assistant.utils.Utils;
import cn.solvafen.assistant.view.SlideViewPager;
import cn.solvafen.assistant.view.StatusView;
import cn.solvafen.assistant.view.UserGuideView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements AsrContrant.AsrCallback so recognizer events land here, and LogicContract.View so
 * LogicPresenter can log and ask for a recheck through onSpeakSameChecked.
 */
public class MainActivity extends BaseActivity implements AsrContrant.AsrCallback, LogicContract.View {

    private static final String TAG = "MainActivity";

    /**
     * Request code passed on every DeviceListActivity launch in this class.
     */
    static final int SEARCH_DEVICE_REQUEST_CODE = 2;

    /**
     * The recognizer currently in use; it is handed to SpeechFragment and LogicPresenter, and each
     * selection branch below assigns baiduAsrPresenter to it.
     */
    private AsrContrant.Presenter asrPresenter;
    private BaiduAsrPresenter baiduAsrPresenter;

    private ViewPagerAdapter viewPagerAdapter;
    private RemoteFragment remoteFragment;
    private SpeechFragment speechFragment;
    private Vibrator vibrator;
    private Toast toast;
    private Menu menu;

    @BindView(R.id.viewPager)
    SlideViewPager viewPager;

    @BindView(R.id.tvSpeech)
    TextView tvSpeech;

    @BindView(R.id.tvRemote)
    TextView tvRemote;

    /**
     * Both ids are set together in onAsrStopSpeech; localCallId tags the pcm upload, the speak
     * info sent to the box and every queued key item.
     */
    private String localCallId = null;
    private String sid = null;
    private Thread oneSecondThread = null;
    private Thread sendKeyThread = null;
    /**
     * Set in onDestroy; the recognizer callbacks check it first and return, so late events do not
     * touch fragments of a destroyed activity.
     */
    private boolean shutdown = false;
    /**
     * Set by onClickScan so the following onConnectClosed skips the automatic reconnect; that
     * close consumes the flag.
     */
    private boolean manualDisconnect = false;
    /**
     * Starts at construction time, so a connection close within 500 ms of creation or of a scan
     * tap is also not followed by a reconnect.
     */
    private long manulDisconnectTime = System.currentTimeMillis();

    /**
     * Raised before each DeviceListActivity launch and cleared in onResume and onActivityResult;
     * while raised it blocks both further launches and automatic reconnects.
     */
    private boolean deviceListActivityStarted = false;
    /**
     * Consecutive connect failures; reconnect paths reset it to 0, and at 3 onConnectFailed gives
     * up and opens the device list.
     */
    private int connectFailedCount = 0;

    /**
     * Previous pager position, compared in onPageSelected to notice a move from the remote page
     * (1) back to the speech page (0).
     */
    private int lastPageIndex = 0;

    /**
     * One-shot flag: when set, the next assistant-screen status with connectionInitialOk false
     * skips sending default guides and clears the flag.
     */
    private boolean notUpdateUserGuides = false;
    private LogicPresenter logicPresenter;

    private long lastBackTime = 0;

    /**
     * Last guide JSON shown, kept across recreation through onSaveInstanceState and handed to
     * SpeechFragment in init.
     */
    private String jsonUserGuide = null;

    /**
     * Bound to the main looper so tips and the delayed disconnect run on the UI thread;
     * handleMessage adds nothing to the default.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Handles box status and metas events; registered only between onResume and onPause, so
     * broadcasts sent while paused are not seen.
     */
    private BroadcastReceiver boxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("cn.evvevo.libmobile.EVENT_BOX_STATUS")) {
                BoxStatus boxStatus = intent.getParcelableExtra("box_status");
                // The previous status is captured before it is replaced so that screen transitions
                // can be detected further down.
                BoxStatus oldStatus = App.getInstance().getBoxStatus();
                App.getInstance().setBoxStatus(boxStatus);
                // The volume is scaled by 100 and truncated, so a box volume of 0.356 shows as 35.
                remoteFragment.updateVolume((int)(App.getInstance().getBoxStatus().getCurrentVolume() * 100));
                // Each box status is answered with the phone's current assistant status, including
                // the speech page state.
                App.getInstance().getAssistantStatus().setSpeechStatus(speechFragment.getStatus());
                RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(),
                        App.getInstance().getAssistantStatus(), null);

                // On the video screen the choice comes from getPlayAsr; only "baidu" reassigns the
                // presenter, other values keep the current one, and the result is pushed to both
                // consumers so they share one instance.
                if (boxStatus.getActivityShow() == BoxStatus.ACTIVITY_SHOW_VIDEO) {
                    String asr = App.getInstance().getPlayAsr();
                    if (asr != null && !asr.isEmpty()) {
                        if (asr.equals("orion")) {
                            SLogger.d(TAG, "设置asr为猎户星空");
                        } else if (asr.equals("baidu")) {
                            SLogger.d(TAG, "设置asr为百度");
                            MainActivity.this.asrPresenter = baiduAsrPresenter;
                        }
                        if (speechFragment != null) {
                            speechFragment.setAsrPresenter(MainActivity.this.asrPresenter);
                        }
                        if (logicPresenter != null) {
                            logicPresenter.setAsrPresenter(MainActivity.this.asrPresenter);
                        }
                    }
                }
                // On the assistant screen the choice comes from getSearchAsr, after the search
                // help data has been sent.
                if (boxStatus.getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT) {
                    logicPresenter.sendSearchHelpData();
                    String asr = App.getInstance().getSearchAsr();
                    if (asr != null && !asr.isEmpty()) {
                        if (asr.equals("orion")) {
                            SLogger.d(TAG, "设置asr为猎户星空");
                        } else if (asr.equals("baidu")) {
                            SLogger.d(TAG, "设置asr为百度");
                            MainActivity.this.asrPresenter = baiduAsrPresenter;
                        }
                        if (speechFragment != null) {
                            speechFragment.setAsrPresenter(MainActivity.this.asrPresenter);
                        }
                        if (logicPresenter != null) {
                            logicPresenter.setAsrPresenter(MainActivity.this.asrPresenter);
                        }
                    }
                }

                SLogger.d(TAG, "onReceive: asr class=" + asrPresenter.getClass().getSimpleName());

                // Guides pushed by the box take priority: accepting them raises
                // notUpdateUserGuides so the default-guide block below skips once; invalid JSON
                // leaves everything unchanged.
                if (boxStatus.getJsonUserGuides() != null && !boxStatus.getJsonUserGuides().isEmpty()) {
                    try {
                        // Only accept the guides if they are a valid JSON array
                        new JSONArray(boxStatus.getJsonUserGuides());
                        notUpdateUserGuides = true;
                        jsonUserGuide = boxStatus.getJsonUserGuides();
                        speechFragment.updateUserGuideView(boxStatus.getJsonUserGuides());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // The assistant screen without an initialized connection gets a greeting as chat
                // and TTS, help strings and, unless suppressed, a default guide list.
                if (boxStatus.getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT) {
                    if (!boxStatus.isConnectionInitialOk()) {
                        // The name comes from the Bluetooth adapter name set in init; when null or
                        // empty the greeting simply omits it.
                        String name = App.getInstance().getAssistantStatus().getName();
                        String username = "";
                        if (name != null && !name.isEmpty()) {
                            username = name + "，";
                        }
                        RemoteManager.sendChatInfo(MsgIdGenFactory.gen(),
                                new ChatInfo("您好，" + username + "请按手机上的麦克风", false, true), null);
                        RemoteManager.sendTtsInfo(MsgIdGenFactory.gen(),
                                new TtsInfo("您好，" + username + "请按手机上的麦克风"), null);
                        // Help strings are wrapped in HelpData and serialized with Gson before
                        // sending.
                        HelpData helpData = new HelpData(HelpStrings.getHelps(false));
                        RemoteManager.sendHelpInfo(MsgIdGenFactory.gen(), new HelpInfo(new Gson().toJson(helpData, HelpData.class)), null);

                        logicPresenter.sendSearchHelpData();

                        // Defaults are the guides built from the first guides1_all entry, plus
                        // each tag from getTagsFrom(2, 5) at weight 1.0 in the command color.
                        ArrayList<MovieTxtResult.WeightObject> weightObjects = UserGuideStrings.getUserGuide(
                                UserGuideStrings.guides1_all[0], 10, true);
                        for (String tag : UserGuideStrings.getTagsFrom(2, 5)) {
                            MovieTxtResult.WeightObject wo = new MovieTxtResult.WeightObject(tag, 1.0,
                                    MainActivity.this.getResources().getColor(R.color.user_guide_text_color_command));
                            weightObjects.add(wo);
                        }
                        // The suppress flag is consumed here, so only one default-guide send is
                        // skipped per time it is raised.
                        if (!notUpdateUserGuides) {
                            jsonUserGuide = new Gson().toJson(weightObjects);
                            speechFragment.updateUserGuideView(weightObjects);
                            RemoteManager.sendUserGuideInfo(MsgIdGenFactory.gen(), new UserGuideInfo(jsonUserGuide), null);
                        } else {
                            notUpdateUserGuides = false;
                        }
                    }
                }

                // Leaving the assistant screen for video saves the current guide words so they can
                // be restored on return.
                if (oldStatus.getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT &&
                        boxStatus.getActivityShow() == BoxStatus.ACTIVITY_SHOW_VIDEO) {
                    speechFragment.saveUserGuides();
                    SLogger.d(TAG, "onReceive: 保存提醒词");
                }
                // On returning to the assistant screen the guides are restored, and if the phone
                // sits on the remote page the box is told to leave the assistant screen again so
                // both sides agree.
                if (oldStatus.getActivityShow() == BoxStatus.ACTIVITY_SHOW_VIDEO &&
                        boxStatus.getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT) {
                    speechFragment.restoreUserGuides();
                    SLogger.d(TAG, "onReceive: 恢复提醒词");
                    if (App.getInstance().getAssistantStatus().isRemoteCtrlPage()) {
                        SLogger.d(TAG, "onReceive: 处于遥控界面，退出蜜蜂视频语音搜索界面");
                        RemoteManager.sendCtrlAssistantExit();
                    }
                }
                if (oldStatus.getActivityShow() == 0) {
                    boxStatus.getActivityShow();
                }
                // Help data is resent only when the screen value actually changes, choosing play
                // help for video and search help for assistant.
                if (oldStatus.getActivityShow() != boxStatus.getActivityShow()) {
                    if (boxStatus.getActivityShow() == BoxStatus.ACTIVITY_SHOW_VIDEO) {
                        logicPresenter.sendPlayHelpData();
                    }
                    if (boxStatus.getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT) {
                        logicPresenter.sendSearchHelpData();
                    }
                }
                SLogger.d(TAG, "蜜蜂视频状态更新：\n" + new Gson().toJson(boxStatus));
            } else if (action.equals("cn.evvevo.libmobile.EVENT_METAS_INFO")) {
                MetasInfo metasInfo = intent.getParcelableExtra("metas_info");
                App.getInstance().setMetasInfo(metasInfo);
                if (metasInfo != null) {
                    SLogger.d(TAG, "onReceive: metasInfo.json=" + metasInfo.getJsonMetas());
                } else {
                    SLogger.e(TAG, "onReceive: metasInfo.json=null");
                }
            }
        }
    };


    /**
     * Watches messages the remote client sends; for chat info marked human it records the text as
     * the last chat text. A missing type reads as -1 and is ignored.
     */
    private BroadcastReceiver remoteMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("cn.evvevo.lib.remote.client.MSG_SEND")) {
                String msgText = intent.getStringExtra("msg");
                int msgType = intent.getIntExtra("msg_type", -1);
                if (msgType == Commons.MSG_TYPE_CLIENT_CHAT_INFO) {
                    MsgChatInfo msgChatInfo = new Gson().fromJson(msgText, MsgChatInfo.class);
                    if (msgChatInfo.getChatInfo().isHuman()) {
                        String text = msgChatInfo.getChatInfo().getText();
                        App.getInstance().setLastChatText(text);
                    }
                }
            }
        }
    };

    @Override
    int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound after super.onCreate; checkVersion starts the version check whose
        // outcome arrives in onHasNewVersion.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);

        checkVersion();

        // A fresh start takes the download-canceled flag from the launching intent; a recreation
        // restores it, the guide JSON and the AsrSelect written in onSaveInstanceState.
        if (savedInstanceState == null) {
            isApkDownloadCanceled = getIntent().getBooleanExtra("isApkDownloadCanceled", false);
        } else {
            isApkDownloadCanceled = savedInstanceState.getBoolean("isApkDownloadCanceled", false);
            jsonUserGuide = savedInstanceState.getString("jsonUserGuide", null);
            String json = savedInstanceState.getString("asrSelect", null);
            if (json != null) {
                AsrSelect asrSelect = new Gson().fromJson(json, AsrSelect.class);
                if (asrSelect != null) {
                    App.getInstance().setAsrSelect(asrSelect);
                }
            }
        }

        // The presenter is created once here, and every branch below leaves asrPresenter pointing
        // at this same instance.
        baiduAsrPresenter = new BaiduAsrPresenter(this, this);
        asrPresenter = baiduAsrPresenter;
        if (App.getInstance().getBoxStatus().getActivityShow() == BoxStatus.ACTIVITY_SHOW_VIDEO) {
            String asr = App.getInstance().getPlayAsr();
            if (asr != null && !asr.isEmpty()) {
                if (asr.equals("orion")) {
                } else if (asr.equals("baidu")) {
                    asrPresenter = baiduAsrPresenter;
                }
            }
        } else if (App.getInstance().getBoxStatus().getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT) {
            String asr = App.getInstance().getSearchAsr();
            if (asr != null && !asr.isEmpty()) {
                if (asr.equals("orion")) {
                } else if (asr.equals("baidu")) {
                    asrPresenter = baiduAsrPresenter;
                }
            }
        }

        SLogger.d(TAG, "onCreate: asr class=" + asrPresenter.getClass().getSimpleName());

        // The shared assistant status starts out mirroring the recognizer's running and
        // continuous-mode flags.
        App.getInstance().getAssistantStatus().setStarted(asrPresenter.isStarted());
        App.getInstance().getAssistantStatus().setContinueMode(asrPresenter.isContinueMode());
        // Metas are reset to an empty MetasInfo with null JSON, so values from an earlier run are
        // not reused.
        MetasInfo metasInfo = new MetasInfo();
        metasInfo.setJsonMetas(null);
        App.getInstance().setMetasInfo(metasInfo);

        // One reusable toast lets repeated tips replace the text instead of stacking new toasts.
        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);

        init(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The connect callback is registered before any connect attempt below so that its result
        // reaches this activity.
        RemoteManager.registerOnConnectCallback(this);
        deviceListActivityStarted = false;

        // When an exit was requested, the activity exits and returns before the receivers are
        // registered.
        if (App.getInstance().isNeedExit()) {
            SLogger.d(TAG, "onResume: 需要退出MainActivity");
           exit();
            return;
        }

        // If another client holds the box the user must choose a device; otherwise the failure
        // count restarts and the IP saved as "ip" is dialed, defaulting to 127.0.0.1.
        if (!RemoteManager.isConnected()) {
            if (RemoteManager.isServerConnectedByOther()) {
                if (!deviceListActivityStarted) {
                    deviceListActivityStarted = true;
                    Intent intent = new Intent(MainActivity.this, DeviceListActivity.class);
                    intent.putExtra("fromMainActivity", true);
                    startActivityForResult(intent, SEARCH_DEVICE_REQUEST_CODE);
                }
            } else {
                connectFailedCount = 0;
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String ip = sp.getString("ip", "127.0.0.1");
                RemoteManager.connect(ip);
            }
        }
        // Registered here and removed in onPause, so the pair always matches the resumed period.
        IntentFilter statusIntentFilter = new IntentFilter();
        statusIntentFilter.addAction("cn.evvevo.libmobile.EVENT_BOX_STATUS");
        statusIntentFilter.addAction("cn.evvevo.libmobile.EVENT_METAS_INFO");
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(boxReceiver, statusIntentFilter);
        IntentFilter remoteMsgIntentFilter = new IntentFilter();
        remoteMsgIntentFilter.addAction("cn.evvevo.lib.remote.client.MSG_SEND");
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(remoteMsgReceiver, remoteMsgIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RemoteManager.unregisterOnConnectCallback(this);
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(boxReceiver);
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(remoteMsgReceiver);
    }

    @Override
    public void onConnectClosed(String host) {
        super.onConnectClosed(host);
        SLogger.d(TAG, "onConnectClosed: " + "连接关闭: host=" + host);
        if (!manualDisconnect) {
            if (System.currentTimeMillis() - manulDisconnectTime > 500) {
                // When another client took the box, a tip is shown and the device list opens in
                // manual mode; otherwise the stored IP is redialed unless the device list is
                // already open.
                if (RemoteManager.isServerConnectedByOther()) {
                    String tip = getResources().getString(R.string.text_evvevo_connected_by_other);
                    showTip(tip);
                    if (!deviceListActivityStarted) {
                        deviceListActivityStarted = true;
                        Intent intent = new Intent(MainActivity.this, DeviceListActivity.class);
                        intent.putExtra("fromMainActivity", true);
                        intent.putExtra("manual", true);
                        startActivityForResult(intent, SEARCH_DEVICE_REQUEST_CODE);
                    }
                } else {
                    if (!deviceListActivityStarted) {
                        connectFailedCount = 0;
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String ip = sp.getString("ip", "127.0.0.1");
                        RemoteManager.connect(ip);
                    }
                }
            }
        } else {
            // The manual flag only suppresses the first close after the tap.
            manualDisconnect = false;
        }
    }

    @Override
    public void onConnectFailed(String host) {
        super.onConnectFailed(host);
        SLogger.d(TAG, "onConnectFailed: " + "连接失败: host=" + host);
        showTip("连接失败");
        ++connectFailedCount;
        if (connectFailedCount < 3) {
            if (!deviceListActivityStarted) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String ip = sp.getString("ip", "127.0.0.1");
                RemoteManager.connect(ip);
            }
        } else {
            if (!deviceListActivityStarted) {
                deviceListActivityStarted = true;
                Intent intent = new Intent(MainActivity.this, DeviceListActivity.class);
                intent.putExtra("fromMainActivity", true);
                startActivityForResult(intent, SEARCH_DEVICE_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onConnectSuccess(DeviceInfo deviceInfo) {
        super.onConnectSuccess(deviceInfo);
    }

    private void init(Bundle savedInstanceState) {
        // The device's Bluetooth name becomes the assistant name used in greetings; without an
        // adapter the name stays unset.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            App.getInstance().getAssistantStatus().setName(bluetoothAdapter.getName());
        }

        // LogicPresenter gets the recognizer chosen in onCreate and is started before the
        // fragments exist.
        logicPresenter = new LogicPresenter(this, asrPresenter, this);
        logicPresenter.start();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // On recreation the fragments come back from the fragment manager under the keys written
        // in onSaveInstanceState; the addItem order fixes speech at 0 and remote at 1.
        if (savedInstanceState == null) {
            speechFragment = new SpeechFragment();
        } else {
            speechFragment = (SpeechFragment) getSupportFragmentManager().getFragment(savedInstanceState, "speechFragment");
        }
        speechFragment.setAsrPresenter(asrPresenter);
        speechFragment.setJsonUserGuide(jsonUserGuide);
        viewPagerAdapter.addItem(speechFragment);

        if (savedInstanceState == null) {
            remoteFragment = new RemoteFragment();
        } else {
            remoteFragment = (RemoteFragment) getSupportFragmentManager().getFragment(savedInstanceState, "remoteFragment");
        }

        viewPagerAdapter.addItem(remoteFragment);

        viewPager.setAdapter(viewPagerAdapter);

        viewPager.setSlide(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                SLogger.d(TAG, "onPageSelected: " + "界面切换：position=" + position);
                viewPager.setSlide(false);
                tvRemote.setClickable(false);
                tvSpeech.setClickable(false);
                viewPager.postDelayed(() -> {
                    viewPager.setSlide(true);
                    tvRemote.setClickable(true);
                    tvSpeech.setClickable(true);
                    RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(),
                            App.getInstance().getAssistantStatus(), null);
                }, 2000);
                if (position == 0) {
                    // Coming back from the remote page while the box shows any screen raises
                    // notUpdateUserGuides, so the box's next status does not replace the guides
                    // with defaults.
                    if (lastPageIndex == 1 && App.getInstance().getBoxStatus().getActivityShow() != 0) {
                        notUpdateUserGuides = true;
                    }
                    App.getInstance().getAssistantStatus().setRemoteCtrlPage(false);
                    RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(),
                            App.getInstance().getAssistantStatus(), null);

                    tvSpeech.setTextColor(getResources().getColor(R.color.page_selected));
                    tvRemote.setTextColor(getResources().getColor(R.color.page_not_selected));
                    remoteFragment.setDirectionButtonsClickable(false);
                    // Selecting the speech page tells the box to start its assistant; selecting
                    // the remote page tells it to exit.
                    RemoteManager.sendCtrlAssistantStart();
                } else if (position == 1) {
                    SLogger.d(TAG, "onPageSelected: " + "进入模拟界面，退出蜜蜂语音搜索界面");
                    App.getInstance().getAssistantStatus().setRemoteCtrlPage(true);
                    RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(),
                            App.getInstance().getAssistantStatus(), null);

                    tvRemote.setTextColor(getResources().getColor(R.color.page_selected));
                    tvSpeech.setTextColor(getResources().getColor(R.color.page_not_selected));
                    remoteFragment.setDirectionButtonsClickable(true);
                    RemoteManager.sendCtrlAssistantExit();
                }
                lastPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Guides passed by the launching intent override any restored JSON.
        String json = getIntent().getStringExtra("jsonUserGuide");
        if (json != null) {
            jsonUserGuide = json;
            speechFragment.updateUserGuideView(json);
        }

        // Taps are ignored while help is shown or within 800 ms of the previous tap; lastClickTime
        // updates on every tap, so steady taps 500 ms apart keep getting ignored.
        speechFragment.setOnItemClickListenr(new UserGuideView.OnItemClickListener() {
            private long lastClickTime = System.currentTimeMillis();
            @Override
            public void onItemClick(String text) {
                if (!App.getInstance().getBoxStatus().isHelpShow()
                        && System.currentTimeMillis() - lastClickTime > 800) {
                    MainActivity.this.getKey(text);
                }
                lastClickTime = System.currentTimeMillis();
            }
        });

    }

    @Override
    public void onAsrVolume(float volume) {
    }

    @Override
    public void onAsrStartSpeech() {
        SLogger.d(TAG, "onAsrStartSpeech: ");
        speechFragment.setStatus(StatusView.STATUS_VAD);
        App.getInstance().getAssistantStatus().setSpeechStatus(speechFragment.getStatus());
        RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(), App.getInstance().getAssistantStatus(), null);

    }

    @Override
    public void onAsrStopSpeech(String sid) {
        // A literal "null" id is swapped for a random UUID; the parameter shadows the field, and
        // the final value goes into both sid and localCallId.
        if (sid != null && sid.equals("null")) {
            sid = UUID.randomUUID().toString();
        }
        this.sid = localCallId = sid;

        SLogger.d(TAG, "onAsrStopSpeech: ");
        speechFragment.setStatus(StatusView.STATUS_RECORDING);
        App.getInstance().getAssistantStatus().setSpeechStatus(speechFragment.getStatus());
        RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(), App.getInstance().getAssistantStatus(), null);
    }

    @Override
    public void onAsrStart() {
        if (shutdown) return;

        vibrator.vibrate(100);
        SLogger.v(TAG, "onAsrStart: ");
        speechFragment.setStatus(StatusView.STATUS_RECORDING);
        if (!asrPresenter.isContinueMode()) {
            App.getInstance().getAssistantStatus().setWakeuped(true);
            RemoteManager.sendBeeAnimationInfo(MsgIdGenFactory.gen(),
                    new BeeAnimationInfo((byte) LogicPresenter.FACE_STATUS.FACE_RECORDING.value(), true), null);
        }
        App.getInstance().getAssistantStatus().setStarted(true);
        App.getInstance().getAssistantStatus().setSpeechStatus(speechFragment.getStatus());
        RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(), App.getInstance().getAssistantStatus(), null);
    }

    @Override
    public void onAsrStop() {
        if (shutdown) return;

        SLogger.v(TAG, "onAsrStop: ");
        speechFragment.setStatus(StatusView.STATUS_IDLE);
        logicPresenter.setWakeuped(false);
        App.getInstance().getAssistantStatus().setWakeuped(false);
        App.getInstance().getAssistantStatus().setStarted(false);
        App.getInstance().getAssistantStatus().setSpeechStatus(speechFragment.getStatus());
        RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(), App.getInstance().getAssistantStatus(), null);
    }

    @Override
    public void onAsrKws() {
        SLogger.d(TAG, "onAsrKws: ");

        if (!logicPresenter.isWakeuped() && asrPresenter.isContinueMode()) {
            try {
                KeyObject.KeyItemObject keyItem = new KeyObject.KeyItemObject();
                keyItem.word = "小蜜蜂";
                keyItem.score[0] = 1;
                keyItem.operationCode = "-1";
                keyItem.single = true;
                keyItem.startTime = System.currentTimeMillis() - 500;
                keyItem.endTime = System.currentTimeMillis();
                keyItem.genarateReplyInfo(App.getInstance().getBoxStatus());
                // put can be interrupted; the item is then dropped and only the stack trace is
                // printed.
                logicPresenter.getKeyQueue().put(keyItem);
                logicPresenter.setRestartAsrDelayed(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAsrPartial(String partial) {
        if (shutdown) return;

        SLogger.w(TAG, "onAsrPartial: " + partial);

        if (App.getInstance().getBoxStatus().getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT) {
            RemoteManager.sendSpeakInfo(MsgIdGenFactory.gen(), new SpeakInfo(partial, "", false), null);
        }
    }


    @Override
    public void onAsrResult(String result) {
        if (shutdown) return;

        if (result != null && result.length() == 1) {
            SLogger.e(TAG, "onAsrResult: " + result);
            return;
        }
        SLogger.w(TAG, "onAsrResult: " + result);

        // The pcm file is uploaded with the raw result, before unicode replacement; the upload
        // outcome is only logged.
        ServerUtils.postPcmFile(ServerUtils.createOkHttpUtil(), localCallId, sid, result,
                asrPresenter.getPcmFilePath(), new ServerUtils.HttpResponseCallback() {
                    @Override
                    public void onHttpResponse(Object response) {
                        SLogger.d(TAG, response.toString());
                        SLogger.d(TAG, "上传pcm结果：" + response.toString());
                    }

                    @Override
                    public void onError(int code, String message) {
                        SLogger.e(TAG, "上传pcm文件失败: code=" + code + " message=" + message);
                    }
                });
        result = Utils.replaceUnicode(result);
        // The cleaned text is sent as final speech tagged with localCallId; while help is shown no
        // key lookup follows.
        RemoteManager.sendSpeakInfo(MsgIdGenFactory.gen(), new SpeakInfo(result, localCallId, true), null);

        if (App.getInstance().getBoxStatus().isHelpShow()) {
            return;
        }

        getKey(result);
    }

    @Override
    public void onAsrError(String msg) {
        if (shutdown) return;

        SLogger.e(TAG, "onAsrError: msg=" + msg);
    }

    @Override
    public void onAsrTimeout(String msg) {
        onAsrError(msg);
    }

    @OnClick(R.id.tvRemote)
    public void onClickRemote() {
        if (System.currentTimeMillis() - lastClickRemoteTime < 2000) {
            showTip("请稍后再试");
        } else {
            lastClickRemoteTime = System.currentTimeMillis();
            viewPager.setCurrentItem(1, false);
        }
    }

    @OnClick(R.id.tvSpeech)
    public void onClickSpeech() {
        if (System.currentTimeMillis() - lastClickSpeechTime < 2000) {
            showTip("请稍后再试");
        } else {
            lastClickSpeechTime = System.currentTimeMillis();
            viewPager.setCurrentItem(0, false);
        }
    }

    private long lastClickRemoteTime = 0;
    private long lastClickSpeechTime = 0;

    @OnClick(R.id.ivScan)
    public void onClickScan() {
        manualDisconnect = true;
        manulDisconnectTime = System.currentTimeMillis();
        // When connected, the box is told to exit first and the disconnect runs 10 ms later on the
        // handler, followed by the manual device list.
        if (RemoteManager.isConnected()) {
            SLogger.d(TAG, "onClickScan: 已经连接设备，断开连接");
            RemoteManager.sendCtrlAssistantExit();
            handler.postDelayed(() -> {
                RemoteManager.disconnect();
                if (!deviceListActivityStarted) {
                    deviceListActivityStarted= true;
                    Intent intent = new Intent(MainActivity.this, DeviceListActivity.class);
                    intent.putExtra("fromMainActivity", true);
                    intent.putExtra("manual", true);
                    startActivityForResult(intent, SEARCH_DEVICE_REQUEST_CODE);
                }
            }, 10);
        } else {
            if (!deviceListActivityStarted) {
                deviceListActivityStarted = true;
                Intent intent = new Intent(MainActivity.this, DeviceListActivity.class);
                intent.putExtra("fromMainActivity", true);
                intent.putExtra("manual", true);
                startActivityForResult(intent, SEARCH_DEVICE_REQUEST_CODE);
            }
        }
    }

    /**
     * Posts to the main-looper handler so it can be called from any thread.
     */
    private void showTip(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                toast.setText(msg);
                toast.show();
            }
        });
    }

    @Override
    void onHasNewVersion(String appVersion, int canCancel) {
        if (downloadServiceConnection != null && downloadServiceConnection.getService() != null
                && !downloadServiceConnection.getService().isApkDownloading()
                && !downloadServiceConnection.getService().isApkDownloadCanceled()) {
            final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).
                    setMessage(getResources().getString(R.string.text_has_new_version) + "\n" + appVersion).
                    setNegativeButton(getResources().getString(R.string.text_cancel), (dialog1, which) -> {
                        if (canCancel == 0)
                            finish();
                    }).
                    setPositiveButton(getResources().getString(R.string.text_ok), (dialog1, which) -> {
                        SLogger.d(TAG, "onHasNewVersion: 下载新版本apk");
                        if (downloadServiceConnection != null && downloadServiceConnection.getService() != null)
                            downloadServiceConnection.getService().downloadNewVersionApk();
                        if (canCancel == 0)
                            finish();
                    }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if ((System.currentTimeMillis() - lastBackTime) < 5000) {
                    SLogger.d(TAG, "dispatchKeyEvent: 退出APP");
                    SLogger.d(TAG, Log.getStackTraceString(new Throwable()));
                    exit();
                } else {
                    SLogger.d(TAG, "dispatchKeyEvent: 请再按一次返回键退出APP");
                    SLogger.d(TAG, Log.getStackTraceString(new Throwable()));
                    String text = getResources().getString(R.string.text_press_again_to_exit);
                    showTip(text);
                }
                // Updated on every back press, including the one that exits.
                lastBackTime = System.currentTimeMillis();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        SLogger.d(TAG, "onBackPressed: " + "按下返回键了");
        SLogger.d(TAG, Log.getStackTraceString(new Throwable()));
    }

    /**
     * Tells the box to leave its assistant, stops the helper threads (waiting up to 1000 ms for
     * one), then finishes through the default back handling.
     */
    public void exit() {
        RemoteManager.sendCtrlAssistantExit();
        if (oneSecondThread != null) {
            oneSecondThread.interrupt();
            try {
                oneSecondThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            oneSecondThread = null;
        }
        if (sendKeyThread != null) {
            sendKeyThread.interrupt();
            sendKeyThread = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SLogger.d(TAG, "onDestroy: needExit=" + App.getInstance().isNeedExit());
        // The exit request is cleared and shutdown raised first, so recognizer callbacks arriving
        // during teardown return early.
        App.getInstance().setNeedExit(false);
        SLogger.d(TAG, "onDestroy: needExit=false");
        shutdown = true;
        RemoteManager.stopSearch();

        if (oneSecondThread != null) {
            try {
                oneSecondThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            oneSecondThread = null;
        }
        if (sendKeyThread != null) {
            sendKeyThread.interrupt();
            sendKeyThread = null;
        }

        // The recognizer and LogicPresenter are released before the download service is stopped.
        if (baiduAsrPresenter != null && asrPresenter != null && asrPresenter instanceof BaiduAsrPresenter) {
            asrPresenter.destroy();
        }
        if (logicPresenter != null) {
            logicPresenter.stop();
        }
        Intent intent = new Intent(this, DownloadService.class);
        stopService(intent);

        // The activity ends by killing its own process, so all state held in App.getInstance() is
        // lost.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isApkDownloadCanceled", isApkDownloadCanceled);
        outState.putString("jsonUserGuide", jsonUserGuide);

        if (speechFragment != null) {
            getSupportFragmentManager().putFragment(outState, "speechFragment", speechFragment);
        }
        if (remoteFragment != null) {
            getSupportFragmentManager().putFragment(outState, "remoteFragment", remoteFragment);
        }
        AsrSelect asrSelect = App.getInstance().getAsrSelect();
        if (asrSelect != null) {
            outState.putString("asrSelect", new Gson().toJson(asrSelect));
        }
    }

    @Override
    public void onDebugLog(String msg, boolean writeFile) {
        SLogger.d(TAG, msg);
    }

    @Override
    public void onDebugLog(String msg, boolean writeFile, int level) {
        SLogger.d(TAG, msg);
    }

    @Override
    public void onDebugLog(String msg, int[] color, int[] start, int[] end) {
        SLogger.d(TAG, msg);
    }

    @Override
    public void onSpeakSameChecked(String text) {
        getKey(text);
    }

    private void getKey(String result) {
        // Turns text into key items through the server and queues each one on LogicPresenter's key
        // queue.
        SLogger.d(TAG, "getKey: text=" + result);

        // The speech span runs from the recognizer's start time to now; channel is 0 in continuous
        // mode and 1 otherwise.
        final long speechStartTime = asrPresenter.getSpeechStartTime();
        final long speechEndTime = System.currentTimeMillis();

        final int channel = asrPresenter.isContinueMode() ? 0 : 1;
        ServerUtils.HttpResponseCallback responseCallback = new ServerUtils.HttpResponseCallback() {
            @Override
            public void onHttpResponse(Object response) {
                // A null response or item list is ignored, as is an HTTP error.
                if (response == null) {
                    return;
                }
                KeyObject keyObject = (KeyObject) response;
                if (keyObject.items == null) {
                    return;
                }
                int size = keyObject.items.size();
                if (size > 0) {
                    for (KeyObject.KeyItemObject keyItem : keyObject.items) {
                        try {
                            // A single keyword that matches a user guide entry gets operation code "1"
                            if (keyObject.keydata != null && keyObject.keydata.length == 1
                                    && keyItem.operationCode.equals("-1")
                                    && logicPresenter.getTextSearchResult() != null) {

                                // Only the first keydata entry is compared, against the txt of
                                // each weighted guide in the latest text search result.
                                ArrayList<MovieTxtResult.WeightObject> weightedUserguaid = logicPresenter.getTextSearchResult().weightedUserguaid;
                                if (weightedUserguaid != null && weightedUserguaid.size() > 0) {
                                    for (MovieTxtResult.WeightObject weightObject : weightedUserguaid) {
                                        if (weightObject.txt.equals(keyObject.keydata[0])) {
                                            keyItem.operationCode = "1";
                                            break;
                                        }
                                    }
                                }
                            }
                            // An item is single only when the response has exactly one item; with
                            // two items both are marked false.
                            keyItem.single = size == 1;
                            keyItem.startTime = speechStartTime;
                            keyItem.endTime = speechEndTime;
                            keyItem.localCallId = MainActivity.this.localCallId;
                            keyItem.abnf = keyObject.abnf;
                            keyItem.genarateReplyInfo(App.getInstance().getBoxStatus());
                            // An interrupted put drops that item and moves on to the next.
                            logicPresenter.getKeyQueue().put(keyItem);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        };
        // The video screen uses parsecmd; every other screen first resends the status and then
        // calls parseWords with the channel and app version code.
        if (App.getInstance().getBoxStatus().getActivityShow() == BoxStatus.ACTIVITY_SHOW_VIDEO) {
            ServerUtils.parsecmd(ServerUtils.createOkHttpUtil(), result, localCallId, "", "lh",
                    KeyObject.class, responseCallback);
        } else {
            RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(), App.getInstance().getAssistantStatus(), null);
            ServerUtils.parseWords(ServerUtils.createOkHttpUtil(), result, localCallId, "", channel,
                    "lh", Utils.getAppVersionCode(this), KeyObject.class, responseCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == SEARCH_DEVICE_REQUEST_CODE) {
            // Returning from the device list always lands on the speech page and shows any guide
            // JSON it sent back.
            if (viewPager.getCurrentItem() == 1) {
                viewPager.setCurrentItem(0, false);
            }
            String json = data.getStringExtra("jsonUserGuide");
            if (json != null) {
                jsonUserGuide = json;
                speechFragment.updateUserGuideView(json);
            }
            // Clearing the flag lets reconnects and later device-list launches proceed.
            deviceListActivityStarted  = false;
        }
    }

    @Override
    protected void onNetworkConnect(NetworkInfo networkInfo) {
        super.onNetworkConnect(networkInfo);
        // On network return, a failed download restarts unless it was canceled or is already
        // running.
        if (downloadServiceConnection != null && downloadServiceConnection.getService() != null) {
            DownloadService downloadService = downloadServiceConnection.getService();
            if (!downloadService.isApkDownloadCanceled() && downloadService.isApkDownloadFailed() && !downloadService.isApkDownloading()) {
                downloadService.downloadNewVersionApk();
            }
        }
    }

    @Override
    protected void onNetworkDisconnect() {
        super.onNetworkDisconnect();
        SLogger.d(TAG, "onNetworkDisconnect");
        // Setting the count to 3 makes the next connect failure open the device list; the list is
        // also opened here at once.
        connectFailedCount = 3;
        if (!deviceListActivityStarted) {
            deviceListActivityStarted = true;
            Intent intent = new Intent(MainActivity.this, DeviceListActivity.class);
            intent.putExtra("fromMainActivity", true);
            startActivityForResult(intent, SEARCH_DEVICE_REQUEST_CODE);
        }
    }

    @Override
    public void onStatusChanged(int status) {

    }
}
