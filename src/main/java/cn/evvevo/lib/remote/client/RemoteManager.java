/*
 * Static entry point through which an app finds, connects to and drives a remote device. init
 * creates a RemoteReceiver, a RemoteCtrlSender and the MsgSendTimer, and starts MessageService;
 * connect and disconnect reach that service as intents carrying a service_type extra. Each send
 * method registers its OnSendListener with the receiver under the caller's session id, wraps the
 * payload in a message stamped with that id and a Commons type constant, and hands it to
 * MsgSender. Discovery runs through at most one SearchDeviceHelper at a time, and connection state
 * is read from DeviceCache. init must run before any method that touches the context, receiver or
 * control sender, because those fields start null and would throw NullPointerException.
 */
package cn.evvevo.lib.remote.client;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import cn.evvevo.lib.remote.client.callback.ApkStatusCallback;
import cn.evvevo.lib.remote.client.callback.DownloadCallback;
import cn.evvevo.lib.remote.client.callback.OnConnectCallback;
import cn.evvevo.lib.remote.client.callback.OnReceiveAppInfoListListener;
import cn.evvevo.lib.remote.client.callback.OnSearchListener;
import cn.evvevo.lib.remote.client.callback.OnSendListener;
import cn.evvevo.lib.remote.client.callback.VideoStatusCallback;
import cn.evvevo.lib.remote.client.msg.AppInfo;
import cn.evvevo.lib.remote.client.msg.AssistantStatus;
import cn.evvevo.lib.remote.client.msg.BaseMsg;
import cn.evvevo.lib.remote.client.msg.BeeAnimationInfo;
import cn.evvevo.lib.remote.client.msg.BeeChannelInfo;
import cn.evvevo.lib.remote.client.msg.ChatInfo;
import cn.evvevo.lib.remote.client.msg.CommandInfo;
import cn.evvevo.lib.remote.client.msg.DeviceInfo;
import cn.evvevo.lib.remote.client.msg.FmVideoInfo;
import cn.evvevo.lib.remote.client.msg.HelpInfo;
import cn.evvevo.lib.remote.client.msg.MsgAppCtrl;
import cn.evvevo.lib.remote.client.msg.MsgAppInfo;
import cn.evvevo.lib.remote.client.msg.MsgAssistantStatus;
import cn.evvevo.lib.remote.client.msg.MsgBeeAnimationInfo;
import cn.evvevo.lib.remote.client.msg.MsgBeeChannelInfo;
import cn.evvevo.lib.remote.client.msg.MsgChatInfo;
import cn.evvevo.lib.remote.client.msg.MsgCommandInfo;
import cn.evvevo.lib.remote.client.msg.MsgDownloadCtrl;
import cn.evvevo.lib.remote.client.msg.MsgFmVideoInfo;
import cn.evvevo.lib.remote.client.msg.MsgHelpInfo;
import cn.evvevo.lib.remote.client.msg.MsgNotification;
import cn.evvevo.lib.remote.client.msg.MsgPlayHelpInfo;
import cn.evvevo.lib.remote.client.msg.MsgPlayVideoInfo;
import cn.evvevo.lib.remote.client.msg.MsgSearchHelpInfo;
import cn.evvevo.lib.remote.client.msg.MsgSpeakInfo;
import cn.evvevo.lib.remote.client.msg.MsgTextSearchInfo;
import cn.evvevo.lib.remote.client.msg.MsgTipInfo;
import cn.evvevo.lib.remote.client.msg.MsgTtsInfo;
import cn.evvevo.lib.remote.client.msg.MsgUserGuideInfo;
import cn.evvevo.lib.remote.client.msg.NotificationInfo;
import cn.evvevo.lib.remote.client.msg.PlayHelpInfo;
import cn.evvevo.lib.remote.client.msg.PlayVideoInfo;
import cn.evvevo.lib.remote.client.msg.SearchHelpInfo;
import cn.evvevo.lib.remote.client.msg.SpeakInfo;
import cn.evvevo.lib.remote.client.msg.TextSearchInfo;
import cn.evvevo.lib.remote.client.msg.TipInfo;
import cn.evvevo.lib.remote.client.msg.TtsInfo;
import cn.evvevo.lib.remote.client.msg.UserGuideInfo;
import cn.evvevo.lib.remote.client.util.Commons;
import cn.evvevo.lib.remote.client.util.Constants;
import cn.evvevo.lib.remote.client.util.DeviceCache;
import cn.evvevo.lib.remote.client.util.MsgSendTimer;
import cn.evvevo.lib.remote.client.util.MsgSender;
import cn.evvevo.lib.remote.client.util.RemoteCtrlSender;
import cn.evvevo.lib.remote.client.util.SearchDeviceHelper;

