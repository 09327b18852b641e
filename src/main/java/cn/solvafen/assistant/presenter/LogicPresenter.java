/*
 * Runs a background loop that turns recognized-speech items into assistant behaviour. It decides
 * when the assistant counts as woken, picks a reply path from each item's operation code, and
 * sends chat lines, tips, speech, commands, user guides and face animations through RemoteManager.
 * Producers put items on keyQueue; the loop started by start() takes one item per 200 ms pass, and
 * stop() ends it. The constructor builds a SmartServer with this object as its listener and asks
 * it for help, guide and search-help data, which come back through the listener methods to be
 * cached or forwarded. Search results also come back there, and the previous one is kept so a
 * return command can restore it.
 */
package cn.solvafen.assistant.presenter;

import android.app.Activity;

import cn.evvevo.lib.remote.client.RemoteManager;
import cn.evvevo.lib.remote.client.msg.BeeAnimationInfo;
import cn.evvevo.lib.remote.client.msg.BoxStatus;
import cn.evvevo.lib.remote.client.msg.ChatInfo;
import cn.evvevo.lib.remote.client.msg.CommandInfo;
import cn.evvevo.lib.remote.client.msg.HelpInfo;
import cn.evvevo.lib.remote.client.msg.PlayHelpInfo;
import cn.evvevo.lib.remote.client.msg.SearchHelpInfo;
import cn.evvevo.lib.remote.client.msg.TextSearchInfo;
import cn.evvevo.lib.remote.client.msg.TipInfo;
import cn.evvevo.lib.remote.client.msg.TtsInfo;
import cn.evvevo.lib.remote.client.msg.UserGuideInfo;
import cn.evvevo.lib.remote.client.util.MsgIdGenFactory;
import cn.solvafen.assistant.App;
import cn.solvafen.assistant.R;
import cn.solvafen.assistant.asrlib.presenter.AsrContrant;
import cn.solvafen.assistant.model.HelpStrings;
import cn.solvafen.assistant.model.ReplyInfo;
import cn.solvafen.assistant.model.ReplyStrings;
import cn.solvafen.assistant.model.SpeakSameInfo;
import cn.solvafen.assistant.model.UserGuideStrings;
import cn.solvafen.assistant.model.bean.KeyObject;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.BeeCommand;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.GuideTexts;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.HelpData;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.HelpTexts;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.IntroductionData;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.MovieMetaResult;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.MovieMetaResultJson;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.MovieTxtResult;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.PlayHelpData;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.SearchHelp;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.TextSearchResult;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.VideoJson;
import cn.solvafen.assistant.searchlib.server.SmartServer;
import cn.solvafen.assistant.utils.SLogger;
import cn.solvafen.assistant.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Runnable makes the presenter its own thread body; the SmartServer listener methods
 * are how search, command and help data come back to it.
 */
public class LogicPresenter implements Runnable, LogicContract.Presenter, SmartServer.TextSearchResultListener {
    private static final String TAG = "LogicPresenter";

    private Activity activity;
    private Thread logicThread;
    private LogicContract.View view;
    private AsrContrant.Presenter asrPresenter;
    /**
     * The two most recently processed items, shifted after each item is handled. wakeupCheck and
     * beeCheck compare their endTime values to tell a new utterance from several items produced
     * for the same one.
     */
    private KeyObject.KeyItemObject lastKeyItemObject = null;
    private KeyObject.KeyItemObject lastLastKeyItemObject = null;
    /**
     * When checkNext is true, the loop takes nextKeyItemObject instead of polling the queue and
     * then clears both, so nothing is taken from keyQueue on that pass.
     */
    private boolean checkNext = false;

    /**
     * Compared by endTime, and by score[0], in beeCheck and in the wake-up tips: a following item
     * that shares this item's endTime or has score[0] of 1 suppresses the tip or the greeting.
     */
    private KeyObject.KeyItemObject nextKeyItemObject = null;

    /**
     * Counts consecutive unrecognized items (operation code -1) while woken. Any other item, or a
     * -1 item while not woken, resets it to 0; the fifth in a row (count above 4) ends the woken
     * state.
     */
    private int uselessCount = 0;

    /**
     * Refreshed each time an item is dequeued or through setLastSpeechTime. When more than 30,000
     * ms pass without a refresh while woken, the loop leaves the woken state.
     */
    private long lastSpeechTime = System.currentTimeMillis();
    /**
     * Each reply template array pairs with a rotating index used by amReply. The index is
     * incremented before it is read and wraps to 0 once it reaches the array length, so for a
     * three-entry array the calls use entry 1, then 2, then 0. {v1} and {n1} are placeholders
     * filled from the am entries tagged v1 and n1.
     */
    private String[] amTextsResponse0 = new String[] { "对不起，我可能没听清楚。", "您说的我还没理解到。", "换种说法试试看吧。", "您就别逗我了，我真的没听懂。", "我们还是聊聊影视那点事儿吧。"  };
    private int amTextResponseIndex0 = 0;
    private String[] amTextsResponse1 = new String[] { "您说“{v1}”别的吧。", "您说“{v1}”其他的吧", "您问“{v1}”影视的吧。" };
    private int amTextResponseIndex1 = 0;
    private String[] amTextsResponse2 = new String[] { "我想看“{n1}”。", "有没有“{n1}”。", "找一个“{n1}”。" };
    private int amTextResponseIndex2 = 0;
    private String[] amTextsResponse3 = new String[] { "“{v1}{n1}“相关的影视。", "“{v1}”有关于“{n1}”的片子。", "“{v1}”一个“{n1}”的电影。" };
    private int amTextResponseIndex3 = 0;

    /**
     * Volatile because stop() writes it from another thread while run() reads it once per pass;
     * setting it ends the loop after the current pass.
     */
    private volatile boolean shutdown = false;
    /**
     * Woken state. Each entry or exit made inside run() and wakeupCheck also updates App's
     * assistant status and sends it through RemoteManager; setWakeuped changes only this field.
     */
    private boolean isWakeuped = false;
    /**
     * Set by beeCheck for a lone score[0] item in continuous mode while not woken. beeCheck clears
     * it again at the start of every item in continuous mode, so the listening tip goes out only
     * with the item that set it.
     */
    private boolean beeChecked = false;
    /**
     * One-shot request consumed at the end of the current pass, where asrPresenter.restart() is
     * called and the flag cleared; several requests within one pass still give a single restart.
     */
    private boolean restartAsr = false;
    private int helpIndex = 0;
    private SmartServer smartServer;
    /**
     * Refreshed for items with operation codes 1, 2 and 3 and through the two setters; this class
     * only reads it through its getter.
     */
    private long lastUsefulTextTime = System.currentTimeMillis();

    /**
     * Producers add items through getKeyQueue(); the loop takes at most one per pass with poll(),
     * which returns null instead of blocking when the queue is empty.
     */
    private LinkedBlockingQueue<KeyObject.KeyItemObject> keyQueue = new LinkedBlockingQueue<>();
    /**
     * Homophone correction state. An operation-3 item whose candidates match a recent utterance
     * stores speakSameInfo. A later play-number command on the assistant screen picks a candidate
     * and builds speakSameText. At the end of that pass the text goes to view.onSpeakSameChecked
     * and speakSameSearched turns false for the next search.
     */
    private boolean speakSameSearched = true;
    private String speakSameText;
    private SpeakSameInfo speakSameInfo;
    /**
     * Current and previous search results. onTextSearchResult moves the current one into
     * lastTextSearchResult before storing the new one, and the return command swaps the previous
     * one back.
     */
    private TextSearchResult textSearchResult;
    private TextSearchResult lastTextSearchResult;
    /**
     * Recent spoken words, oldest first, skipping items with operation codes 2 and 3; the
     * homophone search looks only at these.
     */
    private ArrayList<String> speakTexts = new ArrayList<>();
    private final int SPEAK_TEXTS_MAX_SIZE = 4;

    /**
     * Delayed restart request set by setRestartAsrDelayed. When the deadline passes the flag is
     * cleared, and a restart is requested only if the assistant is not woken at that moment; while
     * woken, that restart is dropped rather than postponed.
     */
    private boolean enableNextRestartAsrTime = false;
    private long nextRestartAsrTime = System.currentTimeMillis();

    /**
     * Filled by the SmartServer callbacks and resent on demand by sendPlayHelpData and
     * sendSearchHelpData, which send nothing while these are still null.
     */
    private PlayHelpData playHelpData;
    private SearchHelp searchHelp;

