// Stand-in replacement for the de.tavendo.autobahn WebSocket client, built on Java-WebSocket;
// only the members this app calls.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

/**
 * A ws:// client connection. The TCP connect runs on the executor given to the constructor, so a
 * shared pool bounds how many connects run at once and shutdownNow() drops the ones still queued.
 * Once connected, Java-WebSocket's own read and write threads take over and the executor thread is
 * free again.
 * <p>
 * The handler's callbacks are posted to the main looper, one at a time and in the order the
 * events happened, so onOpen always comes before the first onTextMessage.
 */
public class WebSocketConnection implements WebSocket {

	private final ExecutorService executor;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile Client client;

	public WebSocketConnection(ExecutorService executor) {
		this.executor = executor;
	}

	public void connect(String wsUri, WebSocketConnectionHandler handler)
			throws WebSocketException {
		connect(wsUri, handler, new WebSocketOptions());
	}

	public void connect(String wsUri, WebSocketConnectionHandler handler,
			WebSocketOptions options) throws WebSocketException {
		if (isConnected()) {
			throw new WebSocketException("already connected");
		}
		URI uri;
		try {
			uri = new URI(wsUri);
		} catch (URISyntaxException e) {
			throw new WebSocketException("invalid WebSocket URI: " + wsUri, e);
		}
		if (!"ws".equals(uri.getScheme()) || uri.getHost() == null) {
			throw new WebSocketException("unsupported WebSocket URI: " + wsUri);
		}
		final Client c = new Client(uri, handler, options.getSocketConnectTimeout());
		client = c;
		try {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					c.open();
				}
			});
		} catch (RejectedExecutionException e) {
			client = null;
			throw new WebSocketException("connect rejected by the executor", e);
		}
	}

	@Override
	public boolean isConnected() {
		Client c = client;
		return c != null && c.isOpen();
	}

	@Override
	public void disconnect() {
		Client c = client;
		if (c != null) {
			c.disconnecting = true;
			c.close(CloseFrame.NORMAL);
		}
	}

	@Override
	public void sendTextMessage(String payload) {
		Client c = client;
		if (c == null) {
			throw new IllegalStateException("not connected");
		}
		// Java-WebSocket queues the frame for its write thread; this is safe from any thread and
		// throws WebsocketNotConnectedException when the connection is not open.
		c.send(payload);
	}

	private class Client extends WebSocketClient {
		private final WebSocketConnectionHandler handler;
		private final int connectTimeout;
		private volatile boolean opened;
		private volatile boolean disconnecting;
		private boolean closeDelivered;

		Client(URI uri, WebSocketConnectionHandler handler, int connectTimeout) {
			super(uri);
			this.handler = handler;
			this.connectTimeout = connectTimeout;
		}

		/**
		 * Runs on the executor: the TCP connect with the configured timeout. The handshake and
		 * reading then run on Java-WebSocket's thread, which takes over the connected socket
		 * (setSocket is deprecated in favour of a socket factory but does just this).
		 */
		@SuppressWarnings("deprecation")
		void open() {
			int port = uri.getPort() != -1 ? uri.getPort() : 80;
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(uri.getHost(), port), connectTimeout);
			} catch (IOException e) {
				closeQuietly(socket);
				deliverClose(WebSocketConnectionHandler.CLOSE_CANNOT_CONNECT, e.toString());
				return;
			}
			// disconnect() came first, or the executor was stopped with shutdownNow().
			if (disconnecting || Thread.currentThread().isInterrupted()) {
				closeQuietly(socket);
				deliverClose(disconnecting ? WebSocketConnectionHandler.CLOSE_NORMAL
						: WebSocketConnectionHandler.CLOSE_CANNOT_CONNECT, "connect cancelled");
				return;
			}
			setSocket(socket);
			connect();
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			opened = true;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handler.onOpen();
				}
			});
		}

		@Override
		public void onMessage(final String message) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handler.onTextMessage(message, null);
				}
			});
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			int closeCode;
			if (disconnecting) {
				closeCode = WebSocketConnectionHandler.CLOSE_NORMAL;
			} else if (!opened) {
				closeCode = WebSocketConnectionHandler.CLOSE_CANNOT_CONNECT;
			} else if (code == CloseFrame.NORMAL || code == CloseFrame.GOING_AWAY
					|| code == CloseFrame.NOCODE) {
				// the server closed with a closing handshake
				closeCode = WebSocketConnectionHandler.CLOSE_NORMAL;
			} else {
				closeCode = WebSocketConnectionHandler.CLOSE_CONNECTION_LOST;
			}
			deliverClose(closeCode, reason);
		}

		@Override
		public void onError(Exception ex) {
			// Java-WebSocket follows every error with onClose, which reports it.
		}

		private void deliverClose(final int code, final String reason) {
			synchronized (this) {
				if (closeDelivered) {
					return;
				}
				closeDelivered = true;
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handler.onClose(code, reason);
				}
			});
		}
	}

	private static void closeQuietly(Socket socket) {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}
}
