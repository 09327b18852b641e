/*
 * Wraps a speech/text search backend for an Android client: it picks a device user id, issues HTTP
 * requests through ServerUtils with one shared OkHttpUtil, and turns each reply into a call on a
 * single TextSearchResultListener. The two search calls store the server's latest call id, and
 * later list and search calls reuse it when the caller gives none. doSearch also keeps the raw
 * JSON of its last readable reply and sends it back as context on the next search, with a one-step
 * rewind. Replies that match no expected type are dropped. Transport failures are passed to the
 * listener's error method.
 */
package cn.solvafen.assistant.searchlib.server;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.solvafen.assistant.searchlib.model.bean.ServerData.BeeCommand;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.DebugResult;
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
import cn.solvafen.assistant.searchlib.model.okhttp.OkHttpUtil;
import cn.solvafen.assistant.searchlib.utils.SLog;
import cn.solvafen.assistant.searchlib.utils.ServerUtils;
import cn.solvafen.assistant.searchlib.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Random;

public class SmartServer {
	public final static String TAG = "SmartServer";
    /**
     * Set only by createInstance; getInstance returns null until that has run, and an object built
     * with the public constructor is never stored here.
     */
    private static SmartServer instance;
    
    private OkHttpUtil okHttpUtil;
    private String uid;
    private TextSearchResultListener textSearchResultListener;
    
    private MovieTxtResult movieTxtResult;
    /**
     * Raw JSON of the latest doSearch reply that Gson could read, sent as context by
     * doSearch(input, localCallId); it starts empty, so the first search sends "".
     */
    private String movieTxtResultJsonString="";
    /**
     * Holds the context that was current before the last update, so restoreTextSearchResultToLast
     * can go back exactly one step.
     */
    private String lastMovieTxtResultJsonString = "";
    
    /**
     * Controls the SLog calls in the error callbacks; it starts false and nothing in this class
     * sets it.
     */
    private boolean enableDebugTag = false;
    
	/**
	 * Call id from the most recent MovieTxtResult of either doSearch or startTextSearch; the
	 * shorter overloads of startTextSearch and getVideoList use it, and it stays "" until the
	 * first result arrives.
	 */
	private String serverCallid = "";
    
	public static SmartServer getInstance(){
    	return instance;
    }
    
	/**
	 * Builds the shared object only on the first call; on later calls the context, uid and
	 * listener arguments are ignored and the existing object is returned unchanged.
	 */
	public static SmartServer createInstance(@NonNull Context context,@Nullable String uid,@Nullable TextSearchResultListener textSearchResultListener){
    	if(instance == null){
    		instance = new SmartServer(context, uid, textSearchResultListener);
    	}
    	return instance;
	}
	
    /**
     * A non-null uid is used as given, even an empty one. A null uid starts the fallback chain:
     * MAC address, then MAC read through the context, then telephone IMEI, then the stored "uid"
     * preference, and finally a random number.
     */
    public SmartServer(@NonNull Context context, @Nullable String uid, @Nullable TextSearchResultListener textSearchResultListener) {
    	this.uid = uid;
    	this.textSearchResultListener = textSearchResultListener;
    	if(uid==null){
    		this.uid = Utils.getMac();
    		if(this.uid == null || this.uid.length() == 0 ){
    			this.uid = Utils.getMac(context);
    		}
    		// This fixed MAC value is handled the same as a missing or empty one, so the chain
    		// moves on to the IMEI.
    		if(this.uid == null || this.uid.length() == 0 || this.uid.equals("02:00:00:00:00:00")){
    			this.uid = Utils.getTelephoneImei(context);
    			// Only a null IMEI reaches the stored preference; an empty IMEI string is kept as
    			// the uid.
    			if(this.uid == null ){
    				this.uid = PreferenceManager.getDefaultSharedPreferences(context).getString("uid", "0");
    				// "0" is the preference default, so it means no uid was saved before; a saved
    				// id is reused on later runs.
    				if(this.uid.equals("0")){
    					Random random = new Random();
    					// nextInt(90000) returns 0..89999, so the id is a five-digit number from
    					// 10000 to 99999, for example 10000+4321 = "14321".
    					this.uid = String.valueOf(10000+random.nextInt(90000));
    				}
    			}
    		}
    	}
    	
    	// Every chosen uid is saved, including one the caller passed in; commit writes
    	// synchronously, and its boolean result is not checked.
    	PreferenceManager.getDefaultSharedPreferences(context).edit().putString("uid", this.uid).commit();
    	
    	okHttpUtil = ServerUtils.createOkHttpUtil();
    	
	}

