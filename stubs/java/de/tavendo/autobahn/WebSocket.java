// Stand-in replacement for the de.tavendo.autobahn WebSocket client, built on Java-WebSocket;
// only the members this app calls.
package de.tavendo.autobahn;

/**
 * A client WebSocket connection as the app's message handlers see it.
 */
public interface WebSocket {

	/**
	 * True while the WebSocket handshake is done and the connection is not closed.
	 */
	boolean isConnected();

	/**
	 * Starts the closing handshake. The handler then gets onClose with CLOSE_NORMAL.
	 */
	void disconnect();

	/**
	 * Sends one text frame. Safe to call from any thread.
	 */
	void sendTextMessage(String payload);
}
