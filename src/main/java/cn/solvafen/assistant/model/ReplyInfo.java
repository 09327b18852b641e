/*
 * Holds one server reply as public mutable fields: optCode starts at "-1", type at 0, and the
 * reply texts and guide list at null until a caller fills them.
 */
package cn.solvafen.assistant.model;

import cn.solvafen.assistant.searchlib.model.bean.ServerData.HelpData;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.MovieTxtResult;

import java.util.ArrayList;

/**
 * 服务端返回信息封装
 */
public class ReplyInfo {
    public String optCode = "-1";
    public String param;
    public int type = 0;
    public HelpData help;
    public String ttsText;
    public String replyTextHuman = null;    // 回复语
    public String replyTextPhone = null;    // 回复语
    public ArrayList<MovieTxtResult.WeightObject> userGuides = null;
}
