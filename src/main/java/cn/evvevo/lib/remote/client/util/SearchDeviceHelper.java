/*
 * Scans the local Wi-Fi /24 subnet for devices by opening a WebSocket to each host .1 to .254 on
 * Commons.PORT. A host that answers with a server-device message is reported through the listener;
 * results reach the listener through a main-looper Handler. Each host adds one to a finished
 * count, through the Handler or, on a connect exception, directly; when the count reaches 254 the
 * pool is shut down and start() scans again, so scanning repeats until stop() or lost Wi-Fi. The
 * currently connected device and this phone's own address are counted without being probed.
 */
package cn.evvevo.lib.remote.client.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.evvevo.lib.remote.client.MessageManager;
import cn.evvevo.lib.remote.client.callback.OnSearchListener;
import cn.evvevo.lib.remote.client.msg.DeviceInfo;
import cn.evvevo.lib.remote.client.msg.MsgServerDevice;
import cn.evvevo.lib.remote.client.msg.ServerDevice;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketOptions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 搜索设备helper
 */
public class SearchDeviceHelper {
	/**
	 * What codes for the main-thread handler below.
	 */
	private static final int MSG_SEARCH_DEVICE_TRUE = 0;
	private static final int MSG_SEARCH_DEVICE_FALSE = 1;
	private static final int MSG_SEARCH_NOT_WIFI = 2;
	private static final int MSG_SEARCH_UNREARCH = 3;
	private static final int MSG_SEARCH_END = 4;

	/**
	 * Both the highest host suffix probed and the finished count that ends one scan round.
	 */
	private static final int IP_TOTAL = 254;
	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();

	private Context mContext;
	private OnSearchListener listener;
	private ExecutorService fixedThreadPoll;
	private final Object lock = new Object();
	private boolean searching;
	private int searchSum;

	public SearchDeviceHelper(Context context, OnSearchListener listener) {
		mContext = context;
		this.listener = listener;
	}

	/**
	 * 开始搜索设备
	 */
	public void start() {
		if (searching)
			return;
		searching = true;
		searchSum = 0;

		// Pool size follows available memory divided by 1024 twice, at 64 per thread and at most
		// 24 threads: 1000 gives 15, 40 gives 0 and so 1 thread.
		long availSize = MemoryTools.getAvailMemory(mContext) / 1024 / 1024;
		int maxPoll = (int) Math.min(availSize / 64, 24);

		int maxPoolSize = 1;
		if (maxPoll == 0) {
			maxPoolSize = 1;
		} else {
			maxPoolSize = maxPoll;
		}
		// core size is the smaller of CPU count and the memory-based maximum
		int corePoolSize = maxPoolSize > CPU_COUNT ? CPU_COUNT : maxPoolSize;
		// With an unbounded queue, ThreadPoolExecutor adds threads only up to the core size
		// `corePoolSize`.
		fixedThreadPoll = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
				100L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>());
		// Null when Wi-Fi is off or has no address; no host is probed then.
		WsLink wsLink = WsLink.createWsLink(mContext);
		if (wsLink == null) {
			fixedThreadPoll.shutdown();
			handler.sendEmptyMessage(MSG_SEARCH_NOT_WIFI);
			return;
		}