    /**
     * Builds the SmartServer from the application context rather than the activity, with this
     * presenter as its result listener, then fires the five data requests. Their results come back
     * through the onTextSearch listener methods.
     */
    public LogicPresenter(Activity activity, AsrContrant.Presenter asrPresenter, LogicContract.View view) {
        this.activity = activity;
        this.asrPresenter = asrPresenter;
        this.view = view;
        smartServer = new SmartServer(activity.getApplicationContext(), null, this);
        smartServer.getHelpTexts();
        smartServer.getPlayHelpTexts();
        smartServer.getGuideTexts();
        smartServer.getPlayHelp();
        smartServer.getSearchHelp();
    }

    /**
     * Replaces the recognizer presenter used by the loop; run() reads the field for every item, so
     * the change applies from the next item.
     */
    public void setAsrPresenter(AsrContrant.Presenter asrPresenter) {
        this.asrPresenter = asrPresenter;
    }

    @Override
    public void start() {
        shutdown = false;
        logicThread = new Thread(this);
        logicThread.start();
    }

    @Override
    public void stop() {
        shutdown = true;
        if (logicThread != null) {
            try {
                // An interrupt during the wait only prints the stack trace; the shutdown flag
                // stays set, so the loop still ends on its next check.
                logicThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLastUsefulTextTime(long lastUsefulTextTime) {
        this.lastUsefulTextTime = lastUsefulTextTime;
    }

    public void updateLastUsefulTextTime() {
        this.lastUsefulTextTime = System.currentTimeMillis();
    }

    public long getLastUsefulTextTime() {
        return lastUsefulTextTime;
    }

    public TextSearchResult getTextSearchResult() {
        return textSearchResult;
    }

    public void setWakeuped(boolean wakeuped) {
        isWakeuped = wakeuped;
    }

    public void setBeeChecked(boolean beeChecked) {
        this.beeChecked = beeChecked;
    }

    public boolean isBeeChecked() {
        return beeChecked;
    }

    public boolean isWakeuped() {
        return isWakeuped;
    }

    public void setRestartAsr(boolean restartAsr) {
        this.restartAsr = restartAsr;
    }

    /**
     * Arms a one-shot restart deadline. For example, a delay of 3,000 ms set at time T makes the
     * first loop pass at or after T + 3,000 request the restart; a later call moves the deadline.
     */
    public void setRestartAsrDelayed(long delayMillis) {
        this.enableNextRestartAsrTime = true;
        this.nextRestartAsrTime = System.currentTimeMillis() + delayMillis;
    }

    /**
     * Returns the live queue, not a copy, so producers add items directly. Because the loop
     * handles one item per 200 ms pass, it drains at most about five items per second.
     */
    public LinkedBlockingQueue<KeyObject.KeyItemObject> getKeyQueue() {
        return keyQueue;
    }

    public void setLastSpeechTime(long lastSpeechTime) {
        this.lastSpeechTime = lastSpeechTime;
    }

    /**
     * Each pass runs in a fixed order: the 30-second idle timeout, handling of one item, the
     * delayed-restart deadline, the pending ASR restart, then a 200 ms sleep. Restarts are
     * therefore issued only after the current item has been fully handled.
     */
    @Override
    public void run() {
        KeyObject.KeyItemObject keyItemObject;

        SLogger.i(TAG, "启动LogicPresenter线程");
        while (!shutdown) {
            //如果asr输出了关键词，但是超过30秒钟没进行后续操作的话，则退出唤醒状态
            if ((System.currentTimeMillis() - lastSpeechTime) > 1000 * 30) {
                // Only the exit from the woken state happens here. When idle and not woken nothing
                // is sent, even though the 30-second condition stays true on every later pass
                // until a new item refreshes lastSpeechTime.
                if (isWakeuped) {
                    isWakeuped = false;
                    restartAsr = true;
                    App.getInstance().getAssistantStatus().setWakeuped(false);
                    view.onStatusChanged(asrPresenter.isStarted() ? 2 : 1);
                    RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(), App.getInstance().getAssistantStatus(), null);

                    RemoteManager.sendChatInfo(MsgIdGenFactory.gen(), new ChatInfo(ReplyStrings.nospeechTip, false, true), null);
                    RemoteManager.sendTipInfo(MsgIdGenFactory.gen(), new TipInfo(ReplyStrings.nospeechTip, false), null);
                }
            }

            // An armed checkNext takes precedence over the queue, so a pending next item is
            // handled before anything waiting in keyQueue.
            if (!keyQueue.isEmpty() || checkNext) {
                if (checkNext) {
                    checkNext = false;
                    keyItemObject = nextKeyItemObject;
                    nextKeyItemObject = null;
                } else {
                    keyItemObject = keyQueue.poll();
                }
                // Refreshed before the null check, so even a null next item counts as activity for
                // the idle timeout.
                lastSpeechTime = System.currentTimeMillis();

                if (keyItemObject != null) {
                    // Commands (2) and other replies (3) stay out of speakTexts, so the homophone
                    // search compares candidates only with items of the remaining codes.
                    if (!keyItemObject.operationCode.equals("3") && !keyItemObject.operationCode.equals("2")) {
                        // Removing index 0 before adding keeps the list at four entries at most:
                        // with A, B, C and D stored, adding E leaves B, C, D and E.
                        if (speakTexts.size() >= SPEAK_TEXTS_MAX_SIZE) {
                            speakTexts.remove(0);
                        }
                        speakTexts.add(keyItemObject.word);
                    }

                    // This runs before wakeupCheck, so an item that wakes the assistant on this
                    // pass resets the counter instead of adding to it.
                    if (isWakeuped && keyItemObject.operationCode.equals("-1")) {
                        uselessCount++;
                        if (uselessCount > 4) {
                            isWakeuped = false;
                            restartAsr = true;
                            App.getInstance().getAssistantStatus().setWakeuped(false);
                            view.onStatusChanged(asrPresenter.isStarted() ? 2 : 1);
                            RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(), App.getInstance().getAssistantStatus(), null);

                            RemoteManager.sendChatInfo(MsgIdGenFactory.gen(), new ChatInfo("我只懂影视领域哦，下次可以再叫我“小蜜蜂”一起聊影视。", false, true), null);
                        }
                    } else {
                        uselessCount = 0;
                    }

                    // Only search, command and other-reply items count as useful text;
                    // unrecognized items and codes 4, 5 and 8 leave the time unchanged.
                    if (keyItemObject.operationCode.equals("1") || keyItemObject.operationCode.equals("2") || keyItemObject.operationCode.equals("3")) {
                        lastUsefulTextTime = System.currentTimeMillis();
                    }

                    //唤醒状态的检测
                    boolean activeReply = wakeupCheck(keyItemObject, lastKeyItemObject);
                    //面部表情的检测
                    faceCheck(keyItemObject);

                    // In continuous mode a quit command while woken ends the woken state.
                    // activeReply is forced false, so the quit reply string is the only chat line,
                    // and the restart request is carried out at the end of this pass.
                    if (isWakeuped && keyItemObject.operationCode.equals("2") && asrPresenter.isContinueMode() && keyItemObject.cmd != null && keyItemObject.cmd.action != null && keyItemObject.cmd.action.equals("quit")) {
                        App.getInstance().getAssistantStatus().setWakeuped(false);
                        RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(), App.getInstance().getAssistantStatus(), null);

                        activeReply = false;
                        isWakeuped = false;
                        view.onStatusChanged(asrPresenter.isStarted() ? 2 : 1);
                        RemoteManager.sendChatInfo(MsgIdGenFactory.gen(), new ChatInfo(ReplyStrings.getReplyString(KeyObject.BeeCommand.OPT_CODE_QUIT), false, true), null);
                        restartAsr = true;
                    }

                    //检测是否叫了小蜜蜂
                    beeCheck(keyItemObject);

                    // While woken, an item that itself has score[0] of 1 has activeReply cleared,
                    // which blocks search and command handling; an unrecognized (-1) item sets it
                    // back to true in its own branch.
                    if (isWakeuped && keyItemObject.score[0] == 1) {
                        activeReply = false;
                    }

                    // Debug line for the view. The three one-element arrays describe one
                    // highlighted span: start is the first index of the text "true" or "false" in
                    // the message and end adds its length, so "true" spans 4 characters. The
                    // colour depends on the woken state.
                    String msg = keyItemObject.word + "  [" + keyItemObject.score[0] + "," + keyItemObject.score[1] + "," + keyItemObject.score[2] + "," + keyItemObject.score[3] + "]  optCode=" + keyItemObject.operationCode + " 唤醒状态: " + isWakeuped;
                    int[] color = new int[1];
                    int[] start = new int[1];
                    int[] end = new int[1];
                    color[0] = isWakeuped ? -843247 : -1381654;
                    start[0] = msg.indexOf(String.valueOf(isWakeuped));
                    end[0] = start[0] + String.valueOf(isWakeuped).length();
                    view.onDebugLog(msg, color, start, end);
                    SLogger.i(TAG, "小蜜蜂唤醒状态：" + beeChecked + "----" + msg);
                    // In continuous mode nothing is acted on until woken; such items fall through
                    // to the wake-up tips that follow this block.
                    if (asrPresenter.isContinueMode() && !isWakeuped) {
                        //不响应
                    } else {

                        // Operation 4 with one of the four by-name actions and a non-empty name is
                        // relabelled as operation 2, so it goes through the direct-command branch,
                        // which converts names to list numbers. Other operation-4 items match no
                        // branch and only reach the generic reply dispatch.
                        if (keyItemObject.operationCode.equals("4") && keyItemObject.cmd != null && keyItemObject.cmd.action != null && keyItemObject.cmd.args != null && keyItemObject.cmd.args.name != null && keyItemObject.cmd.args.name.length() > 0) {
                            //按名字执行的播放、添加收藏、删除收藏、影片概要，按直接执行的命令处理
                            String action = keyItemObject.cmd.action;
                            if (action.equals("summarybyname") || action.equals("playbyname") || action.equals("addfavouritebyname") || action.equals("delfavouritebyname")) {
                                keyItemObject.operationCode = "2";
                            }
                        }

                        // wakeupCheck returns true in every case, so activeReply is false here
                        // only when this pass cleared it. The search also needs a known box status
                        // showing the assistant screen; without it no search is made, but
                        // speakSameInfo is still cleared.
                        if (keyItemObject.operationCode.equals("1")) {
                            //1去搜索
                            if (activeReply && App.getInstance().getBoxStatus() != null && App.getInstance().getBoxStatus().getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT) {
                                RemoteManager.sendChatInfo(MsgIdGenFactory.gen(), new ChatInfo(keyItemObject.word, true, true), null);
                                view.onDebugLog("本地执行搜索的文字：" + keyItemObject.word, false, -16724271);
                                view.onDebugLog("abnf：" + keyItemObject.abnf, false, -16724271);
                                // speakSameSearched is false only for the first search after a
                                // homophone correction was handed to the view. That one search
                                // uses the overload with an extra empty argument, and later
                                // searches go back to the plain call.
                                if (speakSameSearched) {
                                    smartServer.doSearch(keyItemObject.abnf, keyItemObject.localCallId);
                                } else {
                                    speakSameSearched = true;
                                    smartServer.doSearch(keyItemObject.abnf, "", keyItemObject.localCallId);
                                }

                                // Logs the am list as JSON whenever it is non-null, empty lists
                                // included.
                                if (keyItemObject.am != null && keyItemObject.am.size() >= 0) {
                                    Gson gson = new Gson();
                                    String json = gson.toJson(keyItemObject.am);
                                    view.onDebugLog("AM结果:" + json, false);
                                }
                            }
                            speakSameInfo = null;
                        } else if (keyItemObject.operationCode.equals("2")) {
                            //2直接执行

                            if (activeReply && keyItemObject.cmd != null) {
                                // Command handling that depends on the assistant screen: first a
                                // pending homophone choice, then the by-name to number conversion.
                                // Both can replace or clear cmd before it is sent.
                                if (App.getInstance().getBoxStatus() != null && App.getInstance().getBoxStatus().getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT) {
                                    //在详情界面
                                    if (keyItemObject.cmd.cmdid == KeyObject.BeeCommand.OPT_CODE_PLAY_N && speakSameInfo != null && speakSameInfo.getSpeaksame() != null && speakSameInfo.getSpeaksame().length > 0 && speakSameInfo.getLastText() != null && !speakSameInfo.getLastText().isEmpty()) {
                                        //用户从同音字列表里选择第n个
                                        if (keyItemObject.cmd.args != null) {
                                            // args.value is 1-based, so value 2 picks candidate
                                            // index 1. A value of 0 or beyond the candidate count
                                            // leaves the command untouched and only sends an
                                            // out-of-range tip, so the play command is then sent
                                            // as usual.
                                            int index = keyItemObject.cmd.args.value - 1;
                                            if (index >= 0 && index < speakSameInfo.getSpeaksame().length) {
                                                // Rebuilds the earlier sentence with the chosen
                                                // candidate in place of the keyword. For example,
                                                // last text "watch AXB", keyword "X" and candidate
                                                // "Y" give "watch AYB"; String.replace changes every
                                                // occurrence of the keyword.
                                                speakSameText = speakSameInfo.getLastText().replace(speakSameInfo.getKeyword(), speakSameInfo.getSpeaksame()[index]);
                                                // Clearing cmd stops this play command from being
                                                // converted or sent, and clearing speakSameInfo
                                                // makes the choice usable only once. The rebuilt
                                                // text is handed to the view at the end of the pass.
                                                keyItemObject.cmd = null;
                                                keyItemObject.replyInfo = null;
                                                speakSameInfo = null;
                                                view.onDebugLog("取消第n个命令", false);
                                            } else {
                                                RemoteManager.sendTipInfo(MsgIdGenFactory.gen(), new TipInfo("超出范围了", false), null);
                                            }
                                        }
                                    }

                                    //按名字的命令在本地转换成按序号的命令
                                    if (keyItemObject.cmd != null && keyItemObject.cmd.args != null && keyItemObject.cmd.args.name != null && keyItemObject.cmd.args.name.length() > 0) {
                                        // Converts a by-name action into its numbered form by
                                        // matching the name against the metas list held by App;
                                        // with no list or no match, the item becomes a search
                                        // instead.
                                        String action = keyItemObject.cmd.action;
                                        if (action.equals("summarybyname") || action.equals("playbyname") || action.equals("addfavouritebyname") || action.equals("delfavouritebyname")) {
                                            boolean needSearch = false;

                                            //在当前列表里查找名字相近的影片
                                            String metaJson = App.getInstance().getMetasInfo().getJsonMetas();
                                            // No metas text from App means there is nothing to
                                            // match against, so the command becomes a search.
                                            if (metaJson == null || metaJson.length() <= 0) {
                                                needSearch = true;
                                            } else {
                                                try {
                                                    // The JSONArray is built only to check that the text
                                                    // parses. A JSONException skips matching with
                                                    // needSearch still false, so the by-name command is
                                                    // sent unchanged.
                                                    JSONArray jsonArray = new JSONArray(metaJson);
                                                    Gson gson = new Gson();
                                                    Type type = new TypeToken<ArrayList<VideoJson>>(){}.getType();
                                                    ArrayList<VideoJson> metas = gson.fromJson(metaJson, type);
                                                    // A null or empty Gson result also leaves needSearch
                                                    // false, so the by-name command is sent unchanged.
                                                    if (metas != null && !metas.isEmpty()) {
                                                        ArrayList<String> matches = new ArrayList<>();
                                                        int index = 0;
                                                        for (VideoJson metasObject : metas) {
                                                            // A title qualifies only if
                                                            // Utils.stringCharsInString accepts the spoken name
                                                            // against it. Its score is Utils.getRate2 times 100,
                                                            // truncated to an int (0.756 gives 75), and only
                                                            // scores above 0 are kept.
                                                            if (Utils.stringCharsInString(keyItemObject.cmd.args.name, metasObject.getName())) {
                                                                int common = (int) (Utils.getRate2(metasObject.getName(), keyItemObject.cmd.args.name) * 100);
                                                                if (common > 0) {
                                                                    // index is the title's position in metas, not in
                                                                    // matches. Each match is stored as a small JSON
                                                                    // string that the selection loop parses back.
                                                                    matches.add("{\"index\":" + index + ",\"common\":" + common + "}");
                                                                }
                                                            }
                                                            index++;
                                                        }
                                                        if (matches.isEmpty()) {
                                                            needSearch = true;
                                                        } else {
                                                            // Keeps the first highest score, since only a
                                                            // strictly larger score replaces it. Every kept
                                                            // score is at least 1, so the first match always
                                                            // beats the starting max of 0. Example: scores 40 at
                                                            // position 0, 75 at position 2 and 75 at position 5
                                                            // select position 2.
                                                            int max = 0;
                                                            int maxIndex = 0;
                                                            for (String match : matches) {
                                                                try {
                                                                    JSONObject json = new JSONObject(match);
                                                                    int common = json.getInt("common");
                                                                    int matchIndex = json.getInt("index");
                                                                    if (common > max) {
                                                                        max = common;
                                                                        maxIndex = matchIndex;
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            VideoJson video = metas.get(maxIndex);

                                                            // Each branch builds a fresh command whose value is
                                                            // the 1-based list number, so the best title at
                                                            // position 2 becomes value 3. Play maps to play, add
                                                            // and delete favourite map to their by-number
                                                            // actions, and summary maps to summary.
                                                            if (action.equals("playbyname")) {
                                                                keyItemObject.cmd = new KeyObject.BeeCommand();
                                                                keyItemObject.cmd.action = "play";
                                                                keyItemObject.cmd.cmdid = KeyObject.BeeCommand.OPT_CODE_PLAY_N;
                                                                keyItemObject.cmd.args = new KeyObject.BeeCommandArgs();
                                                                keyItemObject.cmd.args.value = (maxIndex + 1);
                                                            } else if (action.equals("addfavouritebyname")) {
                                                                keyItemObject.cmd = new KeyObject.BeeCommand();
                                                                keyItemObject.cmd.action = "addfavouritebyno";
                                                                keyItemObject.cmd.cmdid = KeyObject.BeeCommand.OPT_CODE_ADD_FAVORITE_N;
                                                                keyItemObject.cmd.args = new KeyObject.BeeCommandArgs();
                                                                keyItemObject.cmd.args.value = (maxIndex + 1);
                                                            } else if (action.equals("summarybyname")) {
                                                                keyItemObject.cmd = new KeyObject.BeeCommand();
                                                                keyItemObject.cmd.action = "summary";
                                                                keyItemObject.cmd.cmdid = KeyObject.BeeCommand.OPT_CODE_SUMMARY;
                                                                keyItemObject.cmd.args = new KeyObject.BeeCommandArgs();
                                                                keyItemObject.cmd.args.value = (maxIndex + 1);
                                                            } else if (action.equals("delfavouritebyname")) {
                                                                keyItemObject.cmd = new KeyObject.BeeCommand();
                                                                keyItemObject.cmd.action = "delfavouritebyno";
                                                                keyItemObject.cmd.cmdid = KeyObject.BeeCommand.OPT_CODE_DEL_FAVORITE_N;
                                                                keyItemObject.cmd.args = new KeyObject.BeeCommandArgs();
                                                                keyItemObject.cmd.args.value = (maxIndex + 1);
                                                            }
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    //details格式不对则不进行匹配
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Falls back to a search. Clearing cmd means no
                                            // command is sent, and the search follows the same
                                            // one-time homophone overload rule as the search
                                            // branch. The item stays in the command branch, so the
                                            // guide and reply handling after this still runs for
                                            // it.
                                            if (needSearch) {
                                                keyItemObject.operationCode = "1";
                                                keyItemObject.cmd = null;
                                                RemoteManager.sendChatInfo(MsgIdGenFactory.gen(), new ChatInfo(keyItemObject.word, true, true), null);
                                                if (speakSameSearched) {
                                                    smartServer.doSearch(keyItemObject.abnf, keyItemObject.localCallId);
                                                } else {
                                                    speakSameSearched = true;
                                                    smartServer.doSearch(keyItemObject.abnf, "", keyItemObject.localCallId);
                                                }
                                                speakSameInfo = null;
                                            }
                                        }
                                    }
                                }

                                // The command, converted or not, is serialized with Gson as a
                                // BeeCommand and sent.
                                if (keyItemObject.cmd != null) {
                                    RemoteManager.sendCommandInfo(MsgIdGenFactory.gen(), new CommandInfo((new Gson()).toJson(keyItemObject.cmd, KeyObject.BeeCommand.class)), null);
                                    view.onDebugLog("已发送控制指令：" + keyItemObject.word, false, -10496);
                                }

                                // Off the video screen, an item with no reply gets a fresh
                                // ReplyInfo. Its guides are the current search result's weighted
                                // guides first, followed by the generated guides from
                                // UserGuideStrings. With no box status this step is skipped.
                                if ((App.getInstance().getBoxStatus() != null && App.getInstance().getBoxStatus().getActivityShow() != BoxStatus.ACTIVITY_SHOW_VIDEO) && keyItemObject.replyInfo == null) {
                                    ArrayList<MovieTxtResult.WeightObject> list = new ArrayList<>();
                                    ArrayList<MovieTxtResult.WeightObject> userGuide = UserGuideStrings.getUserGuide(UserGuideStrings.getTagsFrom(8, 20), 10, true, true);
                                    if (textSearchResult != null && textSearchResult.weightedUserguaid != null && textSearchResult.weightedUserguaid.size() > 0) {
                                        list.addAll(textSearchResult.weightedUserguaid);
                                    }
                                    list.addAll(userGuide);
                                    if (keyItemObject.replyInfo == null) {
                                        keyItemObject.replyInfo = new ReplyInfo();
                                    }
                                    keyItemObject.replyInfo.userGuides = list;
                                } else if (keyItemObject.replyInfo != null && keyItemObject.replyInfo.userGuides != null && keyItemObject.cmd != null && (keyItemObject.cmd.cmdid == KeyObject.BeeCommand.OPT_CODE_SUMMARY || keyItemObject.cmd.cmdid == KeyObject.BeeCommand.OPT_CODE_ADD_FAVORITE || keyItemObject.cmd.cmdid == KeyObject.BeeCommand.OPT_CODE_OPENVIP)) {
                                    ArrayList<MovieTxtResult.WeightObject> list = new ArrayList<>();
                                    if (textSearchResult != null && textSearchResult.weightedUserguaid != null && textSearchResult.weightedUserguaid.size() > 0) {
                                        list.addAll(textSearchResult.weightedUserguaid);
                                    }
                                    list.addAll(keyItemObject.replyInfo.userGuides);
                                    keyItemObject.replyInfo.userGuides = list;
                                }

                                // On the assistant screen the command id decides which reply parts
                                // are dropped: the first set loses its guides, the second loses
                                // both its speech text and its guides, and id 34 is in both sets.
                                if (App.getInstance().getBoxStatus() != null && App.getInstance().getBoxStatus().getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT) {
                                    if (keyItemObject.cmd != null) {
                                        //在详情界面不用返回user guide
                                        int cmdid = keyItemObject.cmd.cmdid;
                                        if ((cmdid>=5 && cmdid<=11)
                                                || cmdid==14
                                                || cmdid==17
                                                || cmdid==18
                                                || cmdid==20
                                                || cmdid==21
                                                || cmdid==34
                                                || cmdid==36
                                                || cmdid==37
                                                || cmdid==38
                                                || cmdid==39
                                                || cmdid==40
                                                || cmdid==41) {
                                            keyItemObject.replyInfo.userGuides = null;
                                        }

                                        if (cmdid == 1
                                                || cmdid == 2
                                                || cmdid == 3
                                                || cmdid == 4
                                                || cmdid == 13
                                                || cmdid == 16
                                                || cmdid == 19
                                                || cmdid == 22
                                                || cmdid == 24
                                                || cmdid == 25
                                                || cmdid == 34) {
                                            keyItemObject.replyInfo.ttsText = null;
                                            keyItemObject.replyInfo.userGuides = null;
                                        }

                                        // Return restores the previous search result once.
                                        // Restoring calls onTextSearchResult, which copies the
                                        // restored result into lastTextSearchResult as well. Both
                                        // fields then hold the same object, their hash codes
                                        // match, and a second return gets the only-once tip.
                                        // Nothing happens while either result is null or the
                                        // detail view is shown.
                                        if (cmdid == KeyObject.BeeCommand.OPT_CODE_RETURN) {
                                            if (textSearchResult != null && lastTextSearchResult != null && !App.getInstance().getBoxStatus().isDetailViewShow()) {
                                                if (textSearchResult.hashCode() != lastTextSearchResult.hashCode()) {
                                                    textSearchResult = lastTextSearchResult;
                                                    smartServer.restoreTextSearchResultToLast();
                                                    onTextSearchResult(textSearchResult, textSearchResult.serverCallid);
                                                } else {
                                                    RemoteManager.sendTipInfo(MsgIdGenFactory.gen(), new TipInfo("只能返回一次哦", false), null);
                                                }
                                            }
                                        }
                                    }


                                }

                                // On the video screen, the listed command ids get a newly
                                // generated guide list that replaces any guides already attached;
                                // other ids keep what they have.
                                if (App.getInstance().getBoxStatus() != null && App.getInstance().getBoxStatus().getActivityShow() == BoxStatus.ACTIVITY_SHOW_VIDEO) {
                                    //在列表界面
                                    if (keyItemObject.cmd != null) {
                                        int cmdid = keyItemObject.cmd.cmdid;
                                        // This id set matches the one the video-screen wake rule
                                        // in wakeupCheck accepts.
                                        if ((cmdid>=1 && cmdid<=14)
                                                || cmdid==18
                                                || cmdid==19
                                                || cmdid==22
                                                || cmdid==24
                                                || cmdid==25
                                                || (cmdid>=31&&cmdid<=35)) {
                                            if (keyItemObject.replyInfo == null) {
                                                keyItemObject.replyInfo = new ReplyInfo();
                                            }
                                            keyItemObject.replyInfo.userGuides = UserGuideStrings.getUserGuide(UserGuideStrings.getTagsFrom(8, 20), 10, true, true);
                                        }
                                    }
                                }

                            }
                        } else if (keyItemObject.operationCode.equals("-1")) {
                            //-1未识别

                            if (isWakeuped || !asrPresenter.isContinueMode()) {
                                activeReply = true;
                            } else {
                                keyItemObject.replyInfo = null;
                                activeReply = false;
                            }
                        } else if (keyItemObject.operationCode.equals("5")) {
                            //兼容老版本的蜜蜂视频
                            if (App.getInstance().getBoxStatus() != null && App.getInstance().getBoxStatus().getVersion() < 30624) {
                                // Boxes reporting a version below 30624 get an upgrade tip, while
                                // the play message needs the version at or above it, so at most
                                // one of the two is sent.
                                RemoteManager.sendTipInfo(MsgIdGenFactory.gen(), new TipInfo("您的蜜蜂视频版本太低，请升级到最新版本", false), null);
                            }

                            // Playing a specific video also needs the assistant screen and
                            // non-zero videoId and sourceId; infoindex is passed as it stands.
                            if (App.getInstance().getBoxStatus() != null && App.getInstance().getBoxStatus().getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT && keyItemObject.videoId != 0 && keyItemObject.sourceId != 0 && App.getInstance().getBoxStatus().getVersion() >= 30624) {
                                SLogger.d(TAG, "发送播放指定视频的消息: videoId=" + keyItemObject.videoId + ", sourceId=" + keyItemObject.sourceId);
                                RemoteManager.sendPlayVideoInfo(MsgIdGenFactory.gen(), keyItemObject.videoId, keyItemObject.infoindex, keyItemObject.sourceId, null);
                            }
                        } else if (keyItemObject.operationCode.equals("8")) {
                            //兼容老版本的蜜蜂视频
                            if (App.getInstance().getBoxStatus() != null && App.getInstance().getBoxStatus().getVersion() < 30624) {
                                RemoteManager.sendTipInfo(MsgIdGenFactory.gen(), new TipInfo("您的蜜蜂视频版本太低，请升级到最新版本", false), null);
                            }

                            // The live-channel message needs the assistant screen, the same
                            // minimum version, and non-null action, category and channel ids.
                            if (App.getInstance().getBoxStatus() != null && App.getInstance().getBoxStatus().getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT && keyItemObject.beeChannel != null && keyItemObject.beeChannel.action != null && keyItemObject.beeChannel.category_id != null && keyItemObject.beeChannel.channel_id != null && App.getInstance().getBoxStatus().getVersion() >= 30624) {
                                SLogger.d(TAG, "发送播放直播的消息: action=" + keyItemObject.beeChannel.action + ", category_id=" + keyItemObject.beeChannel.category_id + ", channel_id=" + keyItemObject.beeChannel.channel_id);
                                RemoteManager.sendBeeChannelInfo(MsgIdGenFactory.gen(), keyItemObject.beeChannel.action, keyItemObject.beeChannel.category_id, keyItemObject.beeChannel.channel_id, null);
                            }
                        } else if (keyItemObject.operationCode.equals("3")) {
                            //3其他
                            if (activeReply && keyItemObject.speaksame != null && keyItemObject.speaksame.length > 0) {
                                //查找之前说过有没有与之相关的同音字
                                String keyword = "";
                                // find, keyword and lastSpeakText carry the first match out of the
                                // nested loops. Candidates are tried in order, and for each one
                                // the stored utterances are checked from oldest to newest,
                                // stopping at the first utterance that contains the candidate.
                                String lastSpeakText = "";
                                boolean find = false;

                                for (String candidate : keyItemObject.speaksame) {
                                    SLogger.d(TAG, "可以纠正的关键词选项：" + candidate);
                                    for (int i = 0; i < speakTexts.size(); i++) {
                                        lastSpeakText = speakTexts.get(i);
                                        SLogger.d(TAG, "之前说过的话: " + lastSpeakText);
                                        find = lastSpeakText.contains(candidate);
                                        if (find) {
                                            break;
                                        }
                                    }
                                    if (find) {
                                        keyword = candidate;
                                        break;
                                    }
                                }

                                if (find) {
                                    String say = "";
                                    int num = 1;
                                    for (String candidate : keyItemObject.speaksame) {
                                        // Builds a numbered list. For example, candidates A, B and
                                        // C give "1.A、2.B、3.C", with no separator after the last.
                                        say += String.valueOf(num) + "." + candidate + ((num == keyItemObject.speaksame.length) ? "" : "、");
                                        num++;
                                    }
                                    // The stored info lets a following play-number command choose
                                    // a candidate.
                                    speakSameInfo = new SpeakSameInfo(keyItemObject.speaksame, lastSpeakText, keyword);
                                    RemoteManager.sendChatInfo(MsgIdGenFactory.gen(), new ChatInfo(keyItemObject.word, true, true), null);
                                    RemoteManager.sendChatInfo(MsgIdGenFactory.gen(), new ChatInfo(keyItemObject.output + "\n" + say, false, true), null);
                                    // output was just sent together with the list, so it is
                                    // cleared to keep the generic dispatch from sending it again.
                                    keyItemObject.output = null;
                                } else {
                                    // No stored utterance contains any candidate: the pending
                                    // choice is dropped, the fixed speech text is left for the
                                    // dispatch, and a tip is sent.
                                    speakSameInfo = null;
                                    keyItemObject.tts = "没有找到同音字";
                                    keyItemObject.output = null;
                                    keyItemObject.replyInfo = null;
                                    RemoteManager.sendTipInfo(MsgIdGenFactory.gen(), new TipInfo("您没有说过这个关键词哦", false), null);
                                }
                            } else {
                                // Without candidates, or without activeReply, only the item's own
                                // tts and output can still be sent.
                                keyItemObject.replyInfo = null;
                            }
                        }

                        // Reply dispatch order: human chat line, phone chat line, speech text,
                        // guide list, help data, then the item's own tts and output. Guides are
                        // serialized with an explicit list type so that each entry is written as a
                        // WeightObject.
                        if (activeReply) {
                            if (keyItemObject.replyInfo != null) {
                                if (keyItemObject.replyInfo.replyTextHuman != null && keyItemObject.replyInfo.replyTextHuman.length() > 0) {
                                    RemoteManager.sendChatInfo(MsgIdGenFactory.gen(), new ChatInfo(keyItemObject.replyInfo.replyTextHuman, true, true), null);
                                }

                                if (keyItemObject.replyInfo.replyTextPhone != null && keyItemObject.replyInfo.replyTextPhone.length() > 0) {
                                    RemoteManager.sendChatInfo(MsgIdGenFactory.gen(), new ChatInfo(keyItemObject.replyInfo.replyTextPhone, false, true), null);
                                }

                                if (keyItemObject.replyInfo.ttsText != null && keyItemObject.replyInfo.ttsText.length() > 0) {
                                    RemoteManager.sendTtsInfo(MsgIdGenFactory.gen(), new TtsInfo(keyItemObject.replyInfo.ttsText), null);
                                }

                                if (keyItemObject.replyInfo.userGuides != null && keyItemObject.replyInfo.userGuides.size() > 0) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<ArrayList<MovieTxtResult.WeightObject>>(){}.getType();
                                    String userGuideJson = gson.toJson(keyItemObject.replyInfo.userGuides, type);
                                    RemoteManager.sendUserGuideInfo(MsgIdGenFactory.gen(), new UserGuideInfo(userGuideJson), null);
                                }

                                if (keyItemObject.replyInfo.help != null) {
                                    String json = (new Gson()).toJson(keyItemObject.replyInfo.help, HelpData.class);
                                    RemoteManager.sendHelpInfo(MsgIdGenFactory.gen(), new HelpInfo(json), null);
                                }
                            }

                            // The item's own tts is a fallback, sent only when replyInfo supplies
                            // no speech text; an empty ttsText string counts as supplied and
                            // blocks it.
                            if (keyItemObject.tts != null && (keyItemObject.replyInfo == null || (keyItemObject.replyInfo != null && keyItemObject.replyInfo.ttsText == null))) {
                                RemoteManager.sendTtsInfo(MsgIdGenFactory.gen(), new TtsInfo(keyItemObject.tts), null);
                            }

                            if (keyItemObject.output != null && keyItemObject.output.length() > 0) {
                                RemoteManager.sendChatInfo(MsgIdGenFactory.gen(), new ChatInfo(keyItemObject.output, false, true), null);
                            }
                        }
                    }

                    //连续模式下未唤醒时，提示用户先叫小蜜蜂唤醒
                    if (asrPresenter.isContinueMode() && !isWakeuped) {
                        // These tips ask the user to wake the assistant first. Each is skipped
                        // when nextKeyItemObject exists and either shares this item's endTime or
                        // has score[0] of 1, so a wake call that follows does not also trigger the
                        // tip. On the assistant screen searches, non-quit commands and
                        // unrecognized items with score[1] of 1 get the tip; on the video screen
                        // only non-quit commands do.
                        if (App.getInstance().getBoxStatus() != null && App.getInstance().getBoxStatus().getActivityShow() == BoxStatus.ACTIVITY_SHOW_ASSISTANT) {
                            if (keyItemObject.operationCode.equals("2")) {
                                if (keyItemObject.cmd != null && keyItemObject.cmd.action != null) {
                                    if (!keyItemObject.cmd.action.equals("quit")) {
                                        if (nextKeyItemObject == null || (nextKeyItemObject.endTime != keyItemObject.endTime && nextKeyItemObject.score[0] != 1)) {
                                            RemoteManager.sendTipInfo(MsgIdGenFactory.gen(), new TipInfo("请叫小蜜蜂唤醒", true), null);
                                        }
                                    }
                                }
                            } else if (keyItemObject.operationCode.equals("-1")) {
                                if (keyItemObject.score[1] == 1) {
                                    if (nextKeyItemObject == null || (nextKeyItemObject.endTime != keyItemObject.endTime && nextKeyItemObject.score[0] != 1)) {
                                        RemoteManager.sendTipInfo(MsgIdGenFactory.gen(), new TipInfo("请叫小蜜蜂唤醒", true), null);
                                    }
                                }
                            } else if (keyItemObject.operationCode.equals("1")) {
                                if (nextKeyItemObject == null || (nextKeyItemObject.endTime != keyItemObject.endTime && nextKeyItemObject.score[0] != 1)) {
                                    RemoteManager.sendTipInfo(MsgIdGenFactory.gen(), new TipInfo("请叫小蜜蜂唤醒", true), null);
                                }
                            }
                        } else if (App.getInstance().getBoxStatus() != null && App.getInstance().getBoxStatus().getActivityShow() == BoxStatus.ACTIVITY_SHOW_VIDEO) {
                            if (keyItemObject.operationCode.equals("2")) {
                                if (keyItemObject.cmd != null && keyItemObject.cmd.action != null) {
                                    if (!keyItemObject.cmd.action.equals("quit")) {
                                        if (nextKeyItemObject == null || (nextKeyItemObject.endTime != keyItemObject.endTime && nextKeyItemObject.score[0] != 1)) {
                                            RemoteManager.sendTipInfo(MsgIdGenFactory.gen(), new TipInfo("请叫小蜜蜂唤醒", true), null);
                                        }
                                    }
                                }
                            }
                        }

                        // Sent for the item that set beeChecked, since beeCheck clears the flag at
                        // the start of the next item in continuous mode.
                        if (beeChecked) {
                            RemoteManager.sendTipInfo(MsgIdGenFactory.gen(), new TipInfo("我在听呢，请说", true), null);
                        }
                    }

                    // History shifts only after the item is fully handled, so during handling
                    // wakeupCheck and beeCheck saw the previous items, not this one.
                    lastLastKeyItemObject = lastKeyItemObject;
                    lastKeyItemObject = keyItemObject;

                    // Hands the corrected sentence to the view only after this item is finished,
                    // and marks the next search to use the extra-argument overload.
                    if (speakSameText != null) {
                        speakSameSearched = false;
                        view.onSpeakSameChecked(speakSameText);
                        speakSameText = null;
                    }
                }
            }

            // The deadline is consumed on the first pass at or after it, whether or not a restart
            // follows.
            if (enableNextRestartAsrTime) {
                if (System.currentTimeMillis() - nextRestartAsrTime >= 0) {
                    enableNextRestartAsrTime = false;
                    if (!isWakeuped) {
                        restartAsr = true;
                    }
                }
            }

            if (restartAsr) {
                restartAsr = false;
                //重新开始
                asrPresenter.restart();
                view.onDebugLog("重启ASR", false);
            }

            // The 200 ms sleep sets the loop's pace. An interrupt only prints the stack trace, and
            // the loop keeps running until shutdown is set.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flags a lone score[0] call. In continuous mode the first two checks together clear
     * beeChecked on every item, woken or not. Then, when not woken, an unrecognized
     * continuous-mode item with score[0] of 1 sets beeChecked, drops its reply and sends a
     * greeting chat line, but only if its endTime differs from both the previous and the next
     * item. It runs after wakeupCheck, so a call that completes a wake-up is not flagged.
     */
    private void beeCheck(KeyObject.KeyItemObject keyItemObject) {
        if (!isWakeuped && beeChecked && asrPresenter.isContinueMode()) {
            beeChecked = false;
        }

        if (isWakeuped && beeChecked && asrPresenter.isContinueMode()) {
            beeChecked = false;
        }

        if (!isWakeuped) {
            if (keyItemObject.score[0] == 1 && asrPresenter.isContinueMode() && keyItemObject.operationCode.equals("-1")) {
                // Matching endTime with a neighbour marks the same utterance; a null neighbour
                // counts as different.
                if ((lastKeyItemObject == null || lastKeyItemObject.endTime != keyItemObject.endTime) && (nextKeyItemObject == null || keyItemObject.endTime != nextKeyItemObject.endTime)) {
                    beeChecked = true;
                    keyItemObject.replyInfo = null;
                    RemoteManager.sendChatInfo(MsgIdGenFactory.gen(), new ChatInfo(ReplyStrings.getReplyBee(), false, true), null);
                }
            }
        }
    }

    /**
     * Stores the result, keeping the prior one for the return command, and sends it as JSON with
     * extra guide entries. The server's weighted guides come first, then one entry per tag from
     * UserGuideStrings.getTagsFrom(6, 5) at weight 0.1 in the command colour. userguaid is cleared
     * before serialization and stays cleared.
     */
    @Override
    public void onTextSearchResult(TextSearchResult textSearchResult, String callId) {
        lastTextSearchResult = this.textSearchResult;
        this.textSearchResult = textSearchResult;
        textSearchResult.userguaid = null;
        ArrayList<MovieTxtResult.WeightObject> weightedUserguaids = textSearchResult.weightedUserguaid;
        textSearchResult.weightedUserguaid = new ArrayList<>();
        if (weightedUserguaids != null && weightedUserguaids.size() > 0) {
            textSearchResult.weightedUserguaid.addAll(weightedUserguaids);
        }
        for (String tag : UserGuideStrings.getTagsFrom(6, 5)) {
            textSearchResult.weightedUserguaid.add(new MovieTxtResult.WeightObject(tag, 0.1f, activity.getResources().getColor(R.color.user_guide_text_color_command)));
        }
        String json = (new Gson()).toJson(textSearchResult, TextSearchResult.class);
        RemoteManager.sendTextSearchInfo(MsgIdGenFactory.gen(), new TextSearchInfo(json), null);
        // Puts the server's own list object back, null included, so the stored result that the
        // command branch reads has no appended tags; the tag entries exist only in the sent JSON.
        textSearchResult.weightedUserguaid = weightedUserguaids;

        if (view != null) {
            // The length is counted in bytes of the platform default charset, not in characters.
            view.onDebugLog("搜索完成, json长度:" + json.getBytes().length, false);
        }

        // An empty result (total 0 or less) sends the blink face animation; a non-empty result
        // sends nothing more here.
        if (textSearchResult.total <= 0) {
            RemoteManager.sendBeeAnimationInfo(MsgIdGenFactory.gen(), new BeeAnimationInfo((byte) FACE_STATUS.FACE_BLINK_EYES.value(), true), null);
        } else {
            if (textSearchResult.isContinue) {
            }
        }
    }

    @Override
    public void onTextSearchError(int errorCode, String errorText) {

    }

    /**
     * Forwards a command produced on the search side straight to the remote side as BeeCommand
     * JSON, without the screen and reply handling done in run().
     */
    @Override
    public void onTextSearchControl(BeeCommand beeCommand, String callId) {
        Gson gson = new Gson();
        String json = gson.toJson(beeCommand, BeeCommand.class);
        RemoteManager.sendCommandInfo(MsgIdGenFactory.gen(), new CommandInfo(json), null);
    }

    @Override
    public void onTextSearchMeta(MovieMetaResult movieMetaResult) {

    }

    @Override
    public void onTextSearchMetaJson(MovieMetaResultJson movieMetaResultJson) {

    }

    @Override
    public void onTextSearchHelp(HelpData helpData) {

    }

    @Override
    public void onTextSearchSummary(IntroductionData introductionData) {

    }

    /**
     * Replaces the play help strings held by HelpStrings with the received data.
     */
    @Override
    public void onTextSearchPlayHelpTexts(HelpTexts helpTexts) {
        HelpStrings.updatePlayHelps(helpTexts.data);
    }

    /**
     * Replaces the general help strings held by HelpStrings with the received data.
     */
    @Override
    public void onTextSearchHelpTexts(HelpTexts helpTexts) {
        HelpStrings.updateHelps(helpTexts.data);
    }

    /**
     * Hands the received guide texts to UserGuideStrings, which the generated guide lists in run()
     * draw from.
     */
    @Override
    public void onTextSearchGuideTexts(GuideTexts guideTexts) {
        UserGuideStrings.updateUserGuide(guideTexts);
    }

    /**
     * Cached only; sendPlayHelpData sends it when asked.
     */
    @Override
    public void onTextSearchPlayHelp(PlayHelpData data) {
        playHelpData = data;
    }

    /**
     * Caches the search help and also forwards it at once; sendSearchHelpData can resend the
     * cached copy later.
     */
    @Override
    public void onTextSearchSearchHelpTexts(SearchHelp searchHelpData) {
        searchHelp = searchHelpData;
        RemoteManager.sendSearchHelpInfo(MsgIdGenFactory.gen(), new SearchHelpInfo((new Gson()).toJson(searchHelp)), null);
    }

    @Override
    public void onTextSearchDebug(Object text) {

    }

    /**
     * Tries three wake rules in turn, each only while not yet woken, and returns true whatever
     * happens. All three need continuous mode and a previous item with score[0] of 1 no more than
     * 5,000 ms earlier. The rules are: two score[0] items in a row; on the video screen, a listed
     * playback command; off the video screen, a search, any command except quit or pause, or an
     * unrecognized item with score[1] of 1. The last two rules also require that the previous item
     * was not part of the same utterance as the one before it.
     */
    private boolean wakeupCheck(KeyObject.KeyItemObject keyItemObject, KeyObject.KeyItemObject lastKeyItemObject) {
        if (!isWakeuped) {
            if (lastKeyItemObject != null && lastKeyItemObject.score[0] == 1 && this.asrPresenter.isContinueMode() && keyItemObject.score[0] == 1) {
                // Measured end to end: a previous item ending at 10,000 and this one ending at
                // 13,500 give 3,500, under the 5,000 limit, so the assistant wakes. The tip is
                // shown unless the video screen is up.
                if (keyItemObject.endTime - lastKeyItemObject.endTime < 5000) {
                    isWakeuped = true;
                    App.getInstance().getAssistantStatus().setWakeuped(true);
                    RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(), App.getInstance().getAssistantStatus(), null);
                    RemoteManager.sendTipInfo(MsgIdGenFactory.gen(), new TipInfo("进入唤醒状态…", App.getInstance().getBoxStatus().getActivityShow() != BoxStatus.ACTIVITY_SHOW_VIDEO), null);
                    view.onStatusChanged(asrPresenter.isStarted() ? 3 : 1);
                    view.onDebugLog("模式3：连续两句小蜜蜂", false, 0xff7f8c45);
                }
            }
        }

        if (!isWakeuped) {
            if (lastKeyItemObject != null) {
                if (lastKeyItemObject.score[0] == 1) {
                    // Skips a previous item that shares its endTime with the one before it, so
                    // several items from one utterance do not act as a fresh call.
                    if (lastLastKeyItemObject == null || lastLastKeyItemObject.endTime != lastKeyItemObject.endTime) {
                        // Measured from the previous item's end to this item's start: an end at
                        // 20,000 and a start at 23,000 give 3,000, which passes. The wake tip on
                        // this screen is not shown.
                        if (this.asrPresenter.isContinueMode() && App.getInstance().getBoxStatus() != null && App.getInstance().getBoxStatus().getActivityShow() == BoxStatus.ACTIVITY_SHOW_VIDEO && (keyItemObject.startTime - lastKeyItemObject.endTime) < 5000 && keyItemObject.operationCode.equals("2") && keyItemObject.cmd != null && keyItemObject.cmd.action != null) {
                            if ((keyItemObject.cmd.cmdid>=1 && keyItemObject.cmd.cmdid<=14)
                                    || keyItemObject.cmd.cmdid==18
                                    || keyItemObject.cmd.cmdid==19
                                    || keyItemObject.cmd.cmdid==22
                                    || keyItemObject.cmd.cmdid==24
                                    || keyItemObject.cmd.cmdid==25
                                    || (keyItemObject.cmd.cmdid>=31&&keyItemObject.cmd.cmdid<=35)) {
                                isWakeuped = true;
                                App.getInstance().getAssistantStatus().setWakeuped(true);
                                RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(), App.getInstance().getAssistantStatus(), null);
                                RemoteManager.sendTipInfo(MsgIdGenFactory.gen(), new TipInfo("进入唤醒状态…", false), null);
                                view.onStatusChanged(asrPresenter.isStarted() ? 3 : 1);
                                view.onDebugLog("模式1：" + lastKeyItemObject.word + ", " + keyItemObject.word, false, 0xff7f8c45);
                            }
                        }
                    }
                }
            }
        }

        if (!isWakeuped) {
            if (lastKeyItemObject != null && this.asrPresenter.isContinueMode()) {
                if (lastLastKeyItemObject == null || lastLastKeyItemObject.endTime != lastKeyItemObject.endTime) {
                    if (lastKeyItemObject.score[0] == 1) {
                        // Unlike the video-screen rule, any command except quit and pause
                        // qualifies here, and the wake tip is shown.
                        if (keyItemObject.operationCode.equals("1") || (keyItemObject.operationCode.equals("2") && keyItemObject.cmd != null && keyItemObject.cmd.action != null && !keyItemObject.cmd.action.equals("quit") && !keyItemObject.cmd.action.equals("pause")) || (keyItemObject.score[1]==1 && keyItemObject.operationCode.equals("-1"))) {
                            if ((keyItemObject.startTime - lastKeyItemObject.endTime) < 5000 ) {
                                if (App.getInstance().getBoxStatus() != null && App.getInstance().getBoxStatus().getActivityShow() != BoxStatus.ACTIVITY_SHOW_VIDEO) {
                                    App.getInstance().getAssistantStatus().setWakeuped(true);
                                    RemoteManager.sendAssistantStatus(MsgIdGenFactory.gen(), App.getInstance().getAssistantStatus(), null);
                                    RemoteManager.sendTipInfo(MsgIdGenFactory.gen(), new TipInfo("进入唤醒状态…", true), null);
                                    view.onStatusChanged(this.asrPresenter.isStarted() ? 3 : 1);
                                    isWakeuped = true;
                                    view.onDebugLog("模式1：" + lastKeyItemObject.word + ", " + keyItemObject.word, false, 0xff7f8c45);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The result does not depend on the checks, so callers get true even when no rule matched.
        return true;
    }

    /**
     * Builds reply text from an item's am entries. score[1] and score[2] choose the template
     * family: neither set, only score[1], only score[2], or both. Each family advances its own
     * rotating index and fills {v1} and {n1} with the joined contents of the am entries tagged v1
     * and n1. Finally the am list is logged as JSON.
     */
    public void amReply(KeyObject.KeyItemObject keyItemObject) {
        StringBuffer sb = new StringBuffer("");
        // A quoted echo of the am contents, with "..." for each entry whose content is "unknown".
        if (keyItemObject.am != null && keyItemObject.am.size() > 0) {
            sb.append("\"");
            for (KeyObject.AmObject amObject : keyItemObject.am) {
                if (amObject.content.equals("unknown")) {
                    sb.append("...");
                } else {
                    sb.append(amObject.content);
                }
            }
            sb.append("\"");
        }

        if (keyItemObject.score[1] == 0 && keyItemObject.score[2] == 0) {
            //没有谓词，没有宾语
            amTextResponseIndex0++;
            if (amTextResponseIndex0 >= amTextsResponse0.length) {
                amTextResponseIndex0 = 0;
            }

        } else if (keyItemObject.score[1] == 1 && keyItemObject.score[2] == 0) {
            //有谓词，没有宾语
            amTextResponseIndex1++;
            if (amTextResponseIndex1 >= amTextsResponse1.length) {
                amTextResponseIndex1 = 0;
            }
            // Example: the index moves from 0 to 1, and one am entry tagged v1 with content "X"
            // puts "X" in place of {v1} in entry 1 after the question prefix.
            String reply = "什么呀？" + amTextsResponse1[amTextResponseIndex1];
            String v1 = "";
            if (keyItemObject.am != null && keyItemObject.am.size() >= 0) {
                for (KeyObject.AmObject amObject : keyItemObject.am) {
                    if (amObject.op != null) {
                        if (amObject.op.equals("v1")) {
                            v1 += amObject.content;
                        }
                    }
                }
                reply = reply.replace("{v1}", v1);
            }
        } else if (keyItemObject.score[1] == 0 && keyItemObject.score[2] == 1) {
            //没有谓词，有宾语
            amTextResponseIndex2++;
            if (amTextResponseIndex2 >= amTextsResponse2.length) {
                amTextResponseIndex2 = 0;
            }
            String reply = "？您尝试说：" + amTextsResponse2[amTextResponseIndex2];
            String n1 = "";
            if (keyItemObject.am != null && keyItemObject.am.size() >= 0) {
                for (KeyObject.AmObject amObject : keyItemObject.am) {
                    if (amObject.op != null) {
                        if (amObject.op.equals("n1")) {
                            n1 += amObject.content;
                        }
                    }
                }
                // For example, entries tagged n1 with contents "A" and "B" put "AB" in place of
                // {n1}.
                reply = reply.replace("{n1}", n1);
            }
        } else if (keyItemObject.score[1] == 1 && keyItemObject.score[2] == 1) {
            amTextResponseIndex3++;
            if (amTextResponseIndex3 >= amTextsResponse3.length) {
                amTextResponseIndex3 = 0;
            }
            String reply = "？您换个说法：" + amTextsResponse3[amTextResponseIndex3];

            // Placeholders are filled only when the first entry is tagged v1 and the second n1;
            // otherwise {v1} and {n1} stay in the text.
            if (keyItemObject.am != null && keyItemObject.am.size() >= 2) {
                if (keyItemObject.am.get(0).op != null && keyItemObject.am.get(0).op.equals("v1") && keyItemObject.am.get(1).op != null && keyItemObject.am.get(1).op.equals("n1")) {
                    String n1 = "";
                    for (KeyObject.AmObject amObject : keyItemObject.am) {
                        if (amObject.op != null) {
                            if (amObject.op.equals("n1")) {
                                n1 += amObject.content;
                            }
                        }
                    }
                    String v1 = "";
                    for (KeyObject.AmObject amObject : keyItemObject.am) {
                        if (amObject.op != null) {
                            if (amObject.op.equals("v1")) {
                                v1 += amObject.content;
                            }
                        }
                    }
                    reply = reply.replace("{v1}", v1);
                    reply = reply.replace("{n1}", n1);
                }
            }
        }

        // Logs the am list as JSON whenever it is non-null, empty lists included.
        if (keyItemObject.am != null && keyItemObject.am.size() >= 0) {
            Gson gson = new Gson();
            String json = gson.toJson(keyItemObject.am);
            view.onDebugLog("AM结果:" + json, false);
        }
    }

    /**
     * Face animation codes. value() is cast to byte for BeeAnimationInfo, and every code here fits
     * in a byte.
     */
    public enum FACE_STATUS {
        //0无表情
        FACE_NONE(0),
        //1.眨眼
        FACE_BLINK_EYES(1),
        //2.转圈
        FACE_SPIN_EYES(2),
        //3.斜视上
        FACE_EYES_UP_45(3),
        //4.斜视下
        FACE_EYES_DOWN_45(4),
        //5.流汗
        FACE_SWEAT(5),
        //6.眯眼
        FACE_SQUINT_EYES(6),
        //7.向左看
        FACE_SEE_LEFT(7),
        //8.正视
        FACE_SEE_CENTER(8),
        //9.向右看
        FACE_SEE_RIGHT(9),
        //10.摇头
        FACE_SHAKE_HEAD(10),
        //11.录音
        FACE_RECORDING(11);

        private int value;

        FACE_STATUS(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * Chooses a face animation from the item's scores and operation code; the first matching
     * branch wins, so the order matters. The flag sent with each animation is true outside
     * continuous mode or while woken. Unrecognized items send sweat when score[0], score[1] and
     * score[2] are all 0, and nothing when only score[1] or score[2] is set. Commands without
     * score[0] squint, any other score[0] item shows the plain face, and searches and codes 3 and
     * 4 without score[0] spin. Other combinations send nothing.
     */
    private void faceCheck(KeyObject.KeyItemObject keyItemObject) {
        if (keyItemObject.score[0] == 0 && keyItemObject.score[1] == 0 && keyItemObject.score[2] == 0 && keyItemObject.operationCode.equals("-1")) {
            RemoteManager.sendBeeAnimationInfo(MsgIdGenFactory.gen(), new BeeAnimationInfo((byte) FACE_STATUS.FACE_SWEAT.value(), !asrPresenter.isContinueMode() || isWakeuped), null);
        } else if (keyItemObject.score[0] == 0 && keyItemObject.score[1] == 1 && keyItemObject.score[2] == 0 && keyItemObject.operationCode.equals("-1")) {
            //有谓词或宾语但未识别时不发送表情
        } else if (keyItemObject.score[0] == 0 && keyItemObject.score[1] == 0 && keyItemObject.score[2] == 1 && keyItemObject.operationCode.equals("-1")) {
        } else if (keyItemObject.score[0] == 0 && keyItemObject.score[1] == 1 && keyItemObject.score[2] == 1 && keyItemObject.operationCode.equals("-1")) {
        } else if (keyItemObject.score[0] == 0 && keyItemObject.operationCode.equals("2")) {
            RemoteManager.sendBeeAnimationInfo(MsgIdGenFactory.gen(), new BeeAnimationInfo((byte) FACE_STATUS.FACE_SQUINT_EYES.value(), !asrPresenter.isContinueMode() || isWakeuped), null);
        } else if (keyItemObject.score[0] == 1) {
            RemoteManager.sendBeeAnimationInfo(MsgIdGenFactory.gen(), new BeeAnimationInfo((byte) FACE_STATUS.FACE_NONE.value(), !asrPresenter.isContinueMode() || isWakeuped), null);
        } else if (keyItemObject.score[0] == 0 && (keyItemObject.operationCode.equals("1") || keyItemObject.operationCode.equals("3") || keyItemObject.operationCode.equals("4"))) {
            SLogger.d(TAG, "faceCheck: FACE_SPIN_EYES, optCode=" + keyItemObject.operationCode);
            RemoteManager.sendBeeAnimationInfo(MsgIdGenFactory.gen(), new BeeAnimationInfo((byte) FACE_STATUS.FACE_SPIN_EYES.value(), !asrPresenter.isContinueMode() || isWakeuped), null);
        }
    }

    /**
     * Resends the cached play help as JSON; it does nothing until onTextSearchPlayHelp has stored
     * it.
     */
    public void sendPlayHelpData() {
        if (playHelpData != null) {
            Gson gson = new Gson();
            String json = gson.toJson(playHelpData);
            RemoteManager.sendPlayHelpInfo(MsgIdGenFactory.gen(), new PlayHelpInfo(json), null);
        }
    }

    /**
     * Resends the cached search help as JSON; it does nothing until onTextSearchSearchHelpTexts
     * has stored it.
     */
    public void sendSearchHelpData() {
        if (searchHelp != null) {
            Gson gson = new Gson();
            String json = gson.toJson(searchHelp);
            RemoteManager.sendSearchHelpInfo(MsgIdGenFactory.gen(), new SearchHelpInfo(json), null);
        }
    }
}
