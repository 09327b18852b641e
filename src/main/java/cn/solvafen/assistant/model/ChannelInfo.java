package cn.solvafen.assistant.model;

/**
 * Distribution channel read from the APK signing block by ChannelReader.
 */
public class ChannelInfo {
    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
