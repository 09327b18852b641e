package cn.evvevo.lib.remote.client.callback;

import cn.evvevo.lib.remote.client.msg.FmVideoInfo;

/**
 * Notified of video seek-to-end and position updates, and of a stop identified by video id.
 */
public interface VideoStatusCallback {
    public void onSeekTo(FmVideoInfo info);

    public void onPositionChanged(FmVideoInfo info);

    public void onStop(String videoId);
}