import java.util.ArrayList;

/**
 * All state lives in static fields, so every caller in the process shares one receiver, one
 * control sender, one search helper and the same flags.
 */
public class RemoteManager {

    /**
     * Taken from getApplicationContext in init, so the static field holds the application context
     * rather than whatever component called init.
     */
    private static Context mContext;

    /**
     * Holds the per-session send listeners and the registered connect, download, apk and video
     * callbacks; every register, unregister and send method goes through it.
     */
    private static RemoteReceiver mRemoteReceiver;

    /**
     * Only startSearch and stopSearch change this flag here, so it reports the last request made
     * through this class, not whether the helper is still scanning.
     */
    private static boolean mIsSearching;

    /**
     * Cleared by connect and set through setServerConnectedByOther; nothing else in this class
     * writes it.
     */
    private static boolean mIsServerConnectedByOther;

    /**
     * The current discovery helper, or null when no search has been started or the last one was
     * stopped.
     */
    private static SearchDeviceHelper mSearchHelper;

    /**
     * Sends key presses in two ways: startSendCtrl for keys that pair with stopSendCtrl, and
     * directSendCtrl for single presses.
     */
    private static RemoteCtrlSender mRemoteCtrlSender;

    /**
     * Each call builds a new sender and receiver and overwrites the static fields, so init is
     * meant to run once, typically from the Application.
     */
    public static void init(Application application) {
        mContext = application.getApplicationContext();
        mRemoteCtrlSender = new RemoteCtrlSender(application);
        mRemoteReceiver = new RemoteReceiver();
        // The receiver is registered here, before the service is started, so it is already
        // listening when the service begins.
        mRemoteReceiver.registerReceiver(application);
        MsgSendTimer.init(application);

        // This start carries no service_type extra, unlike the intents built in connect and
        // disconnect.
        mContext.startService(new Intent(mContext, MessageService.class));
    }

    /**
     * Stopping an existing helper first keeps at most one search alive; calling this twice drops
     * the first listener and hands results to the new one only.
     */
    public static void startSearch(OnSearchListener listener) {
        if (mSearchHelper != null) {
            mSearchHelper.stop();
        }
        mIsSearching = true;
        mSearchHelper = new SearchDeviceHelper(mContext, listener);
        mSearchHelper.start();
    }

    /**
     * Does nothing when no helper exists, and then mIsSearching keeps whatever value it had.
     */
    public static void stopSearch() {
        if (mSearchHelper != null) {
            mIsSearching = false;
            mSearchHelper.stop();
            mSearchHelper = null;
        }
    }

    public static boolean isSearching() {
        return mIsSearching;
    }

    public static boolean isServerConnectedByOther() {
        return mIsServerConnectedByOther;
    }

    /**
     * Lets other parts of the library record that the server is held by another client; connect
     * resets it to false.
     */
    public static void setServerConnectedByOther(boolean connectedByOther) {
        mIsServerConnectedByOther = connectedByOther;
    }

    /**
     * startService only queues the intent, so this returns before any connection is made; the
     * outcome has to come through a registered OnConnectCallback or DeviceCache. The url travels
     * in the "host" extra.
     */
    public static void connect(String url) {
        mIsServerConnectedByOther = false;
        Intent intent = new Intent(mContext, MessageService.class);
        intent.putExtra("service_type", Constants.SERVICE_TYPE_CONNECT);
        intent.putExtra("host", url);
        mContext.startService(intent);
    }

    /**
     * Unlike connect, this leaves mIsServerConnectedByOther unchanged.
     */
    public static void disconnect() {
        Intent intent = new Intent(mContext, MessageService.class);
        intent.putExtra("service_type", Constants.SERVICE_TYPE_DISCONNECT);
        mContext.startService(intent);
    }

