// Stand-in replacement for the de.tavendo.autobahn WebSocket client, built on Java-WebSocket;
// only the members this app calls.
package de.tavendo.autobahn;

/**
 * Connection options. Only the TCP connect timeout is used.
 */
public class WebSocketOptions {

	private int socketConnectTimeout = 6000;

	public WebSocketOptions() {
	}

	/**
	 * Milliseconds allowed for the TCP connect; 0 waits without limit.
	 */
	public void setSocketConnectTimeout(int ms) {
		if (ms >= 0) {
			socketConnectTimeout = ms;
		}
	}

	public int getSocketConnectTimeout() {
		return socketConnectTimeout;
	}
}
