/*
 * Builds request URLs for a family of server endpoints, sends them asynchronously through OkHttp
 * and reports each outcome to a HttpResponseCallback. Every endpoint method picks a host (the
 * fixed IP when forTest is set, otherwise the configured name) and a path segment (/debug/ when
 * isDebug is set, otherwise /api/), then adds query or form parameters. Most of them hand off to
 * getData for GETs parsed by Gson into a given class, or to putData for form POSTs. downloadFile
 * chains onto getStream to write a response to disk, while postPcmFile and postFeedback build
 * their own POSTs. Shared state is the static flags plus one lazily created OkHttpUtil, and every
 * callback runs on OkHttp's dispatcher threads rather than the caller's thread.
 */
package cn.solvafen.assistant.searchlib.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.solvafen.assistant.searchlib.model.bean.ServerData.AsrSelect;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.DebugResult;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.FeedbackData;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.GuideTexts;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.HelpData;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.HelpTexts;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.IntroductionData;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.MovieMetaResult;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.MovieMetaResultJson;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.MovieTxtResult;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.PlayHelpData;
import cn.solvafen.assistant.searchlib.model.bean.ServerData.SearchHelp;
import cn.solvafen.assistant.searchlib.model.okhttp.OkHttpUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerUtils {
    static final private String TAG = "ServerUtils";
    static private OkHttpUtil okHttpUtil = null;
    /**
     * Creates the OkHttpUtil on the first call and returns that same instance on every later call;
     * getInstance simply delegates here.
     */
    public static OkHttpUtil createOkHttpUtil(){
        if(okHttpUtil == null)
            okHttpUtil = new OkHttpUtil();
        return okHttpUtil;
    }
    public static OkHttpUtil getInstance(){
        return createOkHttpUtil();
    }
    /**
     * Base host used whenever forTest is false; a JVM system property with this key overrides the
     * default name.
     */
    private static String serverHostName = System.getProperty("smartmovie.server", "http://smartmovie.example");
    /**
     * Base host used instead of serverHostName whenever forTest is true.
     */
    private static String serverHostIp = "http://203.0.113.86";
    /**
     * When true, every endpoint targets serverHostIp instead of serverHostName.
     */
    private static boolean forTest;
    /**
     * Gates all SLog output in this class; when false, nothing is logged, including response
     * bodies.
     */
    private static boolean enableDebugTag;
    /**
     * Switches each endpoint path from /SmartMovie/api/ to /SmartMovie/debug/ under the same host.
     */
    private static boolean isDebug;
    /**
     * onHttpResponse receives whatever the sending method produces: a Gson object, a raw string,
     * an InputStream, a file path or null. onError receives the HTTP status, or -1 for transport
     * or local failures.
     */
    public interface HttpResponseCallback{
        void onHttpResponse(Object object);
        void onError(int code, String message);
    }
    /**
     * Only voiceTxt is URL-encoded; uid, localCallId and callid go into the query as they are. For
     * example, a voiceTxt of "a b" is sent as txt=a+b. If the encoding step throws, no request is
     * sent and the callback is never called.
     */
    public static void iwantmovietxt(OkHttpUtil okHttpUtil,String voiceTxt, String uid,String localCallId,String callid, final HttpResponseCallback callback){
        String URL = (isDebug ? ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/iwantmovietxt") : ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/iwantmovietxt"));
        try {
            URL = String.format("%s?txt=%s&usrid=%s&localcallid=%s&lastcallid=%s", URL, URLEncoder.encode(voiceTxt, "UTF-8"), uid,localCallId,callid);
            if(enableDebugTag) SLog.i(TAG,"iwantmovietxt: "+URL);
            getData(okHttpUtil,URL, MovieTxtResult.class, callback);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks for debug data tied to one local call id and parses the reply into DebugResult.
     */
    public static void getdebug(OkHttpUtil okHttpUtil, String localCallId, final HttpResponseCallback callback) {
        String URL = isDebug ? (((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/getdebug")) : ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/getdebug");
        URL += "?callid=" + localCallId;
        if(enableDebugTag) SLog.i(TAG, "\u2461 getdebug: "+ URL);
        getData(okHttpUtil, URL, DebugResult.class, callback);
    }
    /**
     * Paging values are passed through unchecked, unlike getmoviemetajson. For example, callid 42,
     * page 2 and size 20 give "?callid=42&pageno=2&pagesize=20".
     */
    public static void getmoviemeta(OkHttpUtil okHttpUtil, String localCallId, int pageno, int pagesize, final HttpResponseCallback callback) {
        String URL = (isDebug ? ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/getmoviemeta") : ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/getmoviemeta"));
        URL +=("?callid=" + localCallId + "&pageno=" +pageno + "&pagesize=" + pagesize);
        if(enableDebugTag) SLog.i(TAG, "\u2462 getmoviemeta: "+ URL);
        getData(okHttpUtil, URL, MovieMetaResult.class, callback);
    }

    /**
     * Takes no parameters and parses into HelpTexts, the same result type that gethelptxt uses for
     * its own endpoint.
     */
    public static void gethelpplaytxt(OkHttpUtil okHttpUtil,final HttpResponseCallback callback){
        String URL = isDebug ? ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/gethelpplaytxt") : ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/gethelpplaytxt");
        if(enableDebugTag) SLog.i(TAG, "\u2462 gethelpplaytxt: " + URL);
        getData(okHttpUtil, URL, HelpTexts.class, callback) ;
    }

    /**
     * Fetches search help with no query parameters. Its log line reuses the gethelpplaytxt label,
     * so log lines alone cannot tell the two endpoints apart.
     */
    public static void getsearchhelp(OkHttpUtil okHttpUtil,final HttpResponseCallback callback){
        String URL = isDebug ? ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/getsearchhelp") : ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/getsearchhelp");
        if(enableDebugTag) SLog.i(TAG, "\u2462 gethelpplaytxt: " + URL);
        getData(okHttpUtil, URL, SearchHelp.class, callback);
    }
    /**
     * Fetches playback help into PlayHelpData with no query parameters.
     */
    public static void getplayhelp(OkHttpUtil okHttpUtil,final HttpResponseCallback callback){
        String URL = isDebug ? ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/getplayhelp") : ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/getplayhelp");
        if(enableDebugTag) SLog.i(TAG, "\u2462 getplayhelp: " + URL);
        getData(okHttpUtil, URL, PlayHelpData.class, callback) ;
    }
    /**
     * Fetches help texts into HelpTexts with no query parameters.
     */
    public static void gethelptxt(OkHttpUtil okHttpUtil,final HttpResponseCallback callback){
        String URL = isDebug ? ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/gethelptxt") : ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/gethelptxt");
        if(enableDebugTag) SLog.i(TAG, "\u2462 gethelptxt: " + URL);
        getData(okHttpUtil, URL, HelpTexts.class, callback) ;
    }
    /**
     * Fetches guide texts into GuideTexts with no query parameters.
     */
    public static void getguidetxt(OkHttpUtil okHttpUtil, final HttpResponseCallback callback){
        String URL = isDebug ? ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/getguidetxt") : ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/getguidetxt");
        if(enableDebugTag) SLog.i(TAG, "\u2462 getguidetxt: " + URL);
        getData(okHttpUtil, URL, GuideTexts.class, callback);
    }
    /**
     * The integer video id is the only query parameter, and the reply is parsed into
     * IntroductionData.
     */
    public static void getsummary(OkHttpUtil okHttpUtil, int videoid,final HttpResponseCallback callback){
        String URL = isDebug ? ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/getsummary") : ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/getsummary");
        URL += ("?videoid="+ videoid);
        if(enableDebugTag)SLog.i(TAG,"getsummary: "+URL);
        getData(okHttpUtil, URL, IntroductionData.class, callback);
    }
    public static void gethelp(OkHttpUtil okHttpUtil, final  HttpResponseCallback callback){
        String URL = isDebug ? ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/gethelp") : ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/gethelp");
        if(enableDebugTag) SLog.i(TAG, "gethelp: "+ URL);
        getData(okHttpUtil, URL, HelpData.class, callback);
    }
    /**
     * The callback comes before the query values here. Each null value becomes an empty string so
     * all three keys are always present, but none of the values is URL-encoded.
     */
    public static void selectvoice(OkHttpUtil okHttpUtil, final HttpResponseCallback callback,String uid, String deviceid, String pdt){
        String URL = isDebug ? ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/selectvoice") : ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/selectvoice");
        //uid=xxxxxx&deviceid=xxxxxx&pdt=xxxxxx
        URL += ("?uid="+(uid == null ? "" : uid)+"&deviceid="+(deviceid == null ? "" : deviceid)+"&pdt="+(pdt == null ? "" : pdt));
        if(enableDebugTag)SLog.i(TAG, "selectvoice: "+ URL);
        getData(okHttpUtil,URL, AsrSelect.class, callback);
    }
    /**
     * The caller chooses the Gson target class. If encoding abnf fails, the unencoded text is sent
     * instead, and uuid travels under the key "voice".
     */
    public static void parsecmd(OkHttpUtil okHttpUtil, String abnf, String localcallid, String usrid,String uuid, final Class cls,final  HttpResponseCallback callback){
        String URL = isDebug ? ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/parsecmd") : ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/parsecmd");
        try { abnf = URLEncoder.encode(abnf,"UTF-8");
        } catch (UnsupportedEncodingException e) { e.printStackTrace();}
        URL += ("?txt="+abnf+"&localcallid="+localcallid+"&usrid="+usrid+"&voice=" + uuid);
        if(enableDebugTag) SLog.i(TAG,"parseWords: "+URL);
        getData(okHttpUtil, URL, cls, callback);
    }
    /**
     * Same pattern as parsecmd, with calltype and version added to the query. Only abnf is
     * encoded, and the caller-supplied class decides how getData parses the reply.
     */
    public static void parseWords(OkHttpUtil okHttpUtil, String abnf, String localcallid, String usrid,int calltype,String uuid, int version, final Class cls, final HttpResponseCallback callback) {
        String URL = (isDebug ? ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/parsewords") : ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/parsewords"));
        try { abnf = URLEncoder.encode(abnf,"UTF-8");
        } catch (UnsupportedEncodingException e) { e.printStackTrace();}
        URL += ("?txt="+abnf+"&calltype="+calltype+"&localcallid="+localcallid+"&usrid="+usrid+"&voice="+uuid + "&version=" + version);
        if(enableDebugTag) SLog.i(TAG,"parseWords: "+URL);
        getData(okHttpUtil, URL, cls, callback);
    }


    /**
     * Sends a POST form instead of a query string, so FormEncodingBuilder encodes the values.
     * Paging is clamped to pagesno at least 1 and pagesize at least 10: (0, 5) becomes (1, 10),
     * while (3, 25) is left unchanged.
     */
    public static void getmoviemetajson(OkHttpUtil okHttpUtil, @NonNull String abnf, int pagesno, int pagesize,final HttpResponseCallback callback) {
        if(pagesno<1) pagesno=1;
        if(pagesize<10) pagesize=10;
        RequestBody formBody = new FormEncodingBuilder()
                .add("abnf", (abnf == null ? "" : abnf))
                .add("pagesno", String.valueOf(pagesno))
                .add("pagesize", String.valueOf(pagesize))
                .build();
        // The api URL is built first, and the next line swaps in the debug path only when isDebug
        // is set.
        String serverURL = ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/getmoviemetajson");
        serverURL = (isDebug ? ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/getmoviemetajson") : serverURL);
        putData(okHttpUtil, serverURL, MovieMetaResultJson.class, formBody, callback);
    }

    /**
     * Each null field becomes an empty string so the form always carries all four keys. Passing a
     * null class makes putData deliver the raw response text instead of a parsed object.
     */
    public static void dosearch(OkHttpUtil okHttpUtil,String abnf, String lastReply, String usrid, String localCallId, final HttpResponseCallback callback) {
        RequestBody formBody = new FormEncodingBuilder()
                .add("abnf",(abnf == null ? "" : abnf))
                .add("lastreply",(lastReply == null ? "" : lastReply))
                .add("usrid",(usrid == null ? "" : usrid))
                .add("localcallid", (localCallId == null ? "" : localCallId))
                .build();
        String serverURL = ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/dosearch");
        serverURL = (isDebug ? ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/dosearch") : serverURL);
        putData(okHttpUtil, serverURL, null, formBody, callback);
    }

    /**
     * POST counterpart of getData with a nullable class. A transport failure gives onError(-1). A
     * successful body that is a JSON object gives onHttpResponse with the parsed object, or with
     * the raw string when cls is null. Any other outcome calls onHttpResponse(null) first and then
     * onError with the HTTP code, so callers see the null before the error.
     */
    public static void putData(@NonNull OkHttpUtil okHttpUtil, @NonNull String URL,@Nullable final Class cls, @NonNull RequestBody formBody,final HttpResponseCallback callback){
        Request request = new Request
                .Builder()
                .post(formBody)
                .url(URL)
                .build();
        // enqueue returns at once; both branches of the anonymous Callback run later on an OkHttp
        // worker thread.
        Call call = okHttpUtil.getOkHttpClient().newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if(callback != null) {
                    callback.onError(-1,"Get \""+(cls == null ? " " :cls.getSimpleName())+"\" failed: "+ (e == null ? "" : e.toString())+"\t"+request.toString());
                }
                if(enableDebugTag) SLog.e(TAG,"Get \""+(cls == null ? " " : cls.getSimpleName() )+  "\" failed: " + e);
            }
            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and releases it, so the body
                    // cannot be read again afterwards.
                    String content = response.body().string();
                    // Defaults the result to the raw text, which is what the callback receives
                    // when cls is null.
                    Object obj = content;
                    if(enableDebugTag) SLog.i(TAG, "Get \"" + (cls == null ? " " :cls.getSimpleName()) + "\" onResponse: "+content);
                    try {
                        // Only used to check that the body is a JSON object
                        JSONObject jsonObject = new JSONObject(content);
                        if(cls != null)
                            obj = (new Gson()).fromJson(content,cls);
                        callback.onHttpResponse(obj);
                    } catch (JSONException | JsonParseException e) {
                        e.printStackTrace();
                        callback.onHttpResponse(null);
                        callback.onError(response.code(),"Get \""+(cls == null ? " " :cls.getSimpleName())+"\" failed: "+e.toString());
                    }
                } else {
                    callback.onHttpResponse(null);
                    callback.onError(response.code(),response.message());
                    // The error body is read for logging only when logging is enabled; the next
                    // line releases the body either way.
                    if(enableDebugTag) SLog.e(TAG,"Get \""+(cls == null ? " " :cls.getSimpleName() ) + "\" onResponse: "+response.code()+":"+response.message()+" :"+response.body().string());
                    response.body().close();
                }
            }
        });
    }
    /**
     * GET counterpart of putData. The body must be a JSON object and is always converted by Gson
     * into cls, so cls is used on every path, including the log and error messages.
     */
    public static void getData(OkHttpUtil okHttpUtil, String URL, final Class cls, final HttpResponseCallback callback) {
        Request request = new Request
                .Builder()
                .get()
                .url(URL)
                .build();
        Call call = okHttpUtil.getOkHttpClient().newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if(callback != null) {
                    callback.onError(-1,"Get \""+cls.getSimpleName()+"\" failed: "+ (e == null ? "" : e.toString())+"\t"+request.toString());
                }
                if(enableDebugTag) SLog.e(TAG,"Get \""+cls.getSimpleName()+"\" failed: " + e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    if(enableDebugTag) SLog.i(TAG, "Get \"" + cls.getSimpleName() + "\" onResponse: "+content);
                    try {
                        // Only used to check that the body is a JSON object
                        JSONObject jsonObject = new JSONObject(content);
                        // The Gson result is delivered as-is, so missing fields keep their default
                        // values rather than causing an error.
                        callback.onHttpResponse((new Gson()).fromJson(content,cls));
                    } catch (JSONException | JsonParseException e) {
                        e.printStackTrace();
                        callback.onHttpResponse(null);
                        callback.onError(response.code(),"Get \""+cls.getSimpleName()+"\" failed: "+e.toString());
                    }
                } else {
                    callback.onHttpResponse(null);
                    callback.onError(response.code(),response.message());
                    if(enableDebugTag) SLog.e(TAG,"Get \""+cls.getSimpleName()+ "\" onResponse: "+response.code()+":"+response.message()+" :"+response.body().string());
                    response.body().close();
                }
            }
        });
    }
    /**
     * Hands the open response byte stream to the callback without reading it. The receiver must
     * consume and close it inside onHttpResponse, as downloadFile does, because that runs within
     * OkHttp's onResponse.
     */
    public static void getStream(OkHttpUtil okHttpUtil, String url,final HttpResponseCallback callback) {
        Request request = new Request
                .Builder()
                .get()
                .url(url)
                .build();
        Call call = okHttpUtil.getOkHttpClient().newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if(callback != null) {
                    callback.onError(-1,"Get \"Stream\" failed: "+ (e == null ? "" : e.toString())+"\t"+request.toString());
                }
                if(enableDebugTag) SLog.e(TAG,"Get \"Stream\" failed: " + e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Only a 2xx status yields a stream; other statuses give null followed by onError
                // with the status code.
                if (response.isSuccessful()) {
                    callback.onHttpResponse(response.body().byteStream());
                } else {
                    callback.onHttpResponse(null);
                    callback.onError(response.code(), response.message());
                    if(enableDebugTag) SLog.e(TAG,"Get \"Stream\" onResponse: "+response.code()+":"+response.message()+" :"+response.body().string());
                    response.body().close();
                }
            }
        });
    }
    /**
     * Skips the network when the file already exists and overwrite is false, and reports filePath
     * immediately in that case. The if/else has no braces, so the if guards the whole getStream
     * call and the else pairs with it.
     */
    public static void downloadFile(OkHttpUtil okHttpUtil, final String url, final String filePath, boolean overwrite, final HttpResponseCallback callback){
        final File file = new File(filePath);
        if(!file.exists() || (file.exists() && overwrite))
        getStream(okHttpUtil, url, new HttpResponseCallback() {
            @Override
            public void onHttpResponse(Object object) {
                if(enableDebugTag) SLog.d(TAG,"downloadFile: 开始下载文件: "+url);
                InputStream is = (InputStream)object;
                // A null stream means getStream hit an HTTP error; the matching onError arrives
                // separately and is forwarded below, so nothing is written here.
                if(is == null) return;
                FileOutputStream out = null;
                try {
                    // Opening the stream truncates any existing file, which is how the overwrite
                    // case replaces the old content.
                    out = new FileOutputStream(filePath);
                    int nbRead;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at end of stream, which ends the loop. For example, 2500
                    // bytes arrive as 1024, 1024 and 452.
                    while ((nbRead = is.read(buffer)) > 0)
                    {
                        out.write(buffer, 0, nbRead);
                    }
                    out.close();
                    // On success the callback receives the local path, not the data.
                    if(callback != null) callback.onHttpResponse(filePath);
                } catch (FileNotFoundException e) { e.printStackTrace();
                    if(callback != null) callback.onError(-1,e.toString());
                } catch (IOException e) { e.printStackTrace();
                    if(callback != null) callback.onError(-1,e.toString());
                } finally {
                    // Closing the input stream here also releases the underlying response body on
                    // the error paths.
                    try { if(out != null) out.close(); is.close();
                    } catch (IOException e) { e.printStackTrace();}
                }
            }
            @Override
            public void onError(int code, String message) {
                // Passes transport and HTTP errors from getStream through unchanged, with the code
                // and message kept.
                if(callback != null) callback.onError(code,message);
            }
        });
        else if(callback != null) callback.onHttpResponse(filePath);
    }
    /**
     * Uploads a local audio file as the raw POST body with its metadata in the query string. A
     * missing file is reported synchronously as onError(-1) and no request is made.
     */
    public static void postPcmFile(OkHttpUtil okHttpUtil, String localCallId, String sid, String word, final String filePath, final HttpResponseCallback callback) {
        final File file = new File(filePath);
        if(file.exists()){
            String url = isDebug ? ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/postpcm") : ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/postpcm");
            // RequestBody.create with a File reads the file when the request is sent, not at this
            // point. The media type declares PCM audio at a rate of 16000.
            RequestBody requestBody = RequestBody.create(MediaType.parse("audio/pcm;rate=16000"),file);
            // Only word is encoded; localCallId and sid are appended raw. If encoding fails, the
            // unencoded word is sent.
            try { word = URLEncoder.encode(word,"UTF-8");
            } catch (UnsupportedEncodingException e) { e.printStackTrace();}
            if(enableDebugTag) SLog.d(TAG,"\u2191\u2191\u2191\u2191postPcmFile: "+url+"?localcallid="+localCallId+"&sid="+sid+"&word="+word);
            Request request = new Request.Builder()
                    .url(url+"?localcallid="+localCallId+"&sid="+sid+"&word="+word)
                    .post(requestBody)
                    .build();
            Call call = okHttpUtil.getOkHttpClient().newCall(request);
            call.enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    if(enableDebugTag) SLog.d(TAG,"Error: "+e.toString());
                    if(callback != null) callback.onError(-1,e.toString());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String backUrl = response.body().string();
                        if(enableDebugTag)SLog.d(TAG,"Pcm file upload response: "+backUrl);
                        // The reply text is appended directly to the local path. For example,
                        // "/sdcard/a.pcm" and "ok" give "/sdcard/a.pcmok".
                        if(callback != null) callback.onHttpResponse(filePath + backUrl);
                    } else {
                        if(enableDebugTag) SLog.d(TAG,"Failed: "+response.code() +" " + response.message());
                        if(callback != null) callback.onError(response.code(),"post pcm file:"+response.message());
                        response.body().close();
                    }
                }
            });
        }else{
            if(callback != null) callback.onError(-1,"file not found:"+filePath);
            if(enableDebugTag) SLog.e(TAG,"file not found:"+filePath);
        }
    }
    /**
     * Serializes the FeedbackData object with Gson into a JSON POST body. On success the raw reply
     * text is delivered unparsed.
     */
    public static void postFeedback(OkHttpUtil okHttpUtil,FeedbackData feedback, final HttpResponseCallback callback) {
        // Despite the name, backUrl here is just the api endpoint URL, which isDebug may replace
        // on the next line.
        String backUrl = ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/api/reporterror");
        String url = (isDebug ? ((forTest ? serverHostIp : serverHostName) + "/SmartMovie/debug/reporterror") : backUrl);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = (new Gson()).toJson(feedback);
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = okHttpUtil.getOkHttpClient().newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if(enableDebugTag) SLog.d(TAG,"Error: "+e.toString());
                if(callback != null) callback.onError(-1,e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String backUrl = response.body().string();
                    if(enableDebugTag) SLog.d(TAG, "feedback response: " + backUrl);
                    if(callback != null) callback.onHttpResponse(backUrl);
                } else {
                    if(enableDebugTag) SLog.d(TAG, "Failed: " + response.code() + " " + response.message());
                    if(callback != null) callback.onError(response.code(),"feedback response: " + response.message());
                    response.body().close();
                }
            }
        });
    }
}