    /**
     * Callbacks are held by the receiver, so registration needs init to have run first.
     */
    public static void registerOnConnectCallback(OnConnectCallback callback) {
        mRemoteReceiver.registerOnConnectCallback(callback);
    }

    public static void unregisterOnConnectCallback(OnConnectCallback callback) {
        mRemoteReceiver.unregisterOnConnectCallback(callback);
    }

    /**
     * The listener is added before the message goes out, so a reply for this session id cannot
     * arrive before its listener exists. Every send method below follows the same order.
     */
    public static void sendPlayVideo(int sessionId, FmVideoInfo videoInfo, OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgFmVideoInfo msgFmVideoInfo = new MsgFmVideoInfo();
        msgFmVideoInfo.setId(sessionId);
        msgFmVideoInfo.setType(Commons.MSG_TYPE_PLAY_VIDEO);
        msgFmVideoInfo.setFmVideoInfo(videoInfo);
        MsgSender.sendEventMsg(mContext, msgFmVideoInfo);
    }

    /**
     * Starting a download sends the whole AppInfo, while stop and delete identify the download by
     * its URL alone.
     */
    public static void sendAppDownloadStart(int sessionId, AppInfo appInfo,
                                            OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgAppInfo msgAppInfo = new MsgAppInfo();
        msgAppInfo.setId(sessionId);
        msgAppInfo.setType(Commons.MSG_TYPE_DOWNLOAD_START);
        msgAppInfo.setAppInfo(appInfo);
        MsgSender.sendEventMsg(mContext, msgAppInfo);
    }

    public static void sendAppDownloadStop(int sessionId, String url, OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgDownloadCtrl msgDownloadCtrl = new MsgDownloadCtrl();
        msgDownloadCtrl.setId(sessionId);
        msgDownloadCtrl.setType(Commons.MSG_TYPE_DOWNLOAD_STOP);
        msgDownloadCtrl.setDownloadUrl(url);
        MsgSender.sendEventMsg(mContext, msgDownloadCtrl);
    }

    /**
     * Uses the same MsgDownloadCtrl as sendAppDownloadStop; only the type constant tells the two
     * requests apart.
     */
    public static void sendAppDownloadDelete(int sessionId, String url, OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgDownloadCtrl msgDownloadCtrl = new MsgDownloadCtrl();
        msgDownloadCtrl.setId(sessionId);
        msgDownloadCtrl.setType(Commons.MSG_TYPE_DOWNLOAD_DELETE);
        msgDownloadCtrl.setDownloadUrl(url);
        MsgSender.sendEventMsg(mContext, msgDownloadCtrl);
    }

    /**
     * Open and uninstall both send MsgAppCtrl with a package name and differ only in the type
     * constant.
     */
    public static void sendOpenApp(int sessionId, String packageName, OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgAppCtrl msgAppCtrl = new MsgAppCtrl();
        msgAppCtrl.setId(sessionId);
        msgAppCtrl.setType(Commons.MSG_TYPE_OPEN_APP_EVENT);
        msgAppCtrl.setPackageName(packageName);
        MsgSender.sendEventMsg(mContext, msgAppCtrl);
    }

    public static void sendUninstallApp(int sessionId, String packageName,
                                        OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgAppCtrl msgAppCtrl = new MsgAppCtrl();
        msgAppCtrl.setId(sessionId);
        msgAppCtrl.setType(Commons.MSG_TYPE_UNINSTALL_APP_EVENT);
        msgAppCtrl.setPackageName(packageName);
        MsgSender.sendEventMsg(mContext, msgAppCtrl);
    }

    /**
     * Two listeners are keyed by the same session id: one for the send result and one for the
     * returned app list. The request itself is a bare BaseMsg with no payload.
     */
    public static void sendGetAppInfoList(int sessionId, OnSendListener listener,
                                          OnReceiveAppInfoListListener appInfoListListener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        mRemoteReceiver.addOnReceiveAppInfoListListener(sessionId, appInfoListListener);
        BaseMsg baseMsg = new BaseMsg();
        baseMsg.setId(sessionId);
        baseMsg.setType(Commons.MSG_TYPE_GET_APP_INFO_LIST);
        MsgSender.sendEventMsg(mContext, baseMsg);
    }

