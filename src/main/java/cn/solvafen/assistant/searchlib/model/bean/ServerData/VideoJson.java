/*
 * Holds one video item from a server response, filled by Gson through the SerializedName keys, and
 * serves it to poster views through VideoPoster. Most fields keep the server's raw integer flags,
 * and the VideoPoster methods turn some of them into booleans or display text. Keys missing from
 * the JSON keep the initial values declared here, so numbers read as 0 and strings as null. The
 * favourite and history booleans have setters, so code holding the object can change them after
 * parsing.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import android.text.Spannable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class VideoJson implements VideoPoster {
    @SerializedName("videoId") private int videoId = 0;    //视频ID
    @SerializedName("picUrl") private String picUrl = null; //视频海报链接
    @SerializedName("summary") private String summary; //描述
    @SerializedName("srcPic") private String srcPic; //视频海报原始链接

    @SerializedName("name") private String name = null; //视频标题
    @SerializedName("chnId") private int chnId = 0;     //频道Id
    /**
     * getScoreText shows doubanScore, not this score, so this value reaches callers only through
     * getQmzScore and toString.
     */
    @SerializedName("qmzScore") private float qmzScore = 0f; //请满足评分
    @SerializedName("doubanScore") private float doubanScore = 0;//豆瓣评分
    /**
     * getIconType passes this value through unchanged, so the codes listed here are what poster
     * views receive.
     */
    @SerializedName("subscript") private int subscript = 0;     //图标类型: 0项目无图标, 1张角标, 2点播, 3直播,4时移
    @SerializedName("otherId") private String otherId = null;   //三方id
    @SerializedName("sourceId") private int sourceId = 0;       //数据源ID
    @SerializedName("isSeries") private int isSeries = 0;       //是否是多级分集资源, 0否, 1是
    @SerializedName("isPeriod") private int isPeriod = 0;       //是否是多期, 0否, 1是
    @SerializedName("seriesText") private String seriesText = null; //专辑副标题
    @SerializedName("infoOrderIndex") private int infoOrderIndex = 0;   //海报位置
    @SerializedName("pid") private String pid = null;   //专辑id
    @SerializedName("vid") private String vid = null;   //视频id
    /**
     * isFullPlayImmediately is true only when this is exactly 1, so a value of 2 counts as false.
     */
    @SerializedName("isFullPlayImmediately") private int isFullPlayImmediately = 0; //是否立即全屏播放
    @SerializedName("timeLength") private long timeLength = 0; //视频时长(s)
    @SerializedName("episodeTotal") private int episodeTotal = 0; //总集数
    @SerializedName("episodeLast") private int episodeLast = 0; //最新集数
    @SerializedName("issueTime") private String issueTime = null; //发行时间
    @SerializedName("issueTimeStamp") private String issueTimeStamp = null; //发行时间
    /**
     * isVip treats any value above 0 as VIP, so an unexpected 2 still counts, while negative
     * values do not.
     */
    @SerializedName("isVip") private int isVip = 0; //是否是vip视频(0否，1是)
    @SerializedName("isFinish") private int isFinish = 0; //是否完结(0未完结，1完结)
    @SerializedName("isHistoryPlay") private int isHistoryPlay = 0; //是否有历史播放(0无播放记录，1有播放记录)
    @SerializedName("isSummary") private int isSummary = 0; //内容概要标志位(0显示，1不显示)
    @SerializedName("isTvod") private int isTvod = 0; //是否支持点播
    @SerializedName("isVerticalPic") private int isVerticalPic = 0; //是否使用竖图
    @SerializedName("favourite") private boolean favourite = false; //是否收藏
    @SerializedName("history") private boolean history = false; //是否播放记录

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public boolean isHistory() {
        return history;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSrcPic() {
        return srcPic;
    }

    public void setSrcPic(String srcPic) {
        this.srcPic = srcPic;
    }

    public void setIsVerticalPic(int isVerticalPic) {
        this.isVerticalPic = isVerticalPic;
    }

    /**
     * Returns the raw int flag rather than a boolean, so callers compare it to 1 themselves.
     */
    public int isVerticalPic() {
        return isVerticalPic;
    }

    public int isTvod() {
        return isTvod;
    }

    public void setIsTvod(int isTvod) {
        this.isTvod = isTvod;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int isFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public int isHistoryPlay() {
        return isHistoryPlay;
    }

    public void setIsHistoryPlay(int isHistoryPlay) {
        this.isHistoryPlay = isHistoryPlay;
    }

    /**
     * Gives the raw flag, where 0 means the summary is shown and 1 means it is hidden.
     */
    public int isSummary() {
        return isSummary;
    }

    public void setIsSummary(int isSummary) {
        this.isSummary = isSummary;
    }

    /**
     * Formats a length in seconds as hours, minutes and seconds, for example 3725 gives 01:02:05.
     * Hours are not wrapped into days, so 360000 gives 100:00:00.
     */
    private static String long2duration(long duration){
        // Clamping first means a negative length prints as 00:00:00 instead of negative parts.
        duration = Math.max(duration, 0);
        long hours = duration/3600;
        duration %= 3600;
        long minutes = duration / 60;
        duration %= 60;
        long seconds = duration / 1;
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    @Override
    public String getMainText() {
        return name;
    }

    @Override
    public String getScoreText() {
        // Rounds to one decimal with a dot separator, for example 7.96 gives "8.0". A response
        // without doubanScore shows "0.0" rather than an empty score.
        return String.format(Locale.US, "%.1f", doubanScore);
    }

    @Override
    public Spannable getSubText() {
        // Always returns null, so poster views have to cope with a missing subtitle.
        return null;
    }

    @Override
    public int getIconType() {
        return subscript;
    }

    @Override
    public boolean isVip() {
        return (isVip > 0);
    }

    @Override
    public String getPosterUrl() {
        // Same value as getPicUrl; the original link in srcPic is not used here.
        return picUrl;
    }

    @Override
    public boolean isFullPlayImmediately() {
        // Compares with 1 exactly, unlike isVip, which accepts any positive value.
        return 1 == isFullPlayImmediately;
    }

    @Override
    public String toString() {
        // Lists the fields from videoId through issueTimeStamp. summary, srcPic and the flags
        // declared after issueTimeStamp, including favourite and history, do not appear in it.
        return "videoId: " + videoId + ", picUrl: " + picUrl + ", name: " + name + ", chnId: " + chnId + ", qmzScore: " + qmzScore +
                ", doubanScore: " + doubanScore + ", subscript: " + subscript + ", otherId: " + otherId + ", sourceId: " + sourceId +
                ", isSeries: " + isSeries + ", isPeriod: " + isPeriod + ", seriesText: " + seriesText + ", infoOrderIndex: " + infoOrderIndex +
                ", pid: " + pid + ", vid: " + vid + ", isFullPlayImmediately: " + isFullPlayImmediately + ", timeLength: " + timeLength + ", episodeTotal: " + episodeTotal +
                ", episodeLast: " + episodeLast + ", issueTime: " + issueTime + ", issueTimeStamp: " + issueTimeStamp;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public float getQmzScore() {
        return qmzScore;
    }

    public void setQmzScore(float qmzScore) {
        this.qmzScore = qmzScore;
    }

    public float getDoubanScore() {
        return doubanScore;
    }

    public void setDoubanScore(float doubanScore) {
        this.doubanScore = doubanScore;
    }

    public int getSubscript() {
        return subscript;
    }

    public void setSubscript(int subscript) {
        this.subscript = subscript;
    }


    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getIsSeries() {
        return isSeries;
    }

    public void setIsSeries(int isSeries) {
        this.isSeries = isSeries;
    }

    public int getIsPeriod() {
        return isPeriod;
    }

    public void setIsPeriod(int isPeriod) {
        this.isPeriod = isPeriod;
    }

    public String getSeriesText() {
        return seriesText;
    }

    public void setSeriesText(String seriesText) {
        this.seriesText = seriesText;
    }

    public int getInfoOrderIndex() {
        return infoOrderIndex;
    }

    public void setInfoOrderIndex(int infoOrderIndex) {
        this.infoOrderIndex = infoOrderIndex;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * Returns the raw int, while isFullPlayImmediately gives the boolean form of the same field.
     */
    public int getFullPlayImmediately() {
        return isFullPlayImmediately;
    }

    public void setFullPlayImmediately(int isFullPlayImmediately) {
        this.isFullPlayImmediately = isFullPlayImmediately;
    }

    public long getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }

    public int getEpisodeTotal() {
        return episodeTotal;
    }

    public void setEpisodeTotal(int episodeTotal) {
        this.episodeTotal = episodeTotal;
    }

    public int getEpisodeLast() {
        return episodeLast;
    }

    public void setEpisodeLast(int episodeLast) {
        this.episodeLast = episodeLast;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public String getIssueTimeStamp() {
        return issueTimeStamp;
    }

    public void setIssueTimeStamp(String issueTimeStamp) {
        this.issueTimeStamp = issueTimeStamp;
    }
}