		// searching is checked each pass, so stop() during the loop ends the remaining probes.
		for (int i = 1; i <= IP_TOTAL; i++) {
			if (!searching)
				break;

			String ip = wsLink.getIp(i);

			// 0.0.0.x hosts are skipped; a zero Wi-Fi address is reported as not connected above.
			if (ip.startsWith("0.0.0")) {
				continue;
			}

			// Our own address is not probed but still counts toward the 254 finished hosts.
			if (TextUtils.equals(ip, wsLink.getMyIp())) {
				handler.sendEmptyMessage(MSG_SEARCH_END);
				continue;
			}
			// The device already connected is reported with the flag true and counted as finished,
			// without a new connection.
			DeviceInfo deviceInfo = DeviceCache.getInstance()
					.getConnectedDeviceInfo();
			if (deviceInfo != null) {
				if (TextUtils.equals(ip, deviceInfo.getHost())) {
					handler.sendEmptyMessage(MSG_SEARCH_END);
					Message msg = handler.obtainMessage();
					msg.what = MSG_SEARCH_DEVICE_TRUE;
					msg.obj = deviceInfo;
					handler.sendMessage(msg);
					continue;
				}
			}
			// The pool is handed to the connection rather than used directly by this loop.
			new SearchTask(wsLink.getWsUri(i), ip, fixedThreadPoll).execute();
		}
	}

	/**
	 * 停止搜索设备
	 */
	public void stop() {
		// shutdownNow stops queued work. Clearing searching makes the handler ignore messages
		// still in flight, and the null listener stops any callback.
		if (fixedThreadPoll != null) {
			fixedThreadPoll.shutdownNow();
			fixedThreadPoll = null;
		}
		searching = false;
		listener = null;
	}

	/**
	 * Bound to the main looper, so every listener callback runs on the main thread, and only while
	 * a search is active.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (!searching)
				return;
			if (msg.what == MSG_SEARCH_DEVICE_TRUE) {
				DeviceInfo deviceInfo = (DeviceInfo) msg.obj;

				if (listener != null)
					listener.onSearchedDevice(deviceInfo, true);
			} else if(msg.what == MSG_SEARCH_DEVICE_FALSE){
				DeviceInfo deviceInfo = (DeviceInfo) msg.obj;

				if (listener != null)
					listener.onSearchedDevice(deviceInfo, false);
			}else if (msg.what == MSG_SEARCH_NOT_WIFI) {
				// This search ends here, so a later start() scans again.
				searching = false;
				if (listener != null)
					listener.onWifiNotConnected();
			} else if (msg.what == MSG_SEARCH_END) {
				onResearch();
			} else if (msg.what == MSG_SEARCH_UNREARCH) {
				if (listener != null)
					listener.onUnreachableHost((String) msg.obj);
			}
		}
	};

	/**
	 * Locked because it runs on the main thread from the handler and on the scanning thread after
	 * a connect exception. Reaching 254 clears searching so the start() call here is not rejected
	 * by its guard.
	 */
	private void onResearch() {
		synchronized (lock) {
			searchSum++;
			if (searchSum == IP_TOTAL) {
				searching = false;
				fixedThreadPoll.shutdown();
				start();
			}
		}
	}

	private class SearchTask {

		private String searchIp;
		private String wsUri;
		private ExecutorService executorService;

		private SearchTask(String wsUri, String searchIp,
				ExecutorService executorService) {
			this.wsUri = wsUri;
			this.searchIp = searchIp;
			this.executorService = executorService;
		}

		public void execute() {
			Log.d("WebSocketConnection", "execute: searchIp=" + searchIp );
			WebSocketConnection mConnection = new WebSocketConnection(
					executorService);

			try {
				WebSocketOptions options = new WebSocketOptions();
				// Limits each socket connect attempt to 500 ms.
				options.setSocketConnectTimeout(500);
				mConnection.connect(wsUri, new WebSocketConnectionHandler() {
					private boolean opened;

					@Override
					public void onOpen() {
						Log.i("SearchTVHandler", "Status: Open" + searchIp);
						opened = true;
						// A host that opens is counted as finished here; its close later is not
						// counted again.
						handler.sendEmptyMessage(MSG_SEARCH_END);
					}

					@Override
					public void onTextMessage(String payload, String binary) {
						Log.i("SearchTVHandler", "Receive Msg: " + payload);
						processMsg(searchIp, payload, mConnection);
					}

					@Override
					public void onClose(int code, String reason) {
						Log.i("SearchTVHandler",
								"Connection close." + searchIp + "   code:"
										+ code + "   reason:" + reason);
						// Close codes other than 1 and 3 are reported as unreachable. A close
						// counts toward the finished total unless onOpen already counted the host.
						if(code != CLOSE_NORMAL && code != CLOSE_CONNECTION_LOST){
							Message msg = handler.obtainMessage();
							msg.what = MSG_SEARCH_UNREARCH;
							msg.obj = searchIp;
							handler.sendMessage(msg);
						}
						
						if (!opened)
							handler.sendEmptyMessage(MSG_SEARCH_END);
					}

				}, options);
			} catch (WebSocketException e) {
				// A failed connect counts the host as finished at once, without going through the
				// handler.
				e.printStackTrace();
				onResearch();
			}
		}

		/**
		 * 处理消息
		 */
		private void processMsg(String searchIp, String msg, WebSocketConnection connection) {
			// Any parse failure is logged and the payload ignored, so one bad reply does not end
			// the scan.
			try {
				Gson gson = new Gson();
				int msgType = MessageManager.resloveType(gson, msg);
				if (msgType == Commons.MSG_TYPE_SERVER_DEVICE) {
					MsgServerDevice rsp = gson.fromJson(msg,
							MsgServerDevice.class);

					if (rsp != null && rsp.getServerDevice() != null) {
						ServerDevice device = rsp.getServerDevice();

						// The address probed, not one from the payload, becomes the device host.
						DeviceInfo deviceInfo = new DeviceInfo(searchIp, device);
						// 发送消息结果
						Message rm = handler.obtainMessage();
						rm.what = MSG_SEARCH_DEVICE_FALSE;
						rm.obj = deviceInfo;

						handler.sendMessage(rm);
						// The connection is closed once the device is reported; the host was
						// already counted when it opened.
						connection.disconnect();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Builds probe addresses from the phone's Wi-Fi IPv4 address: head holds the first three
	 * octets with a trailing dot.
	 */
	private static class WsLink {
		private String head;
		private String myIp;

		private StringBuilder builder;

		public static WsLink createWsLink(Context context) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// When Wi-Fi is off, or on without an address, this returns null and the caller
			// reports "not connected".
			if (wifiManager.isWifiEnabled() == false) {
				return null;
			}
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			if (ipAddress == 0) {
				return null;
			}
			String ip1 = (ipAddress & 0xFF) + ".";
			String ip2 = ((ipAddress >> 8) & 0xFF) + ".";
			String ip3 = ((ipAddress >> 16) & 0xFF) + ".";
			String myIp = ip1 + ip2 + ip3 + ((ipAddress >> 24) & 0xFF);

			return new WsLink(ip1 + ip2 + ip3, myIp);
		}

		private WsLink(String head, String myIp) {
			this.myIp = myIp;
			this.head = head;
			builder = new StringBuilder();
		}

		String getWsUri(int suffix) {
			builder.delete(0, builder.length());
			return builder.append("ws://").append(head).append(suffix)
					.append(":").append(Commons.PORT).toString();
		}

		String getIp(int suffix) {
			return head + suffix;
		}

		String getMyIp() {
			return myIp;
		}
	}
}