    /**
     * Speak, assistant-status and chat messages each wrap their payload in their own Msg class
     * with a matching client type constant.
     */
    public static void sendSpeakInfo(int sessionId, SpeakInfo speakInfo, OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgSpeakInfo msgSpeakInfo = new MsgSpeakInfo();
        msgSpeakInfo.setId(sessionId);
        msgSpeakInfo.setType(Commons.MSG_TYPE_CLIENT_SPEAK);
        msgSpeakInfo.setSpeakInfo(speakInfo);
        MsgSender.sendEventMsg(mContext, msgSpeakInfo);
    }

    /**
     * 推送语音助手状态
     *
     * @param sessionId         会话ID
     * @param assistantStatus   语音助手状态
     * @param listener          发送消息结果监听
     */
    public static void sendAssistantStatus(int sessionId, AssistantStatus assistantStatus,
                                           OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgAssistantStatus msgAssistantStatus = new MsgAssistantStatus();
        msgAssistantStatus.setId(sessionId);
        msgAssistantStatus.setType(Commons.MSG_TYPE_CLIENT_ASSISTANT_STATUS);
        msgAssistantStatus.setAssistantStatus(assistantStatus);
        MsgSender.sendEventMsg(mContext, msgAssistantStatus);
    }

    /**
     * 推送聊天信息
     *
     * @param sessionId         会话ID
     * @param chatInfo          聊天信息
     * @param listener          发送消息结果监听
     */
    public static void sendChatInfo(int sessionId, ChatInfo chatInfo,
                                    OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgChatInfo msgChatInfo = new MsgChatInfo();
        msgChatInfo.setId(sessionId);
        msgChatInfo.setType(Commons.MSG_TYPE_CLIENT_CHAT_INFO);
        msgChatInfo.setChatInfo(chatInfo);
        MsgSender.sendEventMsg(mContext, msgChatInfo);
    }

    /**
     * Convenience overload. For example, sendPlayVideoInfo(7, 12, 0, 3, l) builds
     * PlayVideoInfo(12, 0, 3) and sends it under session 7 through the overload below.
     */
    public static void sendPlayVideoInfo(int sessionId, int videoId, int infoindex,
                                         int sourceId, OnSendListener listener) {
        PlayVideoInfo playVideoInfo = new PlayVideoInfo(videoId, infoindex, sourceId);
        sendPlayVideoInfo(sessionId, playVideoInfo, listener);
    }

    /**
     * Both overloads end here, so the listener is registered exactly once per call.
     */
    public static void sendPlayVideoInfo(int sessionId, PlayVideoInfo playVideoInfo,
                                         OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgPlayVideoInfo msgPlayVideoInfo = new MsgPlayVideoInfo();
        msgPlayVideoInfo.setId(sessionId);
        msgPlayVideoInfo.setType(Commons.MSG_TYPE_CLIENT_PLAY_VIDEO_INFO);
        msgPlayVideoInfo.setPlayVideoInfo(playVideoInfo);
        MsgSender.sendEventMsg(mContext, msgPlayVideoInfo);
    }

    /**
     * Convenience overload. It builds a BeeChannelInfo from the action and the two ids and sends it
     * as type 95.
     */
    public static void sendBeeChannelInfo(int sessionId, String action, String categoryId,
                                          String channelId, OnSendListener listener) {
        BeeChannelInfo beeChannelInfo = new BeeChannelInfo(action, categoryId, channelId);
        sendBeeChannelInfo(sessionId, beeChannelInfo, listener);
    }

    /**
     * Shared by both bee-channel overloads; the String overload only builds the BeeChannelInfo.
     */
    public static void sendBeeChannelInfo(int sessionId, BeeChannelInfo beeChannelInfo,
                                          OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgBeeChannelInfo beeChannelInfoMsg = new MsgBeeChannelInfo();
        beeChannelInfoMsg.setId(sessionId);
        beeChannelInfoMsg.setType(Commons.MSG_TYPE_CLIENT_BEE_CHANNEL_INFO);
        beeChannelInfoMsg.setBeeChannelInfo(beeChannelInfo);
        MsgSender.sendEventMsg(mContext, beeChannelInfoMsg);
    }

