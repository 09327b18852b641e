// Stand-in for the app's web server (ServerUtils and SmartServer, /SmartMovie/api/*), run on
// 127.0.0.1 for tests and local runs. Not part of the app.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers every /SmartMovie/api/ endpoint the app calls, from three data files in a directory
 * (default {@code stubs/data}):
 * <ul>
 * <li>{@code smartserver-texts.json}: the assistant's "name", and the answers of selectvoice,
 * gethelptxt, gethelpplaytxt, getguidetxt, getplayhelp, getsearchhelp and gethelp, served as
 * they are;</li>
 * <li>{@code smartserver-commands.json}: the command table, spoken phrases to a command;</li>
 * <li>{@code smartserver-catalogue.json}: the catalogue the searches run on.</li>
 * </ul>
 * parsewords and parsecmd read the spoken text: the assistant's name in it gives the wake item
 * (score[0] = 1, operation code "-1") and is taken out; the rest, with spaces and punctuation
 * removed, gives one more item: a phrase of the command table gives "2" with its cmd; else
 * (parsewords only) text containing catalogue words (title, channel, type, actor, director)
 * gives "1", and the answer's abnf holds those words for dosearch; anything else gives "-1".
 * A search finds the entries that have all its words.
 * <p>
 * Point the app at it with {@code -Dsmartmovie.server=http://127.0.0.1:<port>}; ServerUtils reads
 * that once, when the class is loaded.
 */
public class SmartServerStandIn extends HttpStandIn {
    /**
     * Routes each request by the path after /SmartMovie/api/, with form-encoded body fields merged
     * over the query parameters, and answers 404 for an unknown endpoint or for a null answer. The
     * three data files are read once in the constructor, and an empty one makes it throw
     * IOException. Every search, whether from dosearch, iwantmovietxt or a new abnf in
     * getmoviemetajson, is kept in a map under a call id such as "standin-1" or "standin-2", so
     * getmoviemeta and getdebug can later page or describe it; nothing removes entries from that
     * map. Paging counts page numbers from 1 and uses a size of 10 when the size is missing or
     * below 1, so 23 entries give (23 + 9) / 10 = 3 pages.
     */
    public static final String API = "/SmartMovie/api/";
    public static final File DEFAULT_DATA = new File("stubs/data");

    private static final Gson GSON = new Gson();
    private static final String PUNCTUATION = "[\\s\\p{Punct}，。！？、；：“”‘’《》…]";
    // the app's default WeightObject colour
    private static final int GUIDE_COLOR = 0x7ff4f4f4;
    private static final List<String> TEXT_ANSWERS = Arrays.asList(
            "selectvoice", "gethelptxt", "gethelpplaytxt", "getguidetxt", "getplayhelp", "getsearchhelp", "gethelp");

    static class Entry {
        int videoId;
        String name;
        String channel;
        int chnId;
        List<String> types = new ArrayList<>();
        List<String> actors = new ArrayList<>();
        String director;
        String year;
        float doubanScore;
        String introduction;

        /** The words a search can name this entry by. */
        Set<String> terms() {
            Set<String> terms = new LinkedHashSet<>();
            terms.add(name);
            terms.add(channel);
            terms.addAll(types);
            terms.addAll(actors);
            if (director != null) {
                terms.add(director);
            }
            return terms;
        }
    }

    static class Command {
        List<String> phrases = new ArrayList<>();
        JsonObject cmd;
    }

    private static class Search {
        String callId;
        String localCallId;
        String input;
        List<String> keywords;
        List<Entry> entries;
    }

    private final JsonObject texts;
    private final String assistantName;
    private final List<Entry> catalogue;
    private final List<Command> commands;
    private final Map<String, Search> searches = new HashMap<>();
    private int nextCallId = 1;
    private byte[] lastPcm;

    public SmartServerStandIn(int port) throws IOException {
        this(port, DEFAULT_DATA);
    }

    public SmartServerStandIn(int port, File dataDir) throws IOException {
        super(port, "smartserver-standin");
        texts = read(new File(dataDir, "smartserver-texts.json"), JsonObject.class);
        assistantName = texts.get("name").getAsString();
        catalogue = Arrays.asList(read(new File(dataDir, "smartserver-catalogue.json"), Entry[].class));
        commands = Arrays.asList(read(new File(dataDir, "smartserver-commands.json"), Command[].class));
    }

    @Override
    void addContexts(HttpServer server) {
        server.createContext("/", this::handle);
    }

    /** The body of the last postpcm upload, or null before the first. */
    public synchronized byte[] getLastPcm() {
        return lastPcm == null ? null : lastPcm.clone();
    }

    private void handle(HttpExchange exchange) throws IOException {
        record(exchange);
        String rawQuery = exchange.getRequestURI().getRawQuery();

        String path = exchange.getRequestURI().getPath();
        String endpoint = path.startsWith(API) ? path.substring(API.length()) : "";
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = params(rawQuery);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
            params.putAll(params(new String(body, StandardCharsets.UTF_8)));
        }

        JsonElement answer;
        if (TEXT_ANSWERS.contains(endpoint)) {
            answer = texts.get(endpoint);
        } else if (endpoint.equals("parsewords")) {
            answer = parse(params.get("txt"), true);
        } else if (endpoint.equals("parsecmd")) {
            answer = parse(params.get("txt"), false);
        } else if (endpoint.equals("dosearch")) {
            answer = movieTxtResult(searchAbnf(params.get("abnf"), params.get("localcallid")));
        } else if (endpoint.equals("iwantmovietxt")) {
            String txt = params.get("txt");
            answer = movieTxtResult(search(txt, keywordsIn(txt), params.get("localcallid")));
        } else if (endpoint.equals("getmoviemeta")) {
            answer = movieMeta(params.get("callid"), intParam(params, "pageno"), intParam(params, "pagesize"));
        } else if (endpoint.equals("getmoviemetajson")) {
            answer = movieMetaJson(params.get("abnf"), intParam(params, "pagesno"), intParam(params, "pagesize"));
        } else if (endpoint.equals("getsummary")) {
            answer = summary(intParam(params, "videoid"));
        } else if (endpoint.equals("getdebug")) {
            answer = debug(params.get("callid"));
        } else if (endpoint.equals("postpcm")) {
            synchronized (this) {
                lastPcm = body;
            }
            JsonObject ok = new JsonObject();
            ok.addProperty("rsltcode", 0);
            ok.addProperty("size", body.length);
            answer = ok;
        } else if (endpoint.equals("reporterror")) {
            JsonObject ok = new JsonObject();
            ok.addProperty("rsltcode", 0);
            answer = ok;
        } else {
            answer = null;
        }

        if (answer == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A KeyObject for the spoken text: abnf, keydata and items, as MainActivity.getKey reads them.
     */
    private JsonObject parse(String txt, boolean searchCatalogue) {
        String text = txt == null ? "" : txt.replaceAll(PUNCTUATION, "");
        JsonArray items = new JsonArray();
        if (!assistantName.isEmpty() && text.contains(assistantName)) {
            JsonObject wake = item(assistantName, "-1");
            JsonArray score = new JsonArray();
            for (int s : new int[]{1, 0, 0, 0}) {
                score.add(s);
            }
            wake.add("score", score);
            items.add(wake);
            text = text.replace(assistantName, "");
        }

        JsonObject answer = new JsonObject();
        JsonArray keydata = new JsonArray();
        if (!text.isEmpty()) {
            Command command = command(text);
            List<String> keywords = command == null && searchCatalogue ? keywordsIn(text) : new ArrayList<String>();
            if (command != null) {
                JsonObject item = item(text, "2");
                item.add("cmd", command.cmd);
                items.add(item);
            } else {
                items.add(item(text, keywords.isEmpty() ? "-1" : "1"));
            }
            for (String keyword : keywords.isEmpty() ? Arrays.asList(text) : keywords) {
                keydata.add(keyword);
            }
            answer.addProperty("abnf", abnf(text, keywords));
        }
        answer.add("keydata", keydata);
        answer.add("items", items);
        return answer;
    }

    private static JsonObject item(String word, String operationCode) {
        JsonObject item = new JsonObject();
        item.addProperty("word", word);
        item.addProperty("operationCode", operationCode);
        return item;
    }

    private Command command(String text) {
        for (Command command : commands) {
            if (command.phrases.contains(text)) {
                return command;
            }
        }
        return null;
    }

    /** The catalogue words in text, in catalogue order, each once. */
    private List<String> keywordsIn(String text) {
        Set<String> keywords = new LinkedHashSet<>();
        if (text != null) {
            for (Entry entry : catalogue) {
                for (String term : entry.terms()) {
                    if (text.contains(term)) {
                        keywords.add(term);
                    }
                }
            }
        }
        return new ArrayList<>(keywords);
    }

    /** The abnf handed to dosearch: {"input": text, "keywords": [...]}. */
    private static String abnf(String text, List<String> keywords) {
        JsonObject abnf = new JsonObject();
        abnf.addProperty("input", text);
        JsonArray array = new JsonArray();
        for (String keyword : keywords) {
            array.add(keyword);
        }
        abnf.add("keywords", array);
        return GSON.toJson(abnf);
    }

    /**
     * Runs the search an abnf describes. Without keywords in it, they are read from its input; an
     * abnf that is not a JSON object is read as the spoken text.
     */
    private Search searchAbnf(String abnf, String localCallId) {
        String input = abnf == null ? "" : abnf;
        List<String> keywords = new ArrayList<>();
        try {
            JsonElement json = JsonParser.parseString(input);
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                input = object.has("input") ? object.get("input").getAsString() : "";
                if (object.has("keywords")) {
                    for (JsonElement keyword : object.getAsJsonArray("keywords")) {
                        keywords.add(keyword.getAsString());
                    }
                }
            }
        } catch (JsonSyntaxException | IllegalStateException | UnsupportedOperationException e) {
            // not an abnf object: the text itself
        }
        return search(input, keywords.isEmpty() ? keywordsIn(input) : keywords, localCallId);
    }

    /** The entries having every keyword (none without keywords), kept under a new call id. */
    private synchronized Search search(String input, List<String> keywords, String localCallId) {
        Search search = new Search();
        search.callId = "standin-" + nextCallId++;
        search.localCallId = localCallId;
        search.input = input == null ? "" : input;
        search.keywords = keywords;
        search.entries = new ArrayList<>();
        for (Entry entry : catalogue) {
            if (!keywords.isEmpty() && entry.terms().containsAll(keywords)) {
                search.entries.add(entry);
            }
        }
        searches.put(search.callId, search);
        return search;
    }

    /** A MovieTxtResult. The guide words are the found entries' other words. */
    private JsonObject movieTxtResult(Search search) {
        int total = search.entries.size();
        String output = total > 0 ? "为您找到" + total + "部相关影片" : "没找到相关影片";
        Set<String> guides = new LinkedHashSet<>();
        for (Entry entry : search.entries) {
            guides.addAll(entry.terms());
        }
        guides.removeAll(search.keywords);

        JsonObject result = new JsonObject();
        result.addProperty("callid", search.callId);
        result.addProperty("localcallid", search.localCallId);
        result.addProperty("rsltcode", 0);
        result.addProperty("total", total);
        result.addProperty("input", search.input);
        result.addProperty("operationCode", "1");
        result.addProperty("output", output);
        result.addProperty("abnf", abnf(search.input, search.keywords));
        result.addProperty("resultstr", GSON.toJson(videos(search.entries, 0, total)));
        result.addProperty("tts", output);
        JsonArray keywords = new JsonArray();
        for (String keyword : search.keywords) {
            keywords.add(keyword);
        }
        result.add("keywords", keywords);
        JsonArray userguaid = new JsonArray();
        JsonArray weighted = new JsonArray();
        for (String guide : guides) {
            userguaid.add(guide);
            JsonObject weightObject = new JsonObject();
            weightObject.addProperty("txt", guide);
            weightObject.addProperty("weight", 1.0);
            weightObject.addProperty("color", GUIDE_COLOR);
            weightObject.addProperty("domainid", -1);
            weighted.add(weightObject);
        }
        result.add("userguaid", userguaid);
        result.addProperty("ishelp", 0);
        result.addProperty("iscontinue", 0);
        result.add("weigteduserguaid", weighted);
        return result;
    }

    /** VideoJson objects for entries[from, to). */
    private static JsonArray videos(List<Entry> entries, int from, int to) {
        JsonArray videos = new JsonArray();
        for (int i = from; i < to && i < entries.size(); i++) {
            Entry entry = entries.get(i);
            JsonObject video = new JsonObject();
            video.addProperty("videoId", entry.videoId);
            video.addProperty("name", entry.name);
            video.addProperty("chnId", entry.chnId);
            video.addProperty("sourceId", 1);
            video.addProperty("doubanScore", entry.doubanScore);
            video.addProperty("issueTime", entry.year);
            video.addProperty("summary", entry.introduction);
            video.addProperty("infoOrderIndex", i);
            videos.add(video);
        }
        return videos;
    }

    /** A MovieMetaResult: one page of a search, the lists as JSON text; rsltcode -1 for an unknown call id. */
    private JsonObject movieMeta(String callId, int pageNo, int pageSize) {
        JsonObject result = new JsonObject();
        result.addProperty("callid", callId);
        Search search;
        synchronized (this) {
            search = searches.get(callId);
        }
        if (search == null) {
            result.addProperty("rsltcode", -1);
            return result;
        }
        JsonObject page = page(search, pageNo, pageSize);
        String videos = GSON.toJson(page.get("data"));
        page.addProperty("data", videos);
        result.addProperty("rsltcode", 0);
        result.addProperty("localcallid", search.localCallId);
        result.add("totalpage", page.remove("totalpage"));
        result.addProperty("curpage", page.get("curpage").getAsInt());
        result.addProperty("videolist", videos);
        JsonArray lists = new JsonArray();
        lists.add(page);
        result.add("videolists", lists);
        return result;
    }

    /** A MovieMetaResultJson for abnf, which is a call id of an earlier search or a new search. */
    private JsonObject movieMetaJson(String abnf, int pageNo, int pageSize) {
        Search search;
        synchronized (this) {
            search = searches.get(abnf);
        }
        if (search == null) {
            search = searchAbnf(abnf, null);
        }
        JsonObject page = page(search, pageNo, pageSize);
        JsonObject result = new JsonObject();
        result.addProperty("rsltcode", 0);
        result.add("videolist", page.get("data"));
        result.add("totalpage", page.remove("totalpage"));
        result.addProperty("curpage", page.get("curpage").getAsInt());
        result.addProperty("labels", 1);
        JsonArray lists = new JsonArray();
        lists.add(page);
        result.add("videolists", lists);
        return result;
    }

    /** {data, curpage, label, total, totalpage} for page pageNo (from 1) of pageSize entries. */
    private static JsonObject page(Search search, int pageNo, int pageSize) {
        pageNo = Math.max(pageNo, 1);
        pageSize = pageSize < 1 ? 10 : pageSize;
        int total = search.entries.size();
        int from = (pageNo - 1) * pageSize;
        JsonObject page = new JsonObject();
        page.add("data", videos(search.entries, from, from + pageSize));
        page.addProperty("curpage", pageNo);
        page.addProperty("label", "全部");
        page.addProperty("total", total);
        page.addProperty("totalpage", (total + pageSize - 1) / pageSize);
        return page;
    }

    /** IntroductionData of the entry, or null (404) for an unknown id. */
    private JsonObject summary(int videoId) {
        for (Entry entry : catalogue) {
            if (entry.videoId == videoId) {
                JsonObject result = new JsonObject();
                result.addProperty("name", entry.name);
                result.addProperty("actor", String.join("、", entry.actors));
                result.addProperty("director", entry.director);
                result.addProperty("type", String.join("、", entry.types));
                result.addProperty("introduction", entry.introduction);
                return result;
            }
        }
        return null;
    }

    /** DebugResult: what the search of the call id read; rsltcode -1 for an unknown call id. */
    private JsonObject debug(String callId) {
        Search search;
        synchronized (this) {
            search = searches.get(callId);
        }
        JsonObject result = new JsonObject();
        result.addProperty("callid", callId);
        result.addProperty("rsltcode", search == null ? -1 : 0);
        if (search != null) {
            result.addProperty("localcallid", search.localCallId);
            result.addProperty("debugout", "input=" + search.input + " keywords=" + search.keywords
                    + " total=" + search.entries.size());
        }
        return result;
    }

    private static <T> T read(File file, Class<T> type) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            T value = GSON.fromJson(reader, type);
            if (value == null) {
                throw new IOException(file + " is empty");
            }
            return value;
        }
    }

    private static Map<String, String> params(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static int intParam(Map<String, String> params, String name) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Usage: SmartServerStandIn [port (7856)] [data dir (stubs/data)] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7856;
        File data = args.length > 1 ? new File(args[1]) : DEFAULT_DATA;
        SmartServerStandIn standIn = new SmartServerStandIn(port, data);
        standIn.start();
        standIn.printListening("smartmovie.server");
    }
}
