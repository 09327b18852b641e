/*
 * Runs the launch screen: a five-second countdown that ends by opening the main screen when a box
 * connection exists, or the device list otherwise. Meanwhile it requests permissions, fetches
 * server texts, reconnects to the last saved box address and listens for box status broadcasts
 * that can open the main screen early. The handler, the receiver and the update dialog share the
 * fields hasNewVersion, mainActivityStarted, connectionInitialOk and jsonUserGuide. A pending
 * update blocks the early path and the default reconnect, and mainActivityStarted lets
 * startMainActivity launch only once. init runs only after the permissions are granted, reached
 * from onCreate, from the permission result, or from onResume after a settings screen.
 */
package cn.solvafen.assistant.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvevo.lib.remote.client.RemoteManager;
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
import cn.solvafen.assistant.model.HelpStrings;
import cn.solvafen.assistant.model.UserGuideStrings;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.AsrSelect;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.GuideTexts;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.HelpData;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.HelpTexts;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.MovieTxtResult;
import cn.solvafen.assistant.searchlib.model.okhttp.OkHttpUtil;
import cn.solvafen.assistant.searchlib.utils.ServerUtils;
import cn.solvafen.assistant.utils.SLogger;
import cn.solvafen.assistant.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";

    /**
     * Countdown length in seconds. The handler shows 5, 4, 3, 2, 1 one second apart and navigates
     * on the next tick, five seconds after init starts it.
     */
    static final int TIME = 5;
    /**
     * What codes for timeHandler: a repeating countdown tick, and a one-shot attempt to reconnect
     * to the saved box address.
     */
    static final int MSG_TIME_STEP = 11;
    static final int MSG_CONNECT_DEFAULT = 12;
    /**
     * Matched in onRequestPermissionsResult; results for any other code are ignored.
     */
    static final int REQUEST_CODE_ASK_PERMISSIONS = 2;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvVersionName)
    TextView tvVersionName;

    /**
     * Only ever decremented, never reset, so a countdown stopped by onHasNewVersion and restarted
     * by a dialog button resumes where it stopped.
     */
    private int step = TIME;
    /**
     * Set once by the static initializer when the class loads. False means the native speech
     * library failed to link, and the activity then only shows the not-supported dialog.
     */
    private static boolean loadLibraryOk=true;
    /**
     * Both start false. connectionInitialOk keeps the second and third branches of boxReceiver
     * from running twice, and mainActivityStarted stops startMainActivity from launching a second
     * main screen.
     */
    private boolean connectionInitialOk,mainActivityStarted = false;
    /**
     * Set by onHasNewVersion and cleared only by the dialog's cancel button. While it is true,
     * startMainActivity(false) returns early and MSG_CONNECT_DEFAULT is ignored.
     */
    private boolean hasNewVersion = false;
    private String newVersionDesc = "";
    /**
     * Kept so init can tell whether the update dialog is still on screen.
     */
    private AlertDialog installDialog;
    /**
     * Serialised guide entries handed to the main screen. They are filled by boxReceiver or, if
     * still null at launch, by startMainActivity.
     */
    private String jsonUserGuide;

    static {
        try {
            // Loading at class load lets onCreate decide first thing whether the device can run
            // the app. A link failure is recorded instead of crashing the launch.
            System.loadLibrary("BaiduSpeechSDK");
        } catch (UnsatisfiedLinkError e) {
            loadLibraryOk=false;
        }
    }

    /**
     * force is true only at the end of the countdown, which must leave even with hasNewVersion
     * set. The box-status paths pass false, so they wait while an update is pending. If no status
     * supplied a guide, it builds the default one: the entries getUserGuide returns for the first
     * guide set, plus the getTagsFrom(2, 5) tags, each with weight 0.1 and the command text
     * colour. The TypeToken lets Gson serialise the list with its element type.
     */
    private void startMainActivity(boolean force) {
        if (hasNewVersion && force == false) {
            return;
        }
        if (!mainActivityStarted) {
            if (jsonUserGuide == null) {
                ArrayList<MovieTxtResult.WeightObject> userGuide = UserGuideStrings.getUserGuide(UserGuideStrings.guides1_all[0], 10, true);
                List<String> added = Arrays.asList(UserGuideStrings.getTagsFrom(2, 5));
                for (String tag : added) {
                    userGuide.add(new MovieTxtResult.WeightObject(tag, (float) 0.1, getResources().getColor(R.color.user_guide_text_color_command)));
                }
                jsonUserGuide = new Gson().toJson(userGuide, new TypeToken<ArrayList<MovieTxtResult.WeightObject>>() {
                }.getType());
            }
            // Set before startActivity so that a later tick or broadcast arriving before onDestroy
            // cannot start a second main screen.
            mainActivityStarted = true;
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("jsonUserGuide", jsonUserGuide);
            intent.putExtra("hasNewVersion", hasNewVersion);
            intent.putExtra("newVersionDesc", newVersionDesc);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Used when the countdown ends with no connection. It carries the update flag and text but no
     * guide.
     */
    private void startDeviceListActivity() {
        Intent intent = new Intent(this, DeviceListActivity.class);
        intent.putExtra("hasNewVersion", hasNewVersion);
        intent.putExtra("newVersionDesc", newVersionDesc);
        startActivity(intent);
        finish();
    }

    /**
     * Tied to the main looper, so the counter and views are only touched on the UI thread. Each
     * tick shows step, decrements it and reschedules itself one second later. The tick that finds
     * step at 0 picks the next screen from the connection state at that moment.
     */
    private Handler timeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TIME_STEP) {
                if (step > 0) {
                    tvTime.setText(String.valueOf(step));
                    step -= 1;
                    sendEmptyMessageDelayed(msg.what, 1000);
                } else {
                    if (RemoteManager.isConnected()) {
                        // force is true because hasNewVersion stays true after the dialog's OK
                        // button with required not 0, and the main screen must still open once the
                        // counter runs out.
                        startMainActivity(true);
                    } else {
                        startDeviceListActivity();
                    }
                }
            } else if (msg.what == MSG_CONNECT_DEFAULT) {
                // Skipped while an update is pending, since onHasNewVersion has dropped the
                // connection. The dialog's OK button calls connectDefault directly for that
                // reason.
                if (!hasNewVersion) {
                    connectDefault();
                }
            }
        }
    };

    /**
     * Each status is first stored in App, the speech state is reset to idle and reported back to
     * the box. Then at most one branch runs, chosen by the screen shown on the box, its own
     * initialisation flag, and the local connectionInitialOk.
     */
    private BroadcastReceiver boxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.evvevo.libmobile.EVENT_BOX_STATUS")) {
                BoxStatus status = intent.getParcelableExtra("box_status");
                App.getInstance().setBoxStatus(status);
                SLogger.d(TAG, "onReceive: activityShow=" + status.getActivityShow());
                App.getInstance().getAssistantStatus().setSpeechStatus(AssistantStatus.SPEECH_STATUS_IDLE);
                RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(), App.getInstance().getAssistantStatus(), null);
                // The box shows the assistant but is not yet initialised. The receiver sends a
                // greeting that asks the user to press the phone's microphone, as chat and as
                // speech, then the help texts and the guide. connectionInitialOk stays false, so a
                // later status with the box initialised can still run the third branch.
                if (status.getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT && !status.isConnectionInitialOk()) {
                    String name = App.getInstance().getAssistantStatus().getName();
                    // A null or empty name drops both the name and its trailing full-width comma
                    // from the greeting; otherwise the Bluetooth name stored by init is inserted
                    // after the salutation.
                    name = name == null || name.isEmpty() ? "" : name + "，";
                    RemoteManager.sendChatInfo(MsgIdGenFactory.gen(), new ChatInfo("您好，" + name + "请按手机上的麦克风", false, true), null);
                    RemoteManager.sendTtsInfo(MsgIdGenFactory.gen(), new TtsInfo("您好，" + name + "请按手机上的麦克风"), null);
                    HelpData helpData = new HelpData(HelpStrings.getHelps(false));
                    Gson gson = new Gson();
                    String jsonHelp = gson.toJson(helpData, HelpData.class);
                    RemoteManager.sendHelpInfo(MsgIdGenFactory.gen(), new HelpInfo(jsonHelp), null);

                    ArrayList<MovieTxtResult.WeightObject> userGuide = UserGuideStrings.getUserGuide(UserGuideStrings.guides1_all[0], 10, true);
                    List<String> added = Arrays.asList(UserGuideStrings.getTagsFrom(2, 5));
                    for (String tag : added) {
                        userGuide.add(new MovieTxtResult.WeightObject(tag, (float) 0.1, getResources().getColor(R.color.user_guide_text_color_command)));
                    }
                    gson = new Gson();
                    jsonUserGuide = gson.toJson(userGuide, new TypeToken<ArrayList<MovieTxtResult.WeightObject>>() {
                    }.getType());
                    RemoteManager.sendUserGuideInfo(MsgIdGenFactory.gen(), new UserGuideInfo(jsonUserGuide), null);
                    startMainActivity(false);
                } else if (status.getActivityShow() == BoxStatus.ACTIVITY_SHOW_VIDEO && !connectionInitialOk) {
                    connectionInitialOk = true;
                    ArrayList<MovieTxtResult.WeightObject> userGuide = new ArrayList<>();
                    List<String> added = Arrays.asList(UserGuideStrings.getTagsFrom(2, 15));
                    for (String tag : added) {
                        userGuide.add(new MovieTxtResult.WeightObject(tag, (float) 0.1, getResources().getColor(R.color.user_guide_text_color_command)));
                    }
                    Gson gson = new Gson();
                    jsonUserGuide = gson.toJson(userGuide, new TypeToken<ArrayList<MovieTxtResult.WeightObject>>() {
                    }.getType());
                    startMainActivity(false);
                } else if (status.getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT && !connectionInitialOk && status.isConnectionInitialOk()) {
                    connectionInitialOk = true;
                    ArrayList<MovieTxtResult.WeightObject> userGuide = UserGuideStrings.getUserGuide(UserGuideStrings.guides1_all[0], 10, true);
                    List<String> added = Arrays.asList(UserGuideStrings.getTagsFrom(2, 5));
                    for (String tag : added) {
                        userGuide.add(new MovieTxtResult.WeightObject(tag, (float) 0.1, getResources().getColor(R.color.user_guide_text_color_command)));
                    }
                    Gson gson = new Gson();
                    jsonUserGuide = gson.toJson(userGuide, new TypeToken<ArrayList<MovieTxtResult.WeightObject>>() {
                    }.getType());
                    RemoteManager.sendUserGuideInfo(MsgIdGenFactory.gen(), new UserGuideInfo(jsonUserGuide), null);
                    startMainActivity(false);
                    SLogger.i(TAG, "onReceive: ACTIVITY_SHOW_ASSISTANT");
                }
            }
        }
    };
    /**
     * Set just before leaving for a settings screen, so onResume knows to check the permissions
     * again on return.
     */
    private boolean permissionSettingStarted = false;

    @Override
    int getContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        tvVersionName.setText("V" + Utils.getAppVersionName(this));
        // Without the native library nothing else starts: no permission request, countdown or
        // version check.
        if(!loadLibraryOk){
            showNotSupportMessageDialog();
        }else{
            if (!checkPermission()) {
                // Runtime permission requests exist only from Android 6.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SLogger.d(TAG, "申请权限");
                    // The answer arrives in onRequestPermissionsResult, which calls init when
                    // every result is granted.
                    requestPermissions(new String[]{
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                            },
                            REQUEST_CODE_ASK_PERMISSIONS);
                }
            } else {
                init();
            }
            // Runs whatever the permission state is, so it can start before init.
            checkVersion();
        }
    }

    /**
     * Starts everything that needs the permissions: the countdown, the Bluetooth name used in
     * greetings, the server texts and, two seconds later, the reconnect to the saved box.
     */
    public void init() {
        tvTime.setText(String.valueOf(step));
        // An update dialog shown before the permissions were granted holds the countdown; its
        // buttons start it.
        if (installDialog == null || !installDialog.isShowing()) {
            timeHandler.sendEmptyMessage(MSG_TIME_STEP);
        }
        App.getInstance().setNeedExit(false);
        // getDefaultAdapter returns null on devices without Bluetooth; the name is then empty and
        // greetings leave it out.
        BluetoothAdapter btadapter = BluetoothAdapter.getDefaultAdapter();
        App.getInstance().getAssistantStatus()
                .setName(btadapter != null ? btadapter.getName() : "");
        tvVersionName.setText("V" + Utils.getAppVersionName(this));
        getServerData();
        // If an update has turned up within these two seconds, the handler ignores the message.
        timeHandler.sendEmptyMessageDelayed(MSG_CONNECT_DEFAULT, 2000);
    }

    /**
     * Sends four requests through one OkHttpUtil. Three share a callback that dispatches on the
     * response type: it stores the voice selection in App and replaces the help and guide texts.
     * The fourth updates the play help texts. Null responses are ignored.
     */
    private void getServerData() {
        ServerUtils.HttpResponseCallback callback = new ServerUtils.HttpResponseCallback() {
            @Override
            public void onHttpResponse(Object response) {
                if (response == null) {
                    return;
                }

                if (response instanceof AsrSelect) {
                    AsrSelect asrSelect = (AsrSelect) response;
                    App.getInstance().setAsrSelect(asrSelect);
                } else if (response instanceof HelpTexts) {
                    HelpStrings.updateHelps(((HelpTexts) response).data);
                } else if (response instanceof GuideTexts) {
                    UserGuideStrings.updateUserGuide((GuideTexts) response);
                }
            }

            @Override
            public void onError(int code, String message) {
                // A failure of any of the three shared requests, not only the voice selection,
                // sets this fallback voice name.
                App.getInstance().getAssistantStatus().setTtsName("orion");
            }
        };
        // The parameterless getMac is tried first; a null or empty result falls back to the
        // context-based lookup.
        String mac = cn.solvafen.assistant.searchlib.utils.Utils.getMac();
        if (mac == null || mac.isEmpty()) {
            mac = cn.solvafen.assistant.searchlib.utils.Utils.getMac(this);
        }
        String imei = cn.solvafen.assistant.searchlib.utils.Utils.getTelephoneImei(this);
        OkHttpUtil okHttpUtil = ServerUtils.createOkHttpUtil();
        ServerUtils.selectvoice(okHttpUtil, callback, mac, imei, null);
        ServerUtils.gethelptxt(okHttpUtil, callback);
        ServerUtils.getguidetxt(okHttpUtil, callback);
        ServerUtils.gethelpplaytxt(okHttpUtil, new ServerUtils.HttpResponseCallback() {
            @Override
            public void onHttpResponse(Object response) {
                if (response == null) {
                    return;
                }
                if (response instanceof HelpTexts) {
                    HelpStrings.updatePlayHelps(((HelpTexts) response).data);
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * 检测录音、电话状态和存储权限是否开启
     * 6.0以上版本需动态请求权限
     */
    public boolean checkPermission() {
        // Asks PackageManager by package name, which works on every API level. True only if all
        // four permissions are granted.
        PackageManager pm = this.getPackageManager();
        boolean audioGranted = pm.checkPermission(Manifest.permission.RECORD_AUDIO, this.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean phoneStateGranted = pm.checkPermission(Manifest.permission.READ_PHONE_STATE, this.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean storageGranted = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this.getPackageName()) == PackageManager.PERMISSION_GRANTED
                && pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        return audioGranted && phoneStateGranted && storageGranted;
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed during the launch flow; only the not-supported screen can be left with
        // it.
        if(!loadLibraryOk){
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks and reconnect messages so they cannot navigate or connect after the
        // activity is gone.
        timeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and released in onPause, so connection callbacks and box statuses reach
        // this screen only while it is in front.
        RemoteManager.registerOnConnectCallback(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.evvevo.libmobile.EVENT_BOX_STATUS");
        LocalBroadcastManager.getInstance(this).registerReceiver(boxReceiver, filter);
        // On return from a screen opened by startAppDetailSettingIntent, permissions are checked
        // again, then the activity either asks once more or proceeds with init.
        if (permissionSettingStarted) {
            permissionSettingStarted = false;
            if (!checkPermission()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SLogger.d(TAG, "申请权限");
                    requestPermissions(new String[]{
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                            },
                            REQUEST_CODE_ASK_PERMISSIONS);
                }
            } else {
                init();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        RemoteManager.unregisterOnConnectCallback(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(boxReceiver);
    }

    @Override
    void onHasNewVersion(String newVersion, final int required) {
        hasNewVersion = true;
        newVersionDesc = newVersion;
        timeHandler.removeMessages(MSG_TIME_STEP);
        if (RemoteManager.isConnected()) {
            RemoteManager.disconnect();
        }
        installDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.text_has_new_version))
                .setMessage(newVersion)
                .setNegativeButton(getResources().getString(R.string.text_cancel), (dialog, which) -> {
                    // Cancel clears the flag so the reconnect message and the early main-screen
                    // path work again.
                    hasNewVersion = false;
                    if (downloadServiceConnection != null) {
                        downloadServiceConnection.getService().setApkDownloadCanceled(true);
                    }
                    if (required == 0) {
                        finish();
                    } else {
                        // The countdown waits here. init, run after the grant, starts it because
                        // the dialog has closed by then.
                        if (!loadLibraryOk || !checkPermission()) {
                            return;
                        }
                        timeHandler.sendEmptyMessage(MSG_TIME_STEP);
                        timeHandler.removeMessages(MSG_CONNECT_DEFAULT);
                        timeHandler.sendEmptyMessageDelayed(MSG_CONNECT_DEFAULT, 1000);
                    }
                })
                .setPositiveButton(getResources().getString(R.string.text_ok), (dialog, which) -> {
                    if (downloadServiceConnection != null) {
                        downloadServiceConnection.getService().downloadNewVersionApk();
                    }
                    if (required == 0) {
                        finish();
                    } else {
                        if (!loadLibraryOk || !checkPermission()) {
                            return;
                        }
                        timeHandler.sendEmptyMessage(MSG_TIME_STEP);
                        timeHandler.removeMessages(MSG_CONNECT_DEFAULT);
                        // Posted as a runnable, not as MSG_CONNECT_DEFAULT, because hasNewVersion
                        // is still true on this path and the handler would ignore the message.
                        timeHandler.postDelayed(this::connectDefault, 1000);
                    }
                }).create();
        installDialog.setCancelable(false);
        installDialog.setCanceledOnTouchOutside(false);
        installDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when
                // every result is a grant. Three grants and one denial give -1, which shows the
                // dialog.
                int hasAllGranted = 0;
                for (int r : grantResults) {
                    hasAllGranted += r;
                }
                if (hasAllGranted == PackageManager.PERMISSION_GRANTED) {
                    init();
                } else {
                    SLogger.d(TAG, "onRequestPermissionsResult: 没有权限");
                    // Not dismissable: the negative button finishes with a hint, and the positive
                    // one opens a settings screen that onResume rechecks on return.
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.text_have_not_permissions))
                            .setMessage(getResources().getString(R.string.text_need_permissions))
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(SplashActivity.this, getResources().getString(R.string.text_please_set_permission), Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            })
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startAppDetailSettingIntent();
                                }
                            }).create();
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void startAppDetailSettingIntent() {
        // The launch intents of two packages are tried first, when those packages are installed,
        // before falling back to the system app details screen.
        Intent appIntent = getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        if (appIntent != null) {
            permissionSettingStarted = true;
            startActivity(appIntent);
            return;
        }

        appIntent = getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
        if (appIntent != null) {
            permissionSettingStarted = true;
            startActivity(appIntent);
            return;
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 the app details screen is reached by action and package URI; older levels
        // name the settings class directly with the package as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        // The flag is set on every path that leaves for another screen, so onResume always
        // rechecks.
        permissionSettingStarted = true;
        startActivity(intent);
    }

    private void showNotSupportMessageDialog(){
        // No cancel or outside touch; OK finishes the activity.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.text_not_support))
                .setMessage(getResources().getString(R.string.text_not_support_detail))
                .setPositiveButton(getResources().getString(R.string.text_ok), (dialog, which) -> finish()).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Reconnects to the box address saved by onConnectSuccess and does nothing when none is saved
     * yet. An open connection is dropped first, so connect always starts from a clean state.
     */
    public void connectDefault() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String ip = sharedPreferences.getString("ip", null);
        if (ip == null) {
            return;
        }
        if (RemoteManager.isConnected()) {
            RemoteManager.disconnect();
        }
        RemoteManager.connect(ip);
    }

    @Override
    public void onConnectSuccess(DeviceInfo deviceInfo) {
        SLogger.d(TAG, "onConnectSuccess: deviceInfo" + new Gson().toJson(deviceInfo));
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("ip", deviceInfo.getHost());
        editor.putString("name",deviceInfo.getName());
        editor.apply();
    }
}
