/*
 * Supplies canned reply lines by reply-type number, plus a separate rotating greeting for when the
 * assistant is called by name. Types 26 to 30 cycle through several variants with one cursor per
 * type, and every other valid type gives a fixed line.
 */
package cn.solvafen.assistant.model;

/**
 * 拟人回复语
 */
public class ReplyStrings{

    public static String nospeechTip = "你好像没说话哦，找我就叫“小蜜蜂”。";
    public static String notFound = "没找到";

    // 机器人拟人回复语
    private static int replyBeeIdx = 0;
    /**
     * replyStrings takes these array objects when the class is initialized, so editing their
     * elements changes replies, but assigning a new array to the field does not.
     */
    public static String[] replys26 = {        // 拟人回复语
            "您试试右边的句子。","您尝试说右边的句子吧。","您看看这些说法吧。","您可以这样对我说哦。","您想看什么就说什么。"
    };
    public static String[] replys27 = {        // 频道列表
            "我可以提供这些频道，你想看哪个频道都可以哦。","我有这些精彩频道呢，你试试说一个看看。","我有好多好看的频道呢，找一个你喜欢的说说看。"
    };
    /**
     * The {channel} placeholder is returned as is; nothing in this class fills it in.
     */
    public static String[] replys28 = {    // 频道节目
            "我为您精心准备了这些的{channel}节目，您想看哪一个呢","我为您提供了这些精彩标的{channel}节目，您直接说就可以了","我给您推荐了这些的{channel}节目，您可以说一个喜欢的"
    };
    public static String[] replys29 = {   // 类型
            "我为您找到了这些的{channel}类型，您想找哪一类呢？","我为您推荐这些好看的{channel}类型，您说看什么片吧。","我给您找到了一些{channel}类型，你想看哪个呢？"
    };
    public static String[] replys30 = {    // 机器人回复的名字
            "叫我“小蜜蜂”，就可以跟我开聊了。","我的名字叫“小蜜蜂”，您叫我就开聊了。","我叫“小蜜蜂”，您叫我名字就可以开聊了。"
    };
    /**
     * Row 17 is the only fixed row with text; the other rows below 26 yield "".
     */
    private static String[][] replyStrings = {
            {""},{""},{""},{""},{""},{""},{""},{""},
            {""},{""},{""},{""},{""},{""},{""},{""},{""},
            {"下次再聊，记得叫我小蜜蜂哦。"},
            {""},{""},{""},{""},{""},{""},{""},{""},
            // 26 到 30 轮流返回多条回复语
            replys26,replys27,replys28,replys29,replys30,{""}
    };
    /**
     * One rotation cursor per row of replyStrings, so both arrays must keep the same length.
     */
    private static int[] replyIndexs = {
            0,0,0,0,0,0,0,0,
            0,0,0,0,0,0,0,0,0,
            0,0,0,0,0,0,0,0,0,
            0,0,0,0,0,0};

    private static String[] replyBee = {"你好啊，叫得这么亲切啊！","亲，不用频繁叫我的！","嗯，小蜜蜂在呢！"};

    public static String getReplyBee(){
        // Cycles through the three lines: calls give elements 0, 1, 2, then 0 again.
        String reply = replyBee[replyBeeIdx++];
        if(replyBeeIdx>=replyBee.length){
            replyBeeIdx = 0;
        }
        return reply;
    }

    public static String getReplyString(int replyType){
        // Negative or too-large types, and row 31, all return "" instead of throwing.
        if(replyType<replyStrings.length&&replyType>=0){
            if(replyType<26){
                return replyStrings[replyType][0];
            } else if(replyType<=30){
                // Each row keeps its own cursor; for type 28 successive calls give its three
                // templates in order, then wrap back to the first.
                String reply = replyStrings[replyType][replyIndexs[replyType]];
                replyIndexs[replyType]++;
                if(replyIndexs[replyType]>=replyStrings[replyType].length){
                    replyIndexs[replyType] = 0;
                }
                return reply;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

}
