package cn.solvafen.assistant.model;

import cn.solvafen.assistant.searchlib.model.bean.ServerData.GuideTexts;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.MovieTxtResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 提醒词
 */
public class UserGuideStrings {

    /**
     * Weight given to command words; plain keywords get 1.0.
     */
    private static final double WEIGHT_COMMAND = 0.1;

    // model 1: 助手界面的搜索提醒词，第0行是默认提醒词
    public static String[][] guides1_all = {
            {"刘德华","无间道","周星驰","喜剧","动作片","成龙","叶问","纪录片","综艺","爱情片","香港电影","90年代电影","粤语电影","少儿","好看的电影"}
    };
    // model 2: 命令提醒词
    private static String[][] guides2_all = {
            {"你能做什么","有哪些频道","有哪些类型","播放","暂停","继续播放","快进","快退","音量增大","音量减小","静音","从头播放","下一集","全屏播放","打开历史","我的收藏","返回"}
    };
    // model 3: 频道列表
    public static String[][] guides3_all = {
            {"电影","电视剧","综艺","动漫","纪录片","少儿"}
    };
    // model 4: 频道节目(videolist)，每行对应 names[4] 里的一个频道
    public static String[][] guides4_all = {
            {"无间道","叶问","少林足球","功夫","英雄本色","警察故事"},
            {"射雕英雄传","西游记","还珠格格","亮剑"},
            {"快乐大本营","中国好声音","欢乐喜剧人"},
            {"大闹天宫","葫芦兄弟","黑猫警长"},
            {"舌尖上的中国","地球脉动","故宫"},
            {"喜羊羊与灰太狼","熊出没","大头儿子小头爸爸"}
    };
    // model 5: 频道类型(typelist)，每行对应 names[5] 里的一个频道
    public static String[][] guides5_all = {
            {"喜剧","动作","爱情","警匪","科幻","恐怖"},
            {"古装","武侠","都市","家庭","军旅"},
            {"真人秀","音乐","晚会","访谈"},
            {"热血","搞笑","益智"},
            {"美食","历史","自然","军事"},
            {"儿歌","益智","动画"}
    };
    // model 6: 搜索结果列表的命令
    private static String[][] guides6_all = {
            {"播放第一个","播放第二个","第一个讲什么","收藏第一个","上一页","返回"}
    };
    // model 7: 详情界面的命令
    private static String[][] guides7_all = {
            {"播放","剧情简介","收藏","取消收藏","开通VIP","选集","播放第2集","从头播放"}
    };
    // model 8: 执行命令后的提醒词
    private static String[][] guides8_all = {
            {"你能做什么","有哪些频道","打开历史","我的收藏","播放","暂停","快进","快退","音量增大","音量减小","全屏播放","下一集","返回","退出"}
    };

    /**
     * Row names per model, parallel to the rows of that model's table; getMapFromModel pairs
     * them. Index 0 is unused.
     */
    private static String[][] names = {
            null,
            {"default"},
            {"default"},
            {"default"},
            {"电影","电视剧","综艺","动漫","纪录片","少儿"},
            {"电影","电视剧","综艺","动漫","纪录片","少儿"},
            {"default"},
            {"default"},
            {"default"}
    };

    private static String[][] getGuides(int model) {
        switch (model) {
            case 1: return guides1_all;
            case 2: return guides2_all;
            case 3: return guides3_all;
            case 4: return guides4_all;
            case 5: return guides5_all;
            case 6: return guides6_all;
            case 7: return guides7_all;
            case 8: return guides8_all;
            default: return null;
        }
    }

    private static void setGuides(int model, String[][] guides) {
        switch (model) {
            case 1: guides1_all = guides; break;
            case 2: guides2_all = guides; break;
            case 3: guides3_all = guides; break;
            case 4: guides4_all = guides; break;
            case 5: guides5_all = guides; break;
            case 6: guides6_all = guides; break;
            case 7: guides7_all = guides; break;
            case 8: guides8_all = guides; break;
        }
    }

    /**
     * Every word of the table, rows in order, without nulls or repeats. Never null.
     */
    public static String[] getAllTags(String[][] guides) {
        LinkedHashSet<String> tags = new LinkedHashSet<>();
        if (guides != null) {
            for (String[] row : guides) {
                if (row == null) {
                    continue;
                }
                for (String word : row) {
                    if (word != null && word.length() > 0) {
                        tags.add(word);
                    }
                }
            }
        }
        return tags.toArray(new String[0]);
    }

    /**
     * Up to count words picked at random from all rows of the model's table. An unknown model
     * gives an empty array, never null.
     */
    public static String[] getTagsFrom(int model, int count) {
        List<String> tags = new ArrayList<>();
        Collections.addAll(tags, getAllTags(getGuides(model)));
        Collections.shuffle(tags);
        return tags.subList(0, Math.min(count, tags.size())).toArray(new String[0]);
    }

    public static ArrayList<MovieTxtResult.WeightObject> getUserGuide(String[] words, int count, boolean random) {
        return getUserGuide(words, count, random, false);
    }

    /**
     * Builds up to count guide items from words: picked at random when random is set, else the
     * first ones in order. Command words get the low command weight, as the callers give the
     * command tags they append. Always a new list.
     */
    public static ArrayList<MovieTxtResult.WeightObject> getUserGuide(String[] words, int count, boolean random, boolean command) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, getAllTags(new String[][]{words}));
        if (random) {
            Collections.shuffle(list);
        }
        ArrayList<MovieTxtResult.WeightObject> result = new ArrayList<>();
        for (int i = 0; i < list.size() && i < count; i++) {
            result.add(new MovieTxtResult.WeightObject(list.get(i), command ? WEIGHT_COMMAND : 1.0));
        }
        return result;
    }

    /**
     * Row name to words for the model, e.g. model 4 maps a channel to its programs. Never null;
     * empty for an unknown model.
     */
    public static Map<String, String[]> getMapFromModel(int model) {
        Map<String, String[]> map = new LinkedHashMap<>();
        String[][] guides = getGuides(model);
        String[] rowNames = model > 0 && model < names.length ? names[model] : null;
        if (guides != null && rowNames != null) {
            for (int i = 0; i < guides.length && i < rowNames.length; i++) {
                map.put(rowNames[i], guides[i]);
            }
        }
        return map;
    }

    /**
     * Each content entry replaces the table of the model with its id: argname names a row and
     * argvalues are its words. Null or empty input, unknown ids and entries whose first row is
     * empty are ignored, like HelpStrings.updateHelps.
     */
    public static void updateUserGuide(GuideTexts guideTexts) {
        if (guideTexts == null || guideTexts.data == null) {
            return;
        }
        for (GuideTexts.Content content : guideTexts.data) {
            if (content == null || content.id < 1 || content.id >= names.length || content.content == null) {
                continue;
            }
            List<String[]> rows = new ArrayList<>();
            List<String> rowNames = new ArrayList<>();
            for (GuideTexts.Arg arg : content.content) {
                if (arg != null && arg.argvalues != null) {
                    rows.add(arg.argvalues);
                    rowNames.add(arg.argname);
                }
            }
            if (rows.size() > 0 && rows.get(0).length > 0) {
                names[content.id] = rowNames.toArray(new String[0]);
                setGuides(content.id, rows.toArray(new String[0][]));
            }
        }
    }
}