    public void setTextSearchResultListener(TextSearchResultListener textSearchResultListener){
    	this.textSearchResultListener = textSearchResultListener;
    }

    /**
     * The new uid applies only to later requests and is not written to preferences, unlike the uid
     * chosen in the constructor.
     */
    public void setUid(String uid){
    	this.uid = uid;
    }

    /**
     * Receives every result, help text and error from this class; each call below checks that it
     * is non-null, so with no listener set, replies are discarded.
     */
    public interface TextSearchResultListener {
        public void onTextSearchResult(TextSearchResult textSearchResult, String callId);
        public void onTextSearchControl(BeeCommand beeCommand, String callId);
        public void onTextSearchError(int code, String message);
        public void onTextSearchMeta(MovieMetaResult movieMetaResult);
        public void onTextSearchMetaJson(MovieMetaResultJson movieMetaResultJson);
        public void onTextSearchHelp(HelpData helpData);
        public void onTextSearchGuideTexts(GuideTexts guideTexts);
        public void onTextSearchPlayHelp(PlayHelpData playHelpData);
        public void onTextSearchHelpTexts(HelpTexts helpData);
        public void onTextSearchPlayHelpTexts(HelpTexts helpTexts);
        public void onTextSearchSearchHelpTexts(SearchHelp searchHelp);
        public void onTextSearchDebug(Object debugResult);
        public void onTextSearchSummary(IntroductionData introductionData);
    }

    /**
     * Sends the stored JSON context with the query, so each call builds on the previous readable
     * reply.
     */
    public void doSearch(String input, String localCallId){
    	doSearch(input, movieTxtResultJsonString, localCallId);
    }
    
    /**
     * Calling it twice in a row gives the same result as calling it once. After replies A then B,
     * the current context is B and the previous one is A; after a restore, both are A.
     */
    public void restoreTextSearchResultToLast() {
		movieTxtResultJsonString = lastMovieTxtResultJsonString;
	}

    /**
     * resultJsonString is sent as given and is not stored. The stored context changes only when
     * the reply comes back as a String that Gson can read.
     */
    public void doSearch(String input, String resultJsonString, String localCallId){
    	ServerUtils.dosearch(okHttpUtil,input, resultJsonString, uid, localCallId, new ServerUtils.HttpResponseCallback() {
			@Override
			public void onHttpResponse(Object object) {
        		// A reply that is already an object skips the Gson step and the context update,
        		// but goes through the same type dispatch below.
        		Object responseObject = object;
	        	if(object != null){
	        		if(object instanceof String){
		            	Gson gson = new Gson();
		            	try {
		            		responseObject = gson.fromJson((String)object, MovieTxtResult.class);
		            		// The raw string is stored once Gson has read it, so it becomes the
		            		// next context even if Gson yields null; text Gson can't read is not
		            		// kept.
		            		lastMovieTxtResultJsonString = movieTxtResultJsonString;
		            		movieTxtResultJsonString = (String)object;
		            	} catch (JsonParseException e) {
		            		responseObject = null;
		            	}
	        		}
	        		// Copies the parsed reply field by field into the listener-facing
	        		// TextSearchResult; the listener then gets the result and the control command
	        		// in that order, both with the server call id.
	        		if(responseObject instanceof MovieTxtResult){
	        			MovieTxtResult movieTxtResult = (MovieTxtResult)responseObject;
                        SmartServer.this.movieTxtResult = movieTxtResult;
	        			TextSearchResult textSearchResult = new TextSearchResult();
		            	textSearchResult.keywords = movieTxtResult.getKeywords();
		            	textSearchResult.output = movieTxtResult.getOutput();
		            	textSearchResult.total = movieTxtResult.getTotal();
		            	textSearchResult.input = movieTxtResult.getInput();
		            	textSearchResult.userguaid = movieTxtResult.getUserguaid();
		            	textSearchResult.resultstr = movieTxtResult.getResultstr();
		            	textSearchResult.resultCode = movieTxtResult.getRsltcode();
		            	textSearchResult.tts = movieTxtResult.getTts();
		            	textSearchResult.weightedUserguaid = movieTxtResult.getWeigteduserguaid();
		            	textSearchResult.ishelp = movieTxtResult.getIshelp();
		            	textSearchResult.optCode = movieTxtResult.getOptCode();
		            	textSearchResult.serverCallid = movieTxtResult.getCallid();
		            	textSearchResult.abnf = movieTxtResult.getAbnf();
		            	textSearchResult.isContinue = movieTxtResult.isContinue();
		            	
		            	// Stored before the listener runs, so a listener that calls
		            	// getVideoList(page, size) or startTextSearch(input, localCallId) during
		            	// the callback already uses this reply's call id.
		            	serverCallid = movieTxtResult.getCallid();
		            	
		            	if(textSearchResultListener!=null){
		            		textSearchResultListener.onTextSearchResult(textSearchResult, movieTxtResult.getCallid());
		            		textSearchResultListener.onTextSearchControl(movieTxtResult.getBeeCommand(), movieTxtResult.getCallid());
		            	}
                        
	        		}else if(responseObject instanceof DebugResult){
	        			if(textSearchResultListener!=null){
	        				textSearchResultListener.onTextSearchDebug(responseObject);
		            	}
	        		}else if(responseObject instanceof MovieMetaResult){
	        			if(textSearchResultListener!=null){
		            		textSearchResultListener.onTextSearchMeta((MovieMetaResult)responseObject);
		            	}
	        		}
	        	}
            	
            	// A null response, or JSON that Gson parses to null (for example an empty string)
            	// or can't read, is reported as error -1. Other unmatched types are dropped silently.
            	if (textSearchResultListener != null && responseObject == null){
            		textSearchResultListener.onTextSearchError(-1, "王林dosearch返回json错误");
            	}
        	}

			@Override
			public void onError(int code, String message) {
				if (enableDebugTag) {
					SLog.e(TAG, "code=" + code + " message=" + message);
				}
        		if(textSearchResultListener!=null){
        			textSearchResultListener.onTextSearchError(code, "王林dosearch错误:" + message);
        		}
			}
		});
    }