    /**
     * 发送TTS
     *
     * @param sessionId     会话ID
     * @param ttsInfo       TTS信息
     * @param listener      发送消息结果监听
     */
    public static void sendTtsInfo(int sessionId, TtsInfo ttsInfo,
                                   OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgTtsInfo msgTtsInfo = new MsgTtsInfo();
        msgTtsInfo.setId(sessionId);
        msgTtsInfo.setType(Commons.MSG_TYPE_CLIENT_TTS_INFO);
        msgTtsInfo.setTtsInfo(ttsInfo);
        MsgSender.sendEventMsg(mContext, msgTtsInfo);
    }

    /**
     * 发送Tip
     *
     * @param sessionId     会话ID
     * @param tipInfo       Tip信息
     * @param listener      发送消息结果监听
     */
    public static void sendTipInfo(int sessionId, TipInfo tipInfo,
                                   OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgTipInfo msgTipInfo = new MsgTipInfo();
        msgTipInfo.setId(sessionId);
        msgTipInfo.setType(Commons.MSG_TYPE_CLIENT_TIP_INFO);
        msgTipInfo.setTipInfo(tipInfo);
        MsgSender.sendEventMsg(mContext, msgTipInfo);
    }

    /**
     * 发送Command
     *
     * @param sessionId     会话ID
     * @param commandInfo   Command信息
     * @param listener      发送消息结果监听
     */
    public static void sendCommandInfo(int sessionId, CommandInfo commandInfo,
                                       OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgCommandInfo msgCommandInfo = new MsgCommandInfo();
        msgCommandInfo.setId(sessionId);
        msgCommandInfo.setType(Commons.MSG_TYPE_CLIENT_COMMAND_INFO);
        msgCommandInfo.setCommandInfo(commandInfo);
        MsgSender.sendEventMsg(mContext, msgCommandInfo);
    }

    /**
     * 发送UserGuide
     *
     * @param sessionId         会话ID
     * @param userGuideInfo     UserGuide 信息
     * @param listener          发送消息结果监听
     */
    public static void sendUserGuideInfo(int sessionId, UserGuideInfo userGuideInfo,
                                         OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgUserGuideInfo msgUserGuideInfo = new MsgUserGuideInfo();
        msgUserGuideInfo.setId(sessionId);
        msgUserGuideInfo.setType(Commons.MSG_TYPE_CLIENT_USER_GUIDE_INFO);
        msgUserGuideInfo.setUserGuideInfo(userGuideInfo);
        MsgSender.sendEventMsg(mContext, msgUserGuideInfo);
    }

    /**
     * Help, play-help and search-help are three separate message types, each with its own Msg
     * wrapper and type constant.
     */
    public static void sendHelpInfo(int sessionId, HelpInfo helpInfo, OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgHelpInfo msgHelpInfo = new MsgHelpInfo();
        msgHelpInfo.setId(sessionId);
        msgHelpInfo.setType(Commons.MSG_TYPE_CLIENT_HELP_INFO);
        msgHelpInfo.setHelpInfo(helpInfo);
        MsgSender.sendEventMsg(mContext, msgHelpInfo);
    }

    public static void sendPlayHelpInfo(int sessionId, PlayHelpInfo playHelpInfo,
                                        OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgPlayHelpInfo playHelpInfoMsg = new MsgPlayHelpInfo();
        playHelpInfoMsg.setId(sessionId);
        playHelpInfoMsg.setType(Commons.MSG_TYPE_CLIENT_PLAY_HELP_INFO);
        playHelpInfoMsg.setPlayHelpInfo(playHelpInfo);
        MsgSender.sendEventMsg(mContext, playHelpInfoMsg);
    }

    public static void sendSearchHelpInfo(int sessionId, SearchHelpInfo searchHelpInfo,
                                          OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgSearchHelpInfo searchHelpInfoMsg = new MsgSearchHelpInfo();
        searchHelpInfoMsg.setId(sessionId);
        searchHelpInfoMsg.setType(Commons.MSG_TYPE_CLIENT_SEARCH_HELP_INFO);
        searchHelpInfoMsg.setSearchHelpInfo(searchHelpInfo);
        MsgSender.sendEventMsg(mContext, searchHelpInfoMsg);
    }

