/*
 * Models a recognition result parsed with Gson. A KeyObject holds grammar text, key data and a
 * list of KeyItemObject candidates, each of which may carry a BeeCommand with its BeeCommandArgs,
 * a BeeChannel and AmObject operations. After parsing, a caller passes the current BoxStatus to
 * genarateReplyInfo on an item. That method reads operationCode, cmd and score[0] and builds the
 * item's ReplyInfo from the guide, help, reply and TTS string tables. The result stays in the
 * item's replyInfo field for later readers.
 */
package cn.solvafen.assistant.model.bean;

import cn.evvevo.lib.remote.client.msg.BoxStatus;
import cn.solvafen.assistant.model.HelpStrings;
import cn.solvafen.assistant.model.ReplyInfo;
import cn.solvafen.assistant.model.ReplyStrings;
import cn.solvafen.assistant.model.TtsStrings;
import cn.solvafen.assistant.model.UserGuideStrings;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.HelpData;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.MovieTxtResult;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class KeyObject {


	@SerializedName("abnf")
    public String abnf;

	@SerializedName("keydata")
    public String[] keydata;
	
    @SerializedName("items")
    public ArrayList<KeyItemObject> items = new ArrayList<>();

    public KeyObject() {
        super();
    }


    public static class KeyItemObject{

        @SerializedName("word")
		public String word = "";

    	@SerializedName("output")
    	public String output;
    	
    	@SerializedName("cmd")
    	public BeeCommand cmd;

        @SerializedName("single")
        public boolean single = false;
    	
    	@SerializedName("beeChannel")
    	public BeeChannel beeChannel;
    	
    	@SerializedName("abnf")
    	public String abnf;
    	
    	@SerializedName("am")
    	public ArrayList<AmObject> am;
    	
    	@SerializedName("tts")
    	public String tts;
    	
    	@SerializedName("sourceId")
    	public int sourceId;
    	
    	@SerializedName("videoId")
    	public int videoId;
    	
    	@SerializedName("localCallId")
		public String localCallId = "";

		@SerializedName("score")
		public int[] score = new int[4];//score[0]: is bee command or not.

		@SerializedName("speaksame")
		public String[] speaksame;

		@SerializedName("infoindex")
		public int infoindex;

		@SerializedName("operationCode")
		public String operationCode = "-1";

        @SerializedName("startTime")
        public long startTime = 0;

        @SerializedName("endTime")
        public long endTime = 0;

        /**
         * Output of genarateReplyInfo, with no SerializedName key. A call that matches no branch
         * leaves the previous value in place, and volume, play and page commands set it to null.
         */
        public ReplyInfo replyInfo;

		/**
		 * Branch order matters: operation code "2" with a command action wins over score[0] == 1,
		 * which wins over code "-1". Under code "2" the action picks which guides, help and texts
		 * are set, and actions without a case of their own get ten guides from the final else.
		 * Every case that keeps the ReplyInfo then gets phone and TTS text looked up by cmd.cmdid.
		 */
		public void genarateReplyInfo(BoxStatus boxStatus){

            if(operationCode.equals("2")
                    && cmd!=null
                    && cmd.action != null){
            	replyInfo = new ReplyInfo();

				if(cmd.action.equals("usermanual")){
					replyInfo.optCode = operationCode;
					// Usermanual takes ten guides from the first general guide list, then appends
					// each tag from getTagsFrom(2, 5) as a weighted entry with weight 0.1, and
					// picks help by whether the box is showing video.
					replyInfo.userGuides = UserGuideStrings.getUserGuide(UserGuideStrings.guides1_all[0], 10, true);
					String[] tips = UserGuideStrings.getTagsFrom(2, 5);
					for(String tip:tips){
						replyInfo.userGuides.add(new MovieTxtResult.WeightObject(tip, 0.1f, 2146759924));
					}
					replyInfo.help = new HelpData(HelpStrings.getHelps(boxStatus.getActivityShow() == BoxStatus.ACTIVITY_SHOW_VIDEO));
					replyInfo.replyTextHuman = word;

				}else if(cmd.action.equals("channellist")){
					
					replyInfo.replyTextHuman = word;
					
					replyInfo.optCode = operationCode;
					
					replyInfo.userGuides = UserGuideStrings.getUserGuide(UserGuideStrings.guides3_all[0], 20, true);

				}else if(cmd.action.equals("videolist") || cmd.action.equals("typelist")){
						
						// Reset so that param is non-null only when the command carries a
						// non-empty status. For example, action "typelist" with status "" keeps
						// param null, so the guides come from all tags of guides5_all.
						replyInfo.param = null;

						replyInfo.replyTextHuman = word;
						
						if(cmd.args != null && cmd.args.status != null && cmd.args.status.length()>0){
							replyInfo.param = cmd.args.status;
						}

						replyInfo.optCode = operationCode;

                        String[][] guides = cmd.action.equals("videolist")?UserGuideStrings.guides4_all:UserGuideStrings.guides5_all;

                        Map<String,String[]> map = UserGuideStrings.getMapFromModel(cmd.action.equals("videolist")?4:5);

						// When param names no map entry, or its pool is empty, userGuides is left
						// as ReplyInfo created it.
						if(replyInfo.param == null)
							replyInfo.userGuides = UserGuideStrings.getUserGuide(UserGuideStrings.getAllTags(guides), 20, true);
                        else if(map.get(replyInfo.param) != null){
							String[] wordPool = map.get(replyInfo.param);
							if(wordPool!=null && wordPool.length>0)
								replyInfo.userGuides = UserGuideStrings.getUserGuide(wordPool, 20, true);
						}
						
				}else if(cmd.action.equals("wakeup")){
						
						replyInfo.replyTextHuman = word;

						replyInfo.userGuides = UserGuideStrings.getUserGuide(UserGuideStrings.guides1_all[0], 10, false);
						
						// Appends guides built from the same tag range the usermanual case uses,
						// with a count of 5; unlike usermanual, no optCode or help is set.
						replyInfo.userGuides.addAll(UserGuideStrings.getUserGuide(UserGuideStrings.getTagsFrom(2, 5),5, false));

				}else if(cmd.action.equals("addfavourite")){

						replyInfo.userGuides = UserGuideStrings.getUserGuide(UserGuideStrings.getTagsFrom(7, 5), 5, false);
						
				}else if(cmd.action.equals("openvip")){

						replyInfo.userGuides = UserGuideStrings.getUserGuide(UserGuideStrings.getTagsFrom(7, 5), 5, false);
						
				}else if(cmd.action.equals("quit")){

						replyInfo.replyTextHuman = word;
						
				}else if(cmd.action.equals("summary")){

						replyInfo.userGuides = UserGuideStrings.getUserGuide(UserGuideStrings.getTagsFrom(7, 5), 5, false, true);
						
				}else if(cmd.action.equals("volume")){
						
						// Null here makes the closing block skip, so volume, play and page end
						// with no ReplyInfo at all.
						replyInfo = null;
						
				}else if(cmd.action.equals("play")){
						
						replyInfo = null;
						
				}else if(cmd.action.equals("page")){
						
						replyInfo = null;
					
				}else if(cmd.action.equals("history")){
						
						replyInfo.replyTextHuman = word;
					
				}else if(cmd.action.equals("favourite")){
						
						replyInfo.replyTextHuman = word;
					
				}else{
					
					replyInfo.userGuides = UserGuideStrings.getUserGuide(UserGuideStrings.getTagsFrom(8, 10), 10, false);
				}

				// Runs for every action case that kept its ReplyInfo, so reply and TTS text always
				// follow the case-specific fields.
				if(replyInfo != null) {
					replyInfo.replyTextPhone = ReplyStrings.getReplyString(cmd.cmdid);
					replyInfo.ttsText = TtsStrings.getTtsString(cmd.cmdid);
					// Episode has no case above and falls to the final else; its spoken text is
					// blanked here after the lookup.
					if (cmd.action.equals("episode"))
						replyInfo.ttsText = "";
					String stringChannel = "";
					if (cmd.args != null && cmd.args.status != null)
						stringChannel = cmd.args.status;
					// The placeholder is filled from the command's status, or with an empty string
					// when there is none. With status "news", "switched to {channel}" becomes
					// "switched to news".
					if (replyInfo.replyTextPhone.contains("{channel}"))
						replyInfo.replyTextPhone = replyInfo.replyTextPhone.replace("{channel}", stringChannel);
					if (replyInfo.ttsText.contains("{channel}"))
						replyInfo.ttsText = replyInfo.ttsText.replace("{channel}", stringChannel);
				}

            }else if(score[0] == 1){
				// Reached only when the code-"2" command branch did not apply; only the phone
				// reply text is set.
				replyInfo = new ReplyInfo();
				replyInfo.replyTextPhone = ReplyStrings.getReplyBee();
			}else if(operationCode.equals("-1")){
				// Echoes the recognized word as the human reply when neither earlier branch
				// applied.
				replyInfo = new ReplyInfo();
				replyInfo.replyTextHuman = word;
			}
		}
    }

    /**
     * Command parsed from an item's cmd object. Its action drives the switch in genarateReplyInfo,
     * and its cmdid keys the reply and TTS lookups.
     */
    public static class BeeCommand{

        public static final int OPT_CODE_SUMMARY = 0;

        public static final int OPT_CODE_SEEK_FORWARD_TO = 1;

        public static final int OPT_CODE_SEEK_REVERSE_TO = 2;

        public static final int OPT_CODE_SEEK_FORWARD = 3;

        public static final int OPT_CODE_SEEK_REVERSE = 4;

        public static final int OPT_CODE_VOLUME_0 = 5;

        public static final int OPT_CODE_VOLUME_ADD = 6;

        public static final int OPT_CODE_VOLUME_LOWER = 7;

        public static final int OPT_CODE_VOLUME_ADJUST = 8;

        public static final int OPT_CODE_VOLUME_100 = 9;

        public static final int OPT_CODE_PLAY_N = 10;

        public static final int OPT_CODE_PLAY_CONTINUE = 11;

        public static final int OPT_CODE_PLAY_LAST = 12;

        public static final int OPT_CODE_PAUSE = 13;

        public static final int OPT_CODE_LAST_PAGE = 14;

        public static final int OPT_CODE_HISTORY = 15;

        public static final int OPT_CODE_FULLSCREEN = 16;

        public static final int OPT_CODE_QUIT = 17;

        public static final int OPT_CODE_RETURN = 18;

        public static final int OPT_CODE_QUICK_PLAY = 19;

        public static final int OPT_CODE_YES = 20;

        public static final int OPT_CODE_NO = 21;

        public static final int OPT_CODE_QUICK_REVERSE = 22;

        public static final int OPT_CODE_FAVOURITE = 23;

        public static final int OPT_CODE_SEEK_0 = 24;

        public static final int OPT_CODE_SEEK_PERCENT_TO = 25;

        public static final int OPT_CODE_CAN_YOU_DO = 26;

        public static final int OPT_CODE_CHANNELS = 27;

        public static final int OPT_CODE_PROGRAMS = 28;

        public static final int OPT_CODE_TYPES = 29;

        public static final int OPT_CODE_HOW_TO_WAKEUP = 30;

        /**
         * Codes skip 31, 34 and 35, so these values do not form a contiguous range.
         */
        public static final int OPT_CODE_ADD_FAVORITE = 32;

        public static final int OPT_CODE_OPENVIP = 33;

        public static final int OPT_CODE_ADD_FAVORITE_N = 36;

        public static final int OPT_CODE_DEL_FAVORITE_N = 37;
    	
    	@SerializedName("action")
		public String action;
    	
    	@SerializedName("args")
    	public BeeCommandArgs args;

		@SerializedName("cmdid")
		public int cmdid = -1;

		@Override
		public String toString() {
			// Prints only action and args; cmdid is left out.
			return ("action="+action+", args="+(args==null?"null":args.toString()));
		}
	}

	/**
	 * Of these arguments, genarateReplyInfo reads only status, which becomes the list param and
	 * the {channel} text.
	 */
	public static class BeeCommandArgs {
		
		@SerializedName("name")
		public String name;
		
		@SerializedName("duration")
		public String duration;
		
		@SerializedName("position")
		public String position;
		
		@SerializedName("status")
		public String status;

		/**
		 * Stays -1 when the JSON has no value key.
		 */
		@SerializedName("value")
		public int value = -1;
		
		@SerializedName("percent")
		public int percent;
		
		@SerializedName("durationpercent")
		public String durationpercent;
		
		@SerializedName("positionpercent")
		public String positionpercent;

		@Override
		public String toString() {
			// durationpercent is not included in the text.
			return ("status="+status+", value="+value+", position="+position+", duration="+duration+", percent="+percent+", positionpercent="+positionpercent+", name="+name);
		}
	}
	
	public static class BeeChannel{
		
		@SerializedName("action")
		public String action;
		
		@SerializedName("category_id")
		public String category_id;
		
		@SerializedName("channel_id")
		public String channel_id;
		
	}
	
	public static class AmObject{
		
		@SerializedName("op")
		public String op;
		
		@SerializedName("content")
		public String content;
		
	}
}