    /**
     * Continues the server-side conversation by sending the last known server call id; it sends ""
     * if there has been no result yet.
     */
    public void startTextSearch(String input, String localCallId) {
        startTextSearch(input, localCallId,  serverCallid);
    }

    public void startTextSearch(String input, String localCallId, String serverCallId) {
        if(enableDebugTag)
        	SLog.d(TAG, "① iwantmovietxt: text=" + input +" localCallId=" + localCallId + " serverCallId=" + serverCallId);
        // Unlike doSearch, this path receives an already-parsed object from ServerUtils, so no
        // JSON context is stored or updated.
        ServerUtils.iwantmovietxt(okHttpUtil, input, uid, localCallId, serverCallId, new ServerUtils.HttpResponseCallback() {
			@Override
			public void onHttpResponse(Object object) {
	        	if(object != null){
	        		if(object instanceof MovieTxtResult){
	        			MovieTxtResult movieTxtResult = (MovieTxtResult)object;
                        SmartServer.this.movieTxtResult = movieTxtResult;
	        			TextSearchResult textSearchResult = new TextSearchResult();
		            	textSearchResult.keywords = movieTxtResult.getKeywords();
		            	textSearchResult.output = movieTxtResult.getOutput();
		            	textSearchResult.total = movieTxtResult.getTotal();
		            	textSearchResult.input = movieTxtResult.getInput();
		            	textSearchResult.userguaid = movieTxtResult.getUserguaid();
		            	textSearchResult.resultstr = movieTxtResult.getResultstr();
		            	textSearchResult.resultCode = movieTxtResult.getRsltcode();
		            	textSearchResult.tts = movieTxtResult.getTts();
		            	textSearchResult.weightedUserguaid = movieTxtResult.getWeigteduserguaid();
		            	textSearchResult.ishelp = movieTxtResult.getIshelp();
		            	textSearchResult.optCode = movieTxtResult.getOptCode();
		            	textSearchResult.serverCallid = movieTxtResult.getCallid();
		            	textSearchResult.abnf = movieTxtResult.getAbnf();
		            	textSearchResult.isContinue = movieTxtResult.isContinue();
		            	
		            	// Updated before the listener runs and before the debug request below, so
		            	// both see the new call id.
		            	serverCallid = movieTxtResult.getCallid();
		            	
		            	if(textSearchResultListener!=null){
		            		textSearchResultListener.onTextSearchResult(textSearchResult, movieTxtResult.getCallid());
		            		textSearchResultListener.onTextSearchControl(movieTxtResult.getBeeCommand(), movieTxtResult.getCallid());
		            	}

		            	// Passing this callback again sends the debug reply back into
		            	// onHttpResponse, where the DebugResult branch forwards it. A getdebug
		            	// failure reaches onError below and is reported with the text-to-semantics
		            	// prefix.
		            	ServerUtils.getdebug(okHttpUtil, movieTxtResult.getCallid(), this);
	        		}else if(object instanceof DebugResult){
	        			if(textSearchResultListener!=null){
	        				textSearchResultListener.onTextSearchDebug(object);
		            	}
	        		}else if(object instanceof MovieMetaResult){
	        			if(textSearchResultListener!=null){
		            		textSearchResultListener.onTextSearchMeta((MovieMetaResult)object);
		            	}
	        		}
	        	}
            	
            	// Only a null reply counts as an error here; a non-null object of another type is
            	// ignored.
            	if (textSearchResultListener != null && object == null){
            		textSearchResultListener.onTextSearchError(-1, "王林返回json错误");
            	}
        	}

			@Override
			public void onError(int code, String message) {
				if (enableDebugTag) {
					SLog.e(TAG, "code=" + code + " message=" + message);
				}
        		if(textSearchResultListener!=null){
        			textSearchResultListener.onTextSearchError(code, "王林文本转语义错误:" + message);
        		}
			}
		});
    }
    
