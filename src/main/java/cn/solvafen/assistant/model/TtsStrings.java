/*
 * Maps an integer prompt type to a spoken phrase. Types 0 to 25 each have one fixed phrase, some
 * of them empty, while types 26 to 30 rotate through several alternatives using a per-type index
 * kept in static state shared by all callers. Phrases containing {channel} are returned with the
 * placeholder unchanged for the caller to fill.
 */
package cn.solvafen.assistant.model;

public class TtsStrings {
    public static String[] tts26 = {"您试试右边的句子",
            "您尝试说右边的句子吧",
            "您看看这些说法吧",
            "您可以这样对我说哦",
            "您想看什么就说什么"};

    public static String[] tts27 = {"我可以提供这些频道",
            "我有这些精彩的频道",
            "我有好多好看的频道呢"};

    public static String[] tts28 = {"我为您准备这些{channel}节目",
            "我为您提供了这些精彩的{channel}节目",
            "我给您推荐了这些的{channel}节目"};

    public static String[] tts29 = {"我为您提供下面的{channel}类型",
            "我为您推荐这些好看的{channel}类型",
            "我给您找到了一些{channel}类型"};

    public static String[] tts30 = {"叫我小蜜蜂",
            "我的名字叫小蜜蜂",
            "我叫小蜜蜂"};

    /**
     * Row position is the prompt type; ttsIndexs has one entry per row at the same position.
     */
    private static String[][] ttsStrings = {
            {""},
            {"快进到"},
            {"快退到"},
            {"快进"},
            {"快退"},
            {"静音"},
            {"音量增大"},
            {"音量减小"},
            {"音量调整"},
            {"音量最大"},
            {"播放"},
            {""},
            {"播放上一集"},
            {"暂停"},
            {""},
            {"打开历史"},
            {"全屏播放"},
            {"再见"},
            {""},
            {"快进播放"},
            {""},
            {""},
            {""},
            {""},
            {"从头播放"},
            {"快进到"},
            tts26,
            tts27,
            tts28,
            tts29,
            tts30,
            {""}
    };
    // next phrase to use for each type that rotates through several phrases
    private static int[] ttsIndexs = {
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0
    };


    //BEE introduction
    public static String[] ttsBee ={"主人，您好啊！",
            "主人，直接吩咐就是了。",
            "主人，想看什么呢？"};

    /**
     * Out-of-range types return an empty string, as does type 31. For type 30, successive calls
     * return its three phrases in order and the fourth call wraps back to the first.
     */
    public static String getTtsString(int type){
        if(type>=ttsStrings.length || type<0)
            return "";
        // Single-phrase types always return element 0 and leave the rotation index untouched.
        if(type<26)
            return ttsStrings[type][0];
        else if(type<=30){
            // types 26-30 cycle through their phrases on each call
            String tts=ttsStrings[type][ttsIndexs[type]];
            ttsIndexs[type]++;
            if(ttsIndexs[type]>=ttsStrings[type].length){
                ttsIndexs[type]=0;
            }
            return tts;
        }else{
            return "";
        }
    }
}
