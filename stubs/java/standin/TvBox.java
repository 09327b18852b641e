// Stand-in for the TV box the app remote-controls: the box's side of the WebSocket protocol on
// port 19086 (cn.evvevo.lib.remote.client) and the UDP announce DeviceListActivity listens for,
// run on a loopback address (127.0.0.1 unless given) for tests and local runs. Not part of the app.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A TV box with a volume, a shown activity and a few installed apps.
 * <ul>
 * <li>Each new connection gets the box's device (type 24), as the LAN search expects.</li>
 * <li>Every message with an id, except heartbeats, is acknowledged with {"id":id,"type":2}.</li>
 * <li>The client device (29) makes that connection the box's client: the box answers 30 with its
 * device and the connect time, then its status (81). A client connected before gets
 * {"id":-300,"type":3} and is closed ("connected by other").</li>
 * <li>Keys (12): volume_up/volume_down move the volume, assistant_start/assistant_exit switch the
 * shown activity; a change is pushed as a new status (81). The arrow keys move the focus on the
 * box's poster wall, whose metas info (90) follows.</li>
 * <li>App list (21) is answered with 20 under the request's id; open (22) with installed (18) and
 * uninstall (23) with uninstalled (19) for an installed package; download start/stop/delete
 * (15/16/17) with a download status (14); play (13) with video status (25); seek (27) with
 * seek done (28).</li>
 * <li>Commands (85): volume moves the volume by its percent (add/lower), play shows the video (2)
 * and quit goes from the video back to the assistant; a change is pushed as a new status (81).</li>
 * <li>Every 3 s: the server heartbeat {"id":-200,"type":1} to all connections (the client drops the
 * box after 15 s without one) and a UDP datagram {"version":model,"name":name} from the box's
 * host to 127.0.0.1:30000.</li>
 * <li>{@link #setHung(boolean)} freezes the box: no heartbeats and no answers until resumed.</li>
 * </ul>
 * Every text received is printed and kept, see {@link #getReceived()}.
 */
public class TvBox {
	public static final int DEFAULT_PORT = 19086;
	public static final int UDP_PORT = 30000;
	public static final String DEFAULT_HOST = "127.0.0.1";
	public static final String NAME = "Stand-in Box";
	public static final String MODEL = "standin-1";

	private static final String[] APPS = {
			"org.standin.player", "org.standin.music", "org.standin.weather" };
	private static final long TICK_MS = 3000;
	private static final int DEVICE_TYPE_BOX = 1;
	private static final int ACTIVITY_SHOW_ASSISTANT = 1;
	private static final int ACTIVITY_SHOW_VIDEO = 2;
	private static final int ACTIVITY_SHOW_MAIN_ACTIVITY = 3;
	private static final int VOLUME_STEP = 5;
	private static final String SERVER_HEART = "{\"id\":-200,\"type\":1}";
	private static final String SERVER_CLOSE = "{\"id\":-300,\"type\":3}";
	private static final String METAS = "[{\"videoId\":1,\"name\":\"Stand-in Film\"},"
			+ "{\"videoId\":2,\"name\":\"Stand-in Series\"}]";

	private final String host;
	private final int port;
	private final String name;
	private final List<String> received = new CopyOnWriteArrayList<String>();
	private final AtomicInteger nextId = new AtomicInteger();

	// Box state, guarded by lock.
	private final Object lock = new Object();
	private int volume = 50; // percent; BoxStatus carries it as a fraction
	private int activityShow = ACTIVITY_SHOW_ASSISTANT;
	private final Set<String> installed = new LinkedHashSet<String>(Arrays.asList(APPS));
	private JsonObject video; // the video last played, null before the first
	private WebSocket client; // the connection that last sent its client device
	private boolean clientInitialised; // the client has sent its user guide (86)

	private Server server;
	private ScheduledExecutorService ticker;
	private DatagramSocket udp;
	private volatile boolean hung;

	public TvBox() {
		this(DEFAULT_PORT);
	}

	public TvBox(int port) {
		this(DEFAULT_HOST, port, NAME);
	}

	/** A box on host:port that announces itself from host and gives its name as name. */
	public TvBox(String host, int port, String name) {
		this.host = host;
		this.port = port;
		this.name = name;
	}

	/** Runs the box until the process is killed. Optional arguments: the host, the port, the name. */
	public static void main(String[] args) throws Exception {
		final TvBox box = new TvBox(args.length > 0 ? args[0] : DEFAULT_HOST,
				args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT, args.length > 2 ? args[2] : NAME);
		box.start();
		Runtime.getRuntime().addShutdownHook(new Thread(box::stop));
		Thread.currentThread().join();
	}

	/** Listens on host:port and starts the heartbeat and UDP announce; returns once bound. */
	public synchronized void start() throws IOException, InterruptedException {
		if (server != null) {
			return;
		}
		Server s = new Server(new InetSocketAddress(host, port));
		s.setReuseAddr(true);
		s.start();
		if (!s.started.await(10, TimeUnit.SECONDS) || s.failure != null) {
			s.stop(0);
			throw new IOException("cannot listen on " + host + ":" + port, s.failure);
		}
		server = s;
		udp = new DatagramSocket(new InetSocketAddress(host, 0));
		ticker = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "TvBox-tick");
			t.setDaemon(true);
			return t;
		});
		ticker.scheduleAtFixedRate(this::tick, 0, TICK_MS, TimeUnit.MILLISECONDS);
		System.out.println("TvBox '" + name + "' listening on ws://" + host + ":" + port);
	}

	/**
	 * Closes every connection (close code 1001), and every socket still in its handshake, as a box
	 * that goes away does, and stops the heartbeat and UDP announce.
	 */
	public void stop() {
		Server s;
		synchronized (this) {
			s = server;
			if (s == null) {
				return;
			}
			server = null;
			ticker.shutdownNow();
			udp.close();
		}
		try {
			s.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ClosedSelectorException e) {
			// Java-WebSocket's stop can race its own selector thread; the server is down
		}
		// Java-WebSocket's stop closes only the connections past their handshake.
		for (SocketChannel channel : s.accepted) {
			try {
				channel.close();
			} catch (IOException ignored) {
			}
		}
		System.out.println("TvBox stopped");
	}

	/** A hung box sends no heartbeats and answers nothing, as a box that froze; false resumes. */
	public void setHung(boolean hung) {
		this.hung = hung;
	}

	public int getPort() {
		return port;
	}

	/** Every text frame received so far, in arrival order, heartbeats included. */
	public List<String> getReceived() {
		return new ArrayList<String>(received);
	}

	/** Volume in percent, 0..100. */
	public int getVolume() {
		synchronized (lock) {
			return volume;
		}
	}

	/** The BoxStatus activityShow code: 1 assistant, 3 main activity. */
	public int getActivityShow() {
		synchronized (lock) {
			return activityShow;
		}
	}

	public List<String> getInstalledPackages() {
		synchronized (lock) {
			return new ArrayList<String>(installed);
		}
	}

	private void tick() {
		try {
			Server s = server;
			if (s != null && !hung) {
				s.broadcast(SERVER_HEART);
			}
			JsonObject announce = new JsonObject();
			announce.addProperty("version", MODEL);
			announce.addProperty("name", name);
			byte[] data = announce.toString().getBytes(StandardCharsets.UTF_8);
			udp.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"),
					UDP_PORT));
		} catch (Exception e) {
			// keep ticking; the socket is closed when the box stops
		}
	}

	private void opened(WebSocket conn) {
		conn.send(message(nextId.incrementAndGet(), 24, "serverDevice", serverDevice(0)));
	}

	private void closed(WebSocket conn) {
		synchronized (lock) {
			if (client == conn) {
				client = null;
			}
		}
	}

	private void handle(WebSocket conn, String text) {
		received.add(text);
		System.out.println("TvBox <- " + text);
		JsonObject msg;
		int type;
		Integer id;
		try {
			msg = JsonParser.parseString(text).getAsJsonObject();
			// The client writes the type of a key as a string ("12"); getAsInt reads both.
			type = msg.get("type").getAsInt();
			id = msg.has("id") ? Integer.valueOf(msg.get("id").getAsInt()) : null;
		} catch (RuntimeException e) {
			System.out.println("TvBox: not a message: " + e);
			return;
		}
		if (hung) {
			return;
		}
		// Client heartbeats (0) and acks (2) need no answer: the client only watches the box's heartbeat.
		if (type == 0 || type == 2) {
			return;
		}
		if (id != null) {
			conn.send(message(id, 2, null, null));
		} else {
			id = 0;
		}
		synchronized (lock) {
			switch (type) {
			case 29:
				clientDevice(conn, id);
				break;
			case 12:
				key(conn, string(msg, "ctrlValue"));
				break;
			case 85:
				JsonElement cmd = JsonParser.parseString(string(msg.getAsJsonObject("commandInfo"), "jsonCommand"));
				if (cmd.isJsonObject()) {
					command(conn, cmd.getAsJsonObject());
				}
				break;
			case 21:
				JsonArray list = new JsonArray();
				for (String p : installed) {
					list.add(appInfo(p));
				}
				conn.send(message(id, 20, "appInfoList", list));
				break;
			case 22:
				String open = string(msg, "packageName");
				if (installed.contains(open)) {
					conn.send(message(id, 18, "appInfo", appInfo(open)));
				}
				break;
			case 23:
				String uninstall = string(msg, "packageName");
				if (installed.remove(uninstall)) {
					conn.send(message(id, 19, "appInfo", appInfo(uninstall)));
				}
				break;
			case 15:
				if (msg.get("appInfo") instanceof JsonObject) {
					conn.send(message(id, 14, "appInfo", msg.get("appInfo")));
				}
				break;
			case 16:
			case 17:
				JsonObject download = new JsonObject();
				download.addProperty("downloadUrl", string(msg, "downloadUrl"));
				conn.send(message(id, 14, "appInfo", download));
				break;
			case 13:
				if (msg.get("fmVideoInfo") instanceof JsonObject) {
					video = msg.getAsJsonObject("fmVideoInfo").deepCopy();
					conn.send(message(id, 25, "fmVideoInfo", video));
				}
				break;
			case 27:
				if (msg.get("fmVideoInfo") instanceof JsonObject) {
					seek(conn, id, msg.getAsJsonObject("fmVideoInfo"));
				}
				break;
			case 86:
				if (conn == client) {
					clientInitialised = true;
				}
				break;
			default:
				// the other client messages (speak, assistant status, chat, tts, ...) need only the ack
			}
		}
	}

	private void clientDevice(WebSocket conn, int id) {
		if (client != null && client != conn && client.isOpen()) {
			client.send(SERVER_CLOSE);
			client.close(CloseFrame.NORMAL, "connected by other");
		}
		client = conn;
		clientInitialised = false;
		conn.send(message(id, 30, "serverDevice", serverDevice(System.currentTimeMillis())));
		conn.send(boxStatus());
	}

	private void key(WebSocket conn, String key) {
		int oldVolume = volume;
		int oldActivity = activityShow;
		if ("volume_up".equals(key)) {
			volume = Math.min(100, volume + VOLUME_STEP);
		} else if ("volume_down".equals(key)) {
			volume = Math.max(0, volume - VOLUME_STEP);
		} else if ("assistant_start".equals(key)) {
			activityShow = ACTIVITY_SHOW_ASSISTANT;
		} else if ("assistant_exit".equals(key)) {
			activityShow = ACTIVITY_SHOW_MAIN_ACTIVITY;
		}
		// Other keys (ok, home, back, menu, ...) change nothing the box reports.
		if (volume != oldVolume || activityShow != oldActivity) {
			conn.send(boxStatus());
		}
		if (Arrays.asList("up", "down", "left", "right").contains(key)) {
			JsonObject metas = new JsonObject();
			metas.addProperty("jsonMetas", METAS);
			conn.send(message(nextId.incrementAndGet(), 90, "metasInfo", metas));
		}
	}

	/** Moves the video to the requested position and reports the seek as done (28). */
	private void seek(WebSocket conn, int id, JsonObject request) {
		String videoId = string(request, "videoId");
		if (video == null || videoId == null || !videoId.equals(string(video, "videoId"))) {
			video = request.deepCopy();
		}
		if (request.has("played")) {
			video.add("played", request.get("played"));
		}
		conn.send(message(id, 28, "fmVideoInfo", video));
	}

	private void command(WebSocket conn, JsonObject cmd) {
		int oldVolume = volume;
		int oldActivity = activityShow;
		String action = string(cmd, "action");
		JsonObject args = cmd.get("args") instanceof JsonObject ? cmd.getAsJsonObject("args") : new JsonObject();
		if ("volume".equals(action) && args.has("percent")) {
			int step = "lower".equals(string(args, "status")) ? -args.get("percent").getAsInt() : args.get("percent").getAsInt();
			volume = Math.max(0, Math.min(100, volume + step));
		} else if ("play".equals(action)) {
			activityShow = ACTIVITY_SHOW_VIDEO;
		} else if ("quit".equals(action) && activityShow == ACTIVITY_SHOW_VIDEO) {
			activityShow = ACTIVITY_SHOW_ASSISTANT;
		}
		if (volume != oldVolume || activityShow != oldActivity) {
			conn.send(boxStatus());
		}
	}

	private String boxStatus() {
		JsonObject status = new JsonObject();
		status.addProperty("activityShow", activityShow);
		status.addProperty("connectionInitialOk", clientInitialised);
		status.addProperty("currentVolume", volume / 100f);
		return message(nextId.incrementAndGet(), 81, "boxStatus", status);
	}

	private JsonObject serverDevice(long timestamp) {
		JsonObject device = new JsonObject();
		device.addProperty("model", MODEL);
		device.addProperty("name", name);
		device.addProperty("type", DEVICE_TYPE_BOX);
		device.addProperty("timestamp", timestamp);
		return device;
	}

	private static JsonObject appInfo(String packageName) {
		JsonObject app = new JsonObject();
		app.addProperty("packageName", packageName);
		return app;
	}

	private static String message(int id, int type, String key, JsonElement payload) {
		JsonObject msg = new JsonObject();
		msg.addProperty("id", id);
		msg.addProperty("type", type);
		if (key != null) {
			msg.add(key, payload);
		}
		return msg.toString();
	}

	private static String string(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
	}

	private class Server extends WebSocketServer {
		final CountDownLatch started = new CountDownLatch(1);
		volatile Exception failure;
		final Set<SocketChannel> accepted = ConcurrentHashMap.newKeySet();

		Server(InetSocketAddress address) {
			super(address);
			setWebSocketFactory(new DefaultWebSocketServerFactory() {
				@Override
				public SocketChannel wrapChannel(SocketChannel channel, SelectionKey key) {
					accepted.removeIf(c -> !c.isOpen());
					accepted.add(channel);
					return channel;
				}
			});
		}

		@Override
		public void onStart() {
			started.countDown();
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
			opened(conn);
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
			handle(conn, message);
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			closed(conn);
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			if (conn == null) {
				// the server itself failed, e.g. the port is taken
				failure = ex;
				started.countDown();
			} else {
				System.out.println("TvBox: " + ex);
			}
		}
	}
}