    /**
     * Pages through the results of the most recent search via the stored call id; page and size go
     * to the server unchanged.
     */
    public void getVideoList(int page, int size){
    	getVideoList(serverCallid, page, size);
    }

    public void getVideoList(String callId, int page, int size){
        ServerUtils.getmoviemeta(okHttpUtil, callId, page, size, new ServerUtils.HttpResponseCallback() {
			@Override
			public void onHttpResponse(Object object) {
	        		// A null reply is dropped with no error report, unlike the two search calls,
	        		// which report -1.
	        		if(object == null)
	        			return;
	        		
        			if(object instanceof MovieMetaResult){
	        			if(textSearchResultListener!=null){
		            		textSearchResultListener.onTextSearchMeta((MovieMetaResult)object);
		            	}
	        		}
            	}

			@Override
			public void onError(int code, String message) {
				if (enableDebugTag) {
					SLog.e(TAG, "code=" + code + " message=" + message);
				}
        		if(textSearchResultListener!=null){
        			textSearchResultListener.onTextSearchError(code, message);
        		}
			}
		});
    }
    
    /**
     * No overload reads the stored call id here, so the caller must supply it; the reply goes to
     * onTextSearchMetaJson instead of onTextSearchMeta.
     */
    public void getVideoListJson(String callId, int page, int size){
    	ServerUtils.getmoviemetajson(okHttpUtil, callId, page, size, new ServerUtils.HttpResponseCallback() {
			@Override
			public void onHttpResponse(Object object) {
	        		if(object == null)
	        			return;
	        		
        			if(object instanceof MovieMetaResultJson){
	        			if(textSearchResultListener!=null){
	        				textSearchResultListener.onTextSearchMetaJson((MovieMetaResultJson)object);
		            	}
	        		}
            	}

			@Override
			public void onError(int code, String message) {
				if (enableDebugTag) {
					SLog.e(TAG, "code=" + code + " message=" + message);
				}
        		if(textSearchResultListener!=null){
        			textSearchResultListener.onTextSearchError(code, message);
        		}
			}
		});
    }
    
    /**
     * The caller's callback receives the reply directly; the listener and the stored call id and
     * context are not involved.
     */
    public void postPcmFile(String uri, String pcmFile, String type, String audiofmt, ServerUtils.HttpResponseCallback httpResponseCallback){
    	ServerUtils.postPcmFile(okHttpUtil, uri, pcmFile, type, audiofmt, httpResponseCallback);
    }
    
    /**
     * A non-null reply is cast straight to IntroductionData with no type check, unlike the search
     * callbacks.
     */
    public void getSummary(int id){
    	ServerUtils.getsummary(okHttpUtil, id,new ServerUtils.HttpResponseCallback() {
			@Override
			public void onHttpResponse(Object object) {
				if(textSearchResultListener != null && object != null){
	            		textSearchResultListener.onTextSearchSummary((IntroductionData)object);
	            }
            	}

			@Override
			public void onError(int code, String message) {
				if (enableDebugTag) {
					SLog.e(TAG, "code=" + code + " message=" + message);
				}
        		if(textSearchResultListener!=null){
        			textSearchResultListener.onTextSearchError(code, message);
        		}
			}
		});
    }

