/*
 * Searches the local network for remote devices, lists them, connects to one, and then hands off
 * to MainActivity once the device has reported its initial status. Devices come in through the
 * RemoteManager search callbacks and through UDP replies in onUdpReceive, and both paths feed
 * onSearchedDevice, which fills the adapter and may auto-connect to the saved host. A tap or
 * auto-connect calls RemoteManager.connect. onConnectSuccess then saves the host and arms an
 * 8-second timeout on the main-thread handler. The box-status broadcast sets initOk, cancels that
 * timeout, and routes on to MainActivity. isConnecting and initOk are shared by these callbacks so
 * that only one connect runs at a time and an initialization that never arrives ends in a
 * disconnect.
 */
package cn.solvafen.assistant.activity;

import android.Manifest;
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
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evvevo.lib.remote.client.RemoteManager;
import cn.evvevo.lib.remote.client.callback.OnSearchListener;
import cn.evvevo.lib.remote.client.msg.AssistantStatus;
import cn.evvevo.lib.remote.client.msg.BoxStatus;
import cn.evvevo.lib.remote.client.msg.ChatInfo;
import cn.evvevo.lib.remote.client.msg.DeviceInfo;
import cn.evvevo.lib.remote.client.msg.HelpInfo;
import cn.evvevo.lib.remote.client.msg.TtsInfo;
import cn.evvevo.lib.remote.client.msg.UserGuideInfo;
import cn.evvevo.lib.remote.client.util.MsgIdGenFactory;
import cn.solvafen.assistant.App;
import cn.solvafen.assistant.R;
import cn.solvafen.assistant.adapter.ScannedDeviceAdpter;
import cn.solvafen.assistant.model.HelpStrings;
import cn.solvafen.assistant.model.UserGuideStrings;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.HelpData;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.MovieTxtResult;
import cn.solvafen.assistant.utils.RemoteHelper;
import cn.solvafen.assistant.utils.SLogger;
import cn.solvafen.assistant.utils.UdpBroadcastReceiveRunnable;
import cn.solvafen.assistant.utils.Utils;
import cn.solvafen.assistant.view.RoundAnimationView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alexbykov.nopermission.PermissionHelper;

/**
 * 描述：搜索局域网内的设备
 */
public class DeviceListActivity extends BaseActivity implements ScannedDeviceAdpter.Callback, OnSearchListener, UdpBroadcastReceiveRunnable.UdpBroadcastReceiveListener {

