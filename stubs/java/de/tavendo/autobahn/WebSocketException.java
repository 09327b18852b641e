// Stand-in replacement for the de.tavendo.autobahn WebSocket client, built on Java-WebSocket;
// only the members this app calls.
package de.tavendo.autobahn;

/**
 * Thrown by WebSocketConnection.connect when the connect cannot even be started (bad URI, already
 * connected, executor shut down). Failures after that arrive as onClose(CLOSE_CANNOT_CONNECT).
 */
public class WebSocketException extends Exception {

	public WebSocketException(String message) {
		super(message);
	}

	public WebSocketException(String message, Throwable cause) {
		super(message, cause);
	}
}