    /**
     * Like the other help and guide fetches below, it takes no arguments, ignores a null reply and
     * forwards failures with the message unchanged.
     */
    public void getHelp(){
    	ServerUtils.gethelp(okHttpUtil, new ServerUtils.HttpResponseCallback() {
			@Override
			public void onHttpResponse(Object object) {
				if(textSearchResultListener != null && object != null){
					textSearchResultListener.onTextSearchHelp((HelpData)object);
	            }
            	}

			@Override
			public void onError(int code, String message) {
				if (enableDebugTag) {
					SLog.e(TAG, "code=" + code + " message=" + message);
				}
        		if(textSearchResultListener!=null){
        			textSearchResultListener.onTextSearchError(code, message);
        		}
			}
		});
    }

    /**
     * A non-null reply is cast to PlayHelpData and passed to onTextSearchPlayHelp.
     */
    public void getPlayHelp(){
    	ServerUtils.getplayhelp(okHttpUtil, new ServerUtils.HttpResponseCallback() {
			@Override
			public void onHttpResponse(Object object) {
				if(textSearchResultListener != null && object != null){
					textSearchResultListener.onTextSearchPlayHelp((PlayHelpData)object);
	            }
				}

			@Override
			public void onError(int code, String message) {
				if (enableDebugTag) {
					SLog.e(TAG, "code=" + code + " message=" + message);
				}
        		if(textSearchResultListener!=null){
        			textSearchResultListener.onTextSearchError(code, message);
        		}
			}
		});
    }

    /**
     * Returns the uid chosen in the constructor or the last value passed to setUid.
     */
    public String getUid(){
    	return this.uid;
    }

    /**
     * General help texts arrive as HelpTexts and go to onTextSearchHelpTexts.
     */
    public void getHelpTexts(){
    	ServerUtils.gethelptxt(okHttpUtil, new ServerUtils.HttpResponseCallback() {
			@Override
			public void onHttpResponse(Object object) {
				if(textSearchResultListener != null && object != null){
					textSearchResultListener.onTextSearchHelpTexts((HelpTexts)object);
	            }
				}

			@Override
			public void onError(int code, String message) {
				if (enableDebugTag) {
					SLog.e(TAG, "code=" + code + " message=" + message);
				}
        		if(textSearchResultListener!=null){
        			textSearchResultListener.onTextSearchError(code, message);
        		}
			}
		});
    }

    /**
     * The reply is cast to SearchHelp and passed to onTextSearchSearchHelpTexts.
     */
    public void getSearchHelp() {
    	ServerUtils.getsearchhelp(okHttpUtil, new ServerUtils.HttpResponseCallback() {
			@Override
			public void onHttpResponse(Object object) {
				if(textSearchResultListener != null && object != null){
					textSearchResultListener.onTextSearchSearchHelpTexts((SearchHelp)object);
	            }
				}

			@Override
			public void onError(int code, String message) {
				if (enableDebugTag) {
					SLog.e(TAG, "code=" + code + " message=" + message);
				}
        		if(textSearchResultListener!=null){
        			textSearchResultListener.onTextSearchError(code, message);
        		}
			}
		});
    }

    /**
     * It uses the same HelpTexts type as getHelpTexts but a different listener method, so the
     * listener can tell the two replies apart.
     */
    public void getPlayHelpTexts(){
    	ServerUtils.gethelpplaytxt(okHttpUtil, new ServerUtils.HttpResponseCallback() {
			@Override
			public void onHttpResponse(Object object) {
				if(textSearchResultListener != null && object != null){
					textSearchResultListener.onTextSearchPlayHelpTexts((HelpTexts)object);
	            }
            	}

			@Override
			public void onError(int code, String message) {
				if (enableDebugTag) {
					SLog.e(TAG, "code=" + code + " message=" + message);
				}
        		if(textSearchResultListener!=null){
        			textSearchResultListener.onTextSearchError(code, message);
        		}
			}
		});
    }

    /**
     * Guide texts are cast to GuideTexts. As with every fetch in this class, the request runs
     * through the shared okHttpUtil created in the constructor.
     */
    public void getGuideTexts(){
    	ServerUtils.getguidetxt(okHttpUtil, new ServerUtils.HttpResponseCallback() {
			@Override
			public void onHttpResponse(Object object) {
				if(textSearchResultListener != null && object != null){
					textSearchResultListener.onTextSearchGuideTexts((GuideTexts)object);
	            }
				}

			@Override
			public void onError(int code, String message) {
				if (enableDebugTag) {
					SLog.e(TAG, "code=" + code + " message=" + message);
				}
        		if(textSearchResultListener!=null){
        			textSearchResultListener.onTextSearchError(code, message);
        		}
			}
		});
    }
        
}