    private static final String TAG = "DeviceListActivity";
    /**
     * The `what` code of the delayed message posted after a connect; it carries the host string in
     * `obj`, so the handler can clear that row's connected flag.
     */
    private static final int MSG_CONNECTION_INITIAL_TIMEOUT = 1;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.wifi_name_text)
    TextView wifiNameTextView;
    @BindView(R.id.roundAnimationView)
    RoundAnimationView roundAnimationView;
    @BindView(R.id.tipIcon)
    ImageView tipIcon;
    @BindView(R.id.device_list)
    RecyclerView recyclerView;
    @BindView(R.id.link_device_layout)
    View linkDeviceLayout;
    @BindView(R.id.help_infos)
    View helpInfos;
    @BindView(R.id.layout)
    View layout;
    @BindView(R.id.help_tips)
    View helpTips;
    @BindView(R.id.pbConnecting)
    ProgressBar pbConnecting;
    @BindView(R.id.btReconnect)
    Button btReconnect;

    private ScannedDeviceAdpter scannedDeviceAdpter;
    /**
     * Decides how a successful initialization ends: true sets a result for MainActivity, false
     * starts MainActivity. Auto-connect in onSearchedDevice also only runs when it is true.
     */
    private boolean fromMainActivity = false;
    /**
     * Guards against overlapping connects. It is set just before each RemoteManager.connect and
     * cleared by success, failure, close or the init timeout. While true, list taps are ignored.
     */
    private boolean isConnecting = false;
    private PermissionHelper permissionHelper;
    private boolean manualIn = false;//是否是手动点击wlan选项进入的，手动进入时不自动连接
    /**
     * 是否已收到机器端的初始化状态
     */
    private boolean initOk = false;

    /**
     * 机器端初始化连接信息超时处理
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper. A late timeout is harmless once boxReceiver has set initOk,
        // because the message is removed there and initOk is checked again here.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CONNECTION_INITIAL_TIMEOUT) {
                // Only acts when no box status has arrived since the last connect. The connect
                // paths reset initOk to false and remove any earlier pending timeout first.
                if (!initOk) {
                    RemoteManager.disconnect();
                    isConnecting = false;
                    SLogger.e(TAG, "handleMessage: 初始化失败请重新连接");
                    Toast.makeText(DeviceListActivity.this, "初始化失败请重新连接", Toast.LENGTH_SHORT).show();
                    // Clears the connected flag shown in onConnectSuccess; msg.obj is the host
                    // that was passed to obtainMessage.
                    hideConnectIcon((String) msg.obj);
                }
            }
        }
    };

    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        // Both extras default to false, so a plain launch behaves as a standalone entry that
        // starts MainActivity and never auto-connects.
        fromMainActivity = getIntent().getBooleanExtra("fromMainActivity", false);
        manualIn = getIntent().getBooleanExtra("manual", false);

        // Starts the search animation before any search runs; the search itself begins only when
        // onNetworkConnect reports network type 1.
        roundAnimationView.setAnimationStatus(true);

        scannedDeviceAdpter = new ScannedDeviceAdpter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(scannedDeviceAdpter);

        showDeviceListViews();

        // Registers this activity for connect and search callbacks; onDestroy unregisters it, and
        // the two calls must stay paired.
        RemoteManager.registerOnConnectCallback(this);
        if (!fromMainActivity) {
            App.getInstance().getAssistantStatus().setRemoteCtrlPage(false);
        }
        SLogger.d(TAG, "onCreate: fromMainActivity=" + fromMainActivity + ", manualIn=" + manualIn);

        permissionHelper = new PermissionHelper(this);
        // Location permission is requested so that the SSID can be read; only the success path
        // fills the Wi-Fi name label, while denial just shows a toast.
        permissionHelper.check(Manifest.permission.ACCESS_FINE_LOCATION).onSuccess(this::onSuccess)
                .onDenied(this::onDenied).onNeverAskAgain(this::onNeverAskAgain).run();

    }

    /**
     * Fills the label with the SSID from Utils.getWIFISSID, formatted into the wifi_name string
     * resource.
     */
    private void onSuccess() {
        wifiNameTextView.setText(String.format(getString(R.string.wifi_name), Utils.getWIFISSID(this)));
    }

    private void onDenied() {
        Toast.makeText(this, "权限被拒绝，9.0系统无法获取SSID", Toast.LENGTH_SHORT).show();
    }

    private void onNeverAskAgain() {
        Toast.makeText(this, "权限被拒绝，9.0系统无法获取SSID,下次不会在询问了", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded so that PermissionHelper can run the onSuccess, onDenied or onNeverAskAgain
        // callback chosen in onCreate.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Switches to the nothing-found state: the help views appear, the list and animation become
     * INVISIBLE so the layout keeps its space, and three containers get the not-found background.
     */
    private void showHelpViews() {
        helpInfos.setVisibility(View.VISIBLE);
        helpTips.setVisibility(View.VISIBLE);
        tipIcon.setVisibility(View.VISIBLE);
        roundAnimationView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);

        layout.setBackgroundResource(R.color.back_activity_device_list_not_found);
        toolbar.setBackgroundResource(R.color.back_activity_device_list_not_found);
        linkDeviceLayout.setBackgroundResource(R.color.back_activity_device_list_not_found);
    }

    /**
     * Reverses showHelpViews. The help views are GONE rather than INVISIBLE, and the searching
     * background is restored on the same three containers.
     */
    private void showDeviceListViews() {
        helpInfos.setVisibility(View.GONE);
        helpTips.setVisibility(View.GONE);
        tipIcon.setVisibility(View.GONE);
        roundAnimationView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        layout.setBackgroundResource(R.color.back_activity_device_list_searching);
        toolbar.setBackgroundResource(R.color.back_activity_device_list_searching);
        linkDeviceLayout.setBackgroundResource(R.color.back_activity_device_list_searching);
    }

    @OnClick(R.id.left_back)
    public void backOnClick() {
        SLogger.d(TAG, "backOnClick: 左上角返回键被点击");
        exit();
    }

    /**
     * Only a row that is currently laid out can be changed. If the host isn't in the adapter, or
     * its row is off screen, findViewByPosition yields null and nothing happens.
     */
    private void hideConnectIcon(String host) {
        int position = scannedDeviceAdpter.getPosition(host);
        if (position >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            View itemView = layoutManager.findViewByPosition(position);
            if (itemView != null) {
                View connectedFlag = itemView.findViewById(R.id.device_list_item_success);
                if (connectedFlag != null) {
                    connectedFlag.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animation and both searches before unregistering the connect callback.
        stopSearchThread();
        RemoteManager.unregisterOnConnectCallback(this);
    }

    @Override
    public void onScannedDeviceListItemClick(String itemJson) {
        // Choosing a device cancels any pending app exit flag before the connection attempt.
        App.getInstance().setNeedExit(false);
        SLogger.d(TAG, "onScannedDeviceListItemClick: needExit=false");
        if (isConnecting) {
            SLogger.d(TAG, "onScannedDeviceListItemClick: 正在连接中...");
        } else {
            try {
                // The item string is the JSON built in onSearchedDevice. A missing "ip" key throws
                // JSONException, which is only printed, so no connect happens.
                JSONObject json = new JSONObject(itemJson);
                String host = json.getString("ip");
                if (host != null) {
                    // Connects only when nothing is connected, the connected host is unknown, or a
                    // different host is connected. Tapping the already connected device therefore
                    // does nothing.
                    if (!RemoteManager.isConnected()
                            || RemoteManager.getConnectedDeviceInfo().getHost() == null
                            || !host.equals(RemoteManager.getConnectedDeviceInfo().getHost())) {
                        isConnecting = true;
                        initOk = false;
                        // Drops a timeout left over from an earlier connect, so that it cannot
                        // disconnect this new attempt; the new timeout is armed in
                        // onConnectSuccess.
                        handler.removeMessages(MSG_CONNECTION_INITIAL_TIMEOUT);
                        SLogger.d(TAG, "onScannedDeviceListItemClick: 开始连接: host=" + host);
                        RemoteManager.connect(host);
                    } else {
                        SLogger.d(TAG, "onScannedDeviceListItemClick: 已经连接");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectSuccess(DeviceInfo deviceInfo) {
        // A null DeviceInfo is treated as a failed initialization. The link is dropped, but
        // isConnecting is left as it is in this branch.
        if (deviceInfo == null) {
            SLogger.e(TAG, "onConnectSuccess: 连接信息null");
            RemoteManager.disconnect();
            DeviceListActivity.this.runOnUiThread(() -> {
                Toast.makeText(DeviceListActivity.this, "初始化失败请重新连接", Toast.LENGTH_SHORT).show();
            });
        } else {
            // Searching stops once connected. The host and name are saved under "ip" and "name",
            // which onClickReconnect and the auto-connect in onSearchedDevice read back later.
            RemoteManager.stopSearch();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    getApplicationContext()).edit();
            editor.putString("ip", deviceInfo.getHost());
            editor.putString("name", deviceInfo.getName());
            editor.apply();

            isConnecting = false;
            SLogger.d(TAG, "onConnectSuccess: 连接成功，开始获取初始化信息");
            // The callback may arrive off the UI thread, so the view changes and the handler
            // timeout are posted to the UI thread.
            DeviceListActivity.this.runOnUiThread(() -> {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = scannedDeviceAdpter.getPosition(deviceInfo.getHost());
                if (position >= 0) {
                    View itemView = layoutManager.findViewByPosition(position);
                    if (itemView != null) {
                        View connectedFlag = itemView.findViewById(R.id.device_list_item_success);
                        if (connectedFlag != null) {
                            connectedFlag.setVisibility(View.VISIBLE);
                        }
                    }
                    // 等待机器端初始化信息，超时则断开连接
                    handler.removeMessages(MSG_CONNECTION_INITIAL_TIMEOUT);
                    // The timeout is armed whether or not the row for this host is currently laid
                    // out. Example: connected at t=0, no broadcast by t=8000 ms, so it
                    // disconnects.
                    Message timeoutMessage = handler.obtainMessage(MSG_CONNECTION_INITIAL_TIMEOUT, deviceInfo.getHost());
                    handler.sendMessageDelayed(timeoutMessage, 8000);
                    Toast.makeText(DeviceListActivity.this, "正在初始化连接，请稍后...", Toast.LENGTH_SHORT).show();
                } else {
                    // If the host is not in the list, neither the connected flag nor the timeout
                    // nor the toast is applied.
                    SLogger.e(TAG, "onConnectSuccess: 在列表中没找到" + deviceInfo.getHost() + "的信息");
                }
            });
        }
    }

    @Override
    public void onConnectFailed(String host) {
        // Clearing the flag lets a later tap or auto-connect try again.
        isConnecting = false;
        DeviceListActivity.this.runOnUiThread(() -> Toast.makeText(DeviceListActivity.this, "连接失败", Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onConnectClosed(String host) {
        isConnecting = false;
        // Closing only clears the row's flag; the list entry stays.
        runOnUiThread(() -> hideConnectIcon(host));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on ACTION_DOWN and routed to exit(), so leaving requires the
        // double-press rule there.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so this method never finishes the activity; it only logs the
        // calling stack.
        SLogger.d(TAG, "onBackPressed: 返回键被调用");
        SLogger.d(TAG, Log.getStackTraceString(new Throwable()));
    }

    /**
     * Time of the previous back press in ms. It starts at 0, so the first press always falls into
     * the toast branch.
     */
    private long lastBackTime = 0;

    private void exit() {
        long now = System.currentTimeMillis();
        // Two presses less than 5000 ms apart exit. Example: a press at t=0 shows the toast, and a
        // press at t=3000 finishes. With presses at t=0 and t=6000, the second shows the toast
        // again. The timestamp is updated after either branch.
        if (now - lastBackTime < 5000) {
            SLogger.d(TAG, "dispatchKeyEvent: needExit=true 双击返回");
            SLogger.d(TAG, Log.getStackTraceString(new Throwable()));
            // Sets the app-wide exit flag, which tapping a device or finding a device resets to
            // false.
            App.getInstance().setNeedExit(true);
            finish();
        } else {
            Toast.makeText(this, "请连接一个设备或双击退出", Toast.LENGTH_SHORT).show();
        }
        lastBackTime = System.currentTimeMillis();
    }

    @OnClick(R.id.btReconnect)
    public void onClickReconnect(View view) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Reconnects to the last host saved by onConnectSuccess; with nothing saved it falls back
        // to 127.0.0.1.
        String host = sharedPref.getString("ip", "127.0.0.1");
        isConnecting = true;
        initOk = false;
        handler.removeMessages(MSG_CONNECTION_INITIAL_TIMEOUT);
        RemoteManager.connect(host);
        pbConnecting.setVisibility(View.VISIBLE);
        // After 2000 ms it checks whether the connection is up, shows a failure toast if it is
        // not, and then hides the spinner either way. A slower connect still proceeds through
        // onConnectSuccess.
        pbConnecting.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!RemoteManager.isConnected()) {
                    Toast.makeText(getApplicationContext(), "连接失败", Toast.LENGTH_SHORT).show();
                }
                pbConnecting.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void onSearchedDevice(DeviceInfo deviceInfo, boolean autoConnection) {
        SLogger.d(TAG, "onSearchedDevice: host=" + deviceInfo.getHost());
        App.getInstance().setNeedExit(false);
        SLogger.d(TAG, "onSearchedDevice: needExit=false");
        // The adapter and views are touched on the UI thread, because this is called both by the
        // search callback and by onUdpReceive.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each row is stored as a JSON string with name, ip and version keys, where
                // version comes from getModel(). onScannedDeviceListItemClick reads the ip key
                // back.
                JSONObject itemJson = new JSONObject();
                try {
                    pbConnecting.setVisibility(View.INVISIBLE);
                    itemJson.put("name", deviceInfo.getName());
                    itemJson.put("ip", deviceInfo.getHost());
                    itemJson.put("version", deviceInfo.getModel());
                    scannedDeviceAdpter.add(itemJson.toString());

                    /**
                     * 在移动产品中我们没有指定IP地址，需要从本地获取ip连接
                     */
                    if (!RemoteManager.isServerConnectedByOther()) {
                        // Auto-connect requires every one of these: no other client holds the
                        // server, the screen was not entered manually, it was opened from
                        // MainActivity, the found host equals the saved ip, and no connect is in
                        // progress.
                        String addr = null;
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        addr = sharedPref.getString("ip", null);
                        if (!manualIn) {
                            if (fromMainActivity) {
                                if (addr != null && deviceInfo.getHost().equals(addr)) {
                                    if (!isConnecting) {
                                        isConnecting = true;
                                        initOk = false;
                                        handler.removeMessages(MSG_CONNECTION_INITIAL_TIMEOUT);
                                        RemoteManager.connect(addr);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A device found after the 30-second help page appeared switches the screen back
                // to the list.
                if (helpInfos.getVisibility() == View.VISIBLE) {
                    showDeviceListViews();
                }
            }
        });
    }

    @Override
    public void onUnreachableHost(final String hostName) {
        // The help page is shown only when this removal empties a list that had entries. Example:
        // a size of 1 before removal and 0 after shows help, while an already empty list stays as
        // it is.
        int initSize = scannedDeviceAdpter.getSize();
        scannedDeviceAdpter.remove(hostName);
        if (initSize > 0 && scannedDeviceAdpter.getSize() == 0) {
            DeviceListActivity.this.runOnUiThread(() -> showHelpViews());
        }
    }

    @Override
    public void onWifiNotConnected() {
        SLogger.e(TAG, "onWifiNotConnected: ");
        // Replaces the SSID label with the please-connect prompt; the search and the list are left
        // unchanged.
        wifiNameTextView.setText(getString(R.string.please_connect_wifi));
    }

    /**
     * The guide JSON built from the box status goes to MainActivity as the jsonUserGuide extra.
     */
    private void startMainActivity(String jsonUserGuide) {
        Intent intent = new Intent(DeviceListActivity.this, MainActivity.class);
        intent.putExtra("jsonUserGuide", jsonUserGuide);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // The box-status receiver is registered only while the activity is resumed. A status sent
        // while paused is missed, initOk stays false, and a pending timeout can still fire.
        super.onResume();
        IntentFilter filter = new IntentFilter();
        // intent-filter里面的事件
        filter.addAction("cn.evvevo.libmobile.EVENT_BOX_STATUS");
        // 注册广播接收
        LocalBroadcastManager.getInstance(this).registerReceiver(boxReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 取消广播接收
         */
        LocalBroadcastManager.getInstance(this).unregisterReceiver(boxReceiver);
    }

    private BroadcastReceiver boxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Box status marks the end of initialization. Setting initOk and removing the timeout
            // here keeps the handler from disconnecting.
            if (intent.getAction().equals("cn.evvevo.libmobile.EVENT_BOX_STATUS")) {
                initOk = true;
                handler.removeMessages(MSG_CONNECTION_INITIAL_TIMEOUT);
                BoxStatus boxStatus = intent.getParcelableExtra("box_status");
                App.getInstance().setBoxStatus(boxStatus);
                App.getInstance().getAssistantStatus().setSpeechStatus(AssistantStatus.SPEECH_STATUS_IDLE);
                // The stored status is updated first: the speech state is set to idle and the full
                // assistant status is sent back to the device.
                RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(), App.getInstance().getAssistantStatus(), null);
                // The four branches depend on which screen the device shows and whether its
                // connection was already initialized. Each branch ends in finish().
                if (boxStatus.getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT && !boxStatus.isConnectionInitialOk()) {
                    String welcomeWord;
                    String name = App.getInstance().getAssistantStatus().getName();
                    // The greeting adds the assistant name followed by "，" when the name is set.
                    // Example: a name N gives "您好，N，请按手机上的麦克风", while a null or empty name gives
                    // "您好，请按手机上的麦克风".
                    if (name != null && !name.isEmpty()) {
                        welcomeWord = name + "，";
                    } else {
                        welcomeWord = "";
                    }
                    RemoteManager.sendChatInfo(MsgIdGenFactory.gen(), new ChatInfo("您好，" + welcomeWord + "请按手机上的麦克风", false, true), null);
                    RemoteManager.sendTtsInfo(MsgIdGenFactory.gen(), new TtsInfo("您好，" + welcomeWord + "请按手机上的麦克风"), null);

                    HelpData helpData = new HelpData(HelpStrings.getHelps(false));
                    RemoteManager.sendHelpInfo(MsgIdGenFactory.gen(), new HelpInfo(new Gson().toJson(helpData, HelpData.class)), null);

                    // The guide list holds the getUserGuide entries followed by the tags from
                    // getTagsFrom(2, 5), each with weight 0.1f and the command text color. The
                    // TypeToken keeps the element type for Gson.
                    ArrayList<MovieTxtResult.WeightObject> userGuide = UserGuideStrings.getUserGuide(UserGuideStrings.guides1_all[0], 10, true);

                    for (String cmd : UserGuideStrings.getTagsFrom(2, 5)) {
                        userGuide.add(new MovieTxtResult.WeightObject(cmd, 0.1f, getResources().getColor(R.color.user_guide_text_color_command)));
                    }

                    String jsonUserGuide = new Gson().toJson(userGuide, new TypeToken<ArrayList<MovieTxtResult.WeightObject>>() {
                    }.getType());
                    RemoteManager.sendUserGuideInfo(MsgIdGenFactory.gen(), new UserGuideInfo(jsonUserGuide), null);
                    if (fromMainActivity) {
                        // The result is set only if the link is still up when the status arrives;
                        // otherwise finish() returns to MainActivity with no result set.
                        if (RemoteManager.isConnected()) {
                            Intent intentResult = new Intent();
                            intentResult.putExtra("ip", RemoteManager.getConnectedDeviceInfo().getHost());
                            intentResult.putExtra("name", RemoteManager.getConnectedDeviceInfo().getName());
                            intentResult.putExtra("connect", false);
                            intentResult.putExtra("jsonUserGuide", jsonUserGuide);
                            DeviceListActivity.this.setResult(MainActivity.SEARCH_DEVICE_REQUEST_CODE, intentResult);
                        }
                    } else {
                        startMainActivity(jsonUserGuide);
                    }
                    finish();
                } else if (boxStatus.getActivityShow() == BoxStatus.ACTIVITY_SHOW_VIDEO) {
                    // In the video branch, only the command tags from getTagsFrom(2, 15) go into
                    // the guide. No greeting or help is sent, and the guide is only passed to
                    // MainActivity, not sent to the device.
                    ArrayList<MovieTxtResult.WeightObject> cmds = new ArrayList<>();
                    for (String cmd : UserGuideStrings.getTagsFrom(2, 15)) {
                        cmds.add(new MovieTxtResult.WeightObject(cmd, 0.1f, getResources().getColor(R.color.user_guide_text_color_command)));
                    }

                    String jsonUserGuide = new Gson().toJson(cmds, new TypeToken<ArrayList<MovieTxtResult.WeightObject>>() {
                    }.getType());
                    if (fromMainActivity) {
                        if (RemoteManager.isConnected()) {
                            Intent intentResult = new Intent();
                            intentResult.putExtra("ip", RemoteManager.getConnectedDeviceInfo().getHost());
                            intentResult.putExtra("name", RemoteManager.getConnectedDeviceInfo().getName());
                            intentResult.putExtra("connect", false);
                            intentResult.putExtra("jsonUserGuide", jsonUserGuide);
                            DeviceListActivity.this.setResult(MainActivity.SEARCH_DEVICE_REQUEST_CODE, intentResult);
                        }
                    } else {
                        startMainActivity(jsonUserGuide);
                    }

                    finish();
                } else if (boxStatus.getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT && boxStatus.isConnectionInitialOk()) {
                    if (fromMainActivity) {
                        if (RemoteManager.isConnected()) {
                            Intent intentResult = new Intent();
                            intentResult.putExtra("ip", RemoteManager.getConnectedDeviceInfo().getHost());
                            intentResult.putExtra("name", RemoteManager.getConnectedDeviceInfo().getName());
                            intentResult.putExtra("connect", false);
                            DeviceListActivity.this.setResult(MainActivity.SEARCH_DEVICE_REQUEST_CODE, intentResult);
                        }
                    } else {
                        // The guide is built the same way as in the first branch but kept local;
                        // it only goes into the MainActivity launch extra.
                        ArrayList<MovieTxtResult.WeightObject> userGuide = UserGuideStrings.getUserGuide(UserGuideStrings.guides1_all[0], 10, true);

                        for (String cmd : UserGuideStrings.getTagsFrom(2, 5)) {
                            userGuide.add(new MovieTxtResult.WeightObject(cmd, 0.1f, getResources().getColor(R.color.user_guide_text_color_command)));
                        }
                        String jsonUserGuide = new Gson().toJson(userGuide, new TypeToken<ArrayList<MovieTxtResult.WeightObject>>() {
                        }.getType());
                        startMainActivity(jsonUserGuide);
                    }
                    finish();
                } else {
                    // Any other screen state takes the same path as the initialized-assistant
                    // branch.
                    if (fromMainActivity) {
                        if (RemoteManager.isConnected()) {
                            Intent intentResult = new Intent();
                            intentResult.putExtra("ip", RemoteManager.getConnectedDeviceInfo().getHost());
                            intentResult.putExtra("name", RemoteManager.getConnectedDeviceInfo().getName());
                            intentResult.putExtra("connect", false);
                            DeviceListActivity.this.setResult(MainActivity.SEARCH_DEVICE_REQUEST_CODE, intentResult);
                        }
                    } else {
                        ArrayList<MovieTxtResult.WeightObject> userGuide = UserGuideStrings.getUserGuide(UserGuideStrings.guides1_all[0], 10, true);

                        for (String cmd : UserGuideStrings.getTagsFrom(2, 5)) {
                            userGuide.add(new MovieTxtResult.WeightObject(cmd, 0.1f, getResources().getColor(R.color.user_guide_text_color_command)));
                        }
                        String jsonUserGuide = new Gson().toJson(userGuide, new TypeToken<ArrayList<MovieTxtResult.WeightObject>>() {
                        }.getType());
                        startMainActivity(jsonUserGuide);
                    }
                    finish();
                }
            }
        }
    };

    @Override
    protected void onNetworkConnect(NetworkInfo info) {
        super.onNetworkConnect(info);
        // Only type 1 starts a search. Type 2 just shows the default network name, and other
        // values leave the label unchanged.
        int network = Utils.getDevNetworkType(this);
        switch (network) {
            case 1:
                wifiNameTextView.setText(String.format(getString(R.string.wifi_name), Utils.getConnectWifiSsid(this)));
                startSearchThread();
                break;
            case 2:
                String wirelessNetworkName = getString(R.string.default_wifi_name);
                wifiNameTextView.setText(String.format(getString(R.string.wifi_name), wirelessNetworkName));
                break;
            default:
        }
    }

    @Override
    protected void onNetworkDisconnect() {
        super.onNetworkDisconnect();
        // The label is reset to the default network name; the running search is not stopped here.
        String wirelessNetworkName = getString(R.string.default_wifi_name);
        wifiNameTextView.setText(String.format(getString(R.string.wifi_name), wirelessNetworkName));
    }

    private void startSearchThread() {
        roundAnimationView.setAnimationStatus(true);
        RemoteManager.startSearch(this);
        RemoteHelper.startSearch(this);
        //我们搜索30秒，如果这段时间没有搜索到设备，我们展示没有搜索到设备的提示页面
        pbConnecting.postDelayed(() -> {
            if (scannedDeviceAdpter.getSize() == 0) {
                showHelpViews();
            }
        }, 30000);
    }

    private void stopSearchThread() {
        // Both search mechanisms started in startSearchThread are stopped together, along with the
        // animation.
        roundAnimationView.setAnimationStatus(false);
        RemoteManager.stopSearch();
        RemoteHelper.stopSearch();
    }

    @Override
    public void onUdpReceive(String data, String host) {
        try {
            // The UDP payload must be JSON with "version" and "name"; the host comes from the
            // sender. A missing key throws, and that packet is dropped after the trace is printed.
            JSONObject json = new JSONObject(data);
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setModel(json.getString("version"));
            deviceInfo.setName(json.getString("name"));
            deviceInfo.setHost(host);
            onSearchedDevice(deviceInfo, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_device_list;
    }

    @Override
    void onHasNewVersion(String desc, int level) {

    }
}