    /**
     * 发送文本搜索命令
     *
     * @param sessionId         会话ID
     * @param textSearchInfo    搜索条件
     * @param listener          发送消息结果监听
     */
    public static void sendTextSearchInfo(int sessionId, TextSearchInfo textSearchInfo,
                                          OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgTextSearchInfo msgTextSearchInfo = new MsgTextSearchInfo();
        msgTextSearchInfo.setId(sessionId);
        msgTextSearchInfo.setType(Commons.MSG_TYPE_CLIENT_TEXT_SEARCH_INFO);
        msgTextSearchInfo.setTextSearchInfo(textSearchInfo);
        MsgSender.sendEventMsg(mContext, msgTextSearchInfo);
    }

    /**
     * 推送小蜜蜂动画状态
     *
     * @param sessionId         会话ID
     * @param beeAnimationInfo  动画状态
     * @param listener          发送消息结果监听
     */
    public static void sendBeeAnimationInfo(int sessionId,
                                            BeeAnimationInfo beeAnimationInfo,
                                            OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgBeeAnimationInfo msgBeeAnimationInfo = new MsgBeeAnimationInfo();
        msgBeeAnimationInfo.setId(sessionId);
        msgBeeAnimationInfo.setType(Commons.MSG_TYPE_CLIENT_BEE_ANIMATION_INFO);
        msgBeeAnimationInfo.setBeeAnimationInfo(beeAnimationInfo);
        MsgSender.sendEventMsg(mContext, msgBeeAnimationInfo);
    }

    /**
     * Removes only send listeners. App-list listeners added by sendGetAppInfoList are not removed
     * here. With no arguments the loop does nothing; releaseListeners(3, 4) drops the send
     * listeners for sessions 3 and 4.
     */
    public static void releaseListeners(int... sessionIds) {
        for (int sessionId : sessionIds) {
            mRemoteReceiver.removeOnSendListener(sessionId);
        }
    }

    /**
     * Connected means DeviceCache holds device info; this does not depend on init or on the search
     * state.
     */
    public static boolean isConnected() {
        return DeviceCache.getInstance().getConnectedDeviceInfo() != null;
    }

    public static DeviceInfo getConnectedDeviceInfo() {
        return DeviceCache.getInstance().getConnectedDeviceInfo();
    }

