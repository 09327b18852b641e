// Stand-in replacement for the de.tavendo.autobahn WebSocket client, built on Java-WebSocket;
// only the members this app calls.
package de.tavendo.autobahn;

/**
 * Callbacks of one WebSocketConnection; override the ones you need. They are called one at a time
 * on the main (UI) thread, in the order the events happened: onOpen, any onTextMessage, then
 * exactly one onClose (none if the connect was still queued when its executor was shut down).
 */
public class WebSocketConnectionHandler {

	/** Closed by disconnect(), or by a closing handshake from the server. */
	public static final int CLOSE_NORMAL = 1;
	/** The TCP connect or the WebSocket handshake failed (refused, timed out, not a WebSocket). */
	public static final int CLOSE_CANNOT_CONNECT = 2;
	/** The open connection broke without a closing handshake. */
	public static final int CLOSE_CONNECTION_LOST = 3;

	public WebSocketConnectionHandler() {
	}

	public void onOpen() {
	}

	/**
	 * @param payload the text frame
	 * @param second  always null here; no caller reads it
	 */
	public void onTextMessage(String payload, String second) {
	}

	public void onClose(int code, String reason) {
	}
}
