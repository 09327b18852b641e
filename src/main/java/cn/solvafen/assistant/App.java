/*
 * Application subclass that exposes itself as a process-wide singleton, starts the remote client
 * when it is created, and keeps state the screens share: box and assistant status, metadata, the
 * server's ASR choice and an exit flag. The setters for box status and metadata skip null, so the
 * getters keep returning the last good object. Only the ASR choice may be null, and the play and
 * search lookups then return null.
 */
package cn.solvafen.assistant;

import android.app.Application;

import cn.evvevo.lib.remote.client.RemoteManager;
import cn.evvevo.lib.remote.client.msg.AssistantStatus;
import cn.evvevo.lib.remote.client.msg.BoxStatus;
import cn.evvevo.lib.remote.client.msg.MetasInfo;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.AsrSelect;
import cn.solvafen.assistant.searchlib.utils.AsrSelectItem;

/**
 * The application: starts the remote-control client and holds the state the screens and the
 * logic presenter share. The statuses are never null.
 */
public class App extends Application {

    /**
     * Null until onCreate runs; it is set before RemoteManager.init, so getInstance already
     * returns this object during that call.
     */
    private static App instance;

    /**
     * Volatile because a setter on one thread may replace these while another thread reads them;
     * the assistant status has no setter, so it is final.
     */
    private volatile BoxStatus boxStatus = new BoxStatus();
    private final AssistantStatus assistantStatus = new AssistantStatus();
    private volatile MetasInfo metasInfo = new MetasInfo();
    private volatile AsrSelect asrSelect;
    private volatile boolean needExit;
    private volatile String lastChatText;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RemoteManager.init(this);
    }

    public BoxStatus getBoxStatus() {
        return boxStatus;
    }

    public void setBoxStatus(BoxStatus boxStatus) {
        if (boxStatus != null) {
            this.boxStatus = boxStatus;
        }
    }

    public AssistantStatus getAssistantStatus() {
        return assistantStatus;
    }

    public MetasInfo getMetasInfo() {
        return metasInfo;
    }

    public void setMetasInfo(MetasInfo metasInfo) {
        if (metasInfo != null) {
            this.metasInfo = metasInfo;
        }
    }

    public AsrSelect getAsrSelect() {
        return asrSelect;
    }

    public void setAsrSelect(AsrSelect asrSelect) {
        this.asrSelect = asrSelect;
    }

    /**
     * The ASR name the server chose for the video-playing screen, or null.
     */
    public String getPlayAsr() {
        return getAsr("play");
    }

    /**
     * The ASR name the server chose for the search screen, or null.
     */
    public String getSearchAsr() {
        return getAsr("search");
    }

    private String getAsr(String viewName) {
        // Read once into a local, so a concurrent setAsrSelect cannot swap the object between the
        // null check and the loop.
        AsrSelect select = asrSelect;
        if (select == null || select.asrItems == null) {
            return null;
        }
        // The first item whose viewName matches wins: items [(search, A), (play, B)] give B for
        // "play", and a null viewName never matches.
        for (AsrSelectItem item : select.asrItems) {
            if (viewName.equals(item.viewName)) {
                return item.asrName;
            }
        }
        return null;
    }

    public boolean isNeedExit() {
        return needExit;
    }

    public void setNeedExit(boolean needExit) {
        this.needExit = needExit;
    }

    public void setLastChatText(String lastChatText) {
        this.lastChatText = lastChatText;
    }
}