    /**
     * Returns null when no host has been saved under this key; this class only reads it.
     */
    public static String getLastConnectedHost() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(
                "libremote_prefs_last_connected_host", null);
    }

    public static void registerDownloadCallback(DownloadCallback callback) {
        mRemoteReceiver.registerDownloadCallback(callback);
    }

    public static void unregisterDownloadCallback(DownloadCallback callback) {
        mRemoteReceiver.unregisterDownloadCallback(callback);
    }

    public static void registerApkStatusCallback(ApkStatusCallback callback) {
        mRemoteReceiver.registerApkStatusCallback(callback);
    }

    public static void unregisterApkStatusCallback(ApkStatusCallback callback) {
        mRemoteReceiver.unregisterApkStatusCallback(callback);
    }

    /**
     * Builds a minimal FmVideoInfo with just the video id and the playing value (stored via
     * setPlayed), then reuses MsgFmVideoInfo with the seek type instead of the play-video type.
     */
    public static void sendVideoSeekTo(int sessionId, String videoId, int playing,
                                       OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        FmVideoInfo fmVideoInfo = new FmVideoInfo();
        fmVideoInfo.setVideoId(videoId);
        fmVideoInfo.setPlayed(playing);
        MsgFmVideoInfo msgFmVideoInfo = new MsgFmVideoInfo();
        msgFmVideoInfo.setId(sessionId);
        msgFmVideoInfo.setType(Commons.MSG_TYPE_VIDEO_SEEK_TO_START);
        msgFmVideoInfo.setFmVideoInfo(fmVideoInfo);
        MsgSender.sendEventMsg(mContext, msgFmVideoInfo);
    }

    /**
     * Builds a NotificationInfo from the separate fields and delegates to the overload below,
     * which wraps and sends it.
     */
    public static void sendNotificationInfo(int sessionId, String nid, String title, String content,
                                            String expand, ArrayList<String> buttonArray,
                                            OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        sendNotificationInfo(sessionId, new NotificationInfo(nid, title, content, expand,
                buttonArray), listener);
    }

    /**
     * 推送通知栏信息
     *
     * @param sessionId         会话ID
     * @param notificationInfo  通知栏信息
     * @param listener          结果监听
     */
    public static void sendNotificationInfo(int sessionId, NotificationInfo notificationInfo,
                                            OnSendListener listener) {
        mRemoteReceiver.addOnSendListener(sessionId, listener);
        MsgNotification msgNotification = new MsgNotification();
        msgNotification.setId(sessionId);
        msgNotification.setType(Commons.MSG_TYPE_CLIENT_NOTIFICATION_INFO);
        msgNotification.setNotificationInfo(notificationInfo);
        MsgSender.sendEventMsg(mContext, msgNotification);
    }

    /**
     * Position-change callbacks also live in the receiver, beside the connect, download and apk
     * callbacks.
     */
    public static void registerVideoPositionChanged(VideoStatusCallback callback) {
        mRemoteReceiver.registerVideoPositionChanged(callback);
    }

    public static void unregisterVideoPositionChanged(VideoStatusCallback callback) {
        mRemoteReceiver.unregisterVideoPositionChanged(callback);
    }

    /**
     * The startSendCtrl methods are the ones with a matching stopSendCtrl; the sendCtrl methods
     * further down use directSendCtrl and have no stop counterpart.
     */
    public static void startSendCtrlUp() {
        mRemoteCtrlSender.startSendCtrl("up");
    }

    public static void startSendCtrlDown() {
        mRemoteCtrlSender.startSendCtrl("down");
    }

    public static void startSendCtrlLeft() {
        mRemoteCtrlSender.startSendCtrl("left");
    }

    public static void startSendCtrlRight() {
        mRemoteCtrlSender.startSendCtrl("right");
    }

    public static void startSendCtrlMenu() {
        mRemoteCtrlSender.startSendCtrl("menu");
    }

    public static void startSendCtrlOk() {
        mRemoteCtrlSender.startSendCtrl("ok");
    }

    public static void startSendCtrlBack() {
        mRemoteCtrlSender.startSendCtrl("back");
    }

    public static void startSendCtrlVolumeDown() {
        mRemoteCtrlSender.startSendCtrl("volume_down");
    }

    public static void startSendCtrlVolumeUp() {
        mRemoteCtrlSender.startSendCtrl("volume_up");
    }

    /**
     * Takes no key name, so one call serves whichever startSendCtrl method was used.
     */
    public static void stopSendCtrl() {
        mRemoteCtrlSender.stopSendCtrl();
    }

    /**
     * back, volume_down, volume_up and menu exist in both forms; the keys sent only through
     * directSendCtrl are home, the two assistant keys, help_step and personal.
     */
    public static void sendCtrlHome() {
        mRemoteCtrlSender.directSendCtrl("home");
    }

    public static void sendCtrlAssistantExit() {
        mRemoteCtrlSender.directSendCtrl("assistant_exit");
    }

    public static void sendCtrlHelpStep() {
        mRemoteCtrlSender.directSendCtrl("help_step");
    }

    public static void sendCtrlAssistantStart() {
        mRemoteCtrlSender.directSendCtrl("assistant_start");
    }

    public static void sendCtrlBack() {
        mRemoteCtrlSender.directSendCtrl("back");
    }

    public static void sendCtrlVolumeDown() {
        mRemoteCtrlSender.directSendCtrl("volume_down");
    }

    public static void sendCtrlVolumeUp() {
        mRemoteCtrlSender.directSendCtrl("volume_up");
    }

    public static void sendCtrlMenu() {
        mRemoteCtrlSender.directSendCtrl("menu");
    }

    public static void sendCtrlPersonal() {
        mRemoteCtrlSender.directSendCtrl("personal");
    }
}
