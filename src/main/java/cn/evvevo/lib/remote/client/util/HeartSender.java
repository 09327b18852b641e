/*
 * Keeps a WebSocket connection alive by sending the client heartbeat frame every HEART_INTERVAL on
 * its own thread, until the socket disconnects or a send or sleep throws.
 */
package cn.evvevo.lib.remote.client.util;

import de.tavendo.autobahn.WebSocket;

public class HeartSender {
	
	private WebSocket connection;
	private boolean isRunning;
	
	public HeartSender(WebSocket connection) {
		this.connection = connection;
	}
	
	public void startSendHeart() {
		// Stops a second loop from starting while one runs; the flag is cleared at exit so the
		// sender can be started again.
		if (isRunning) {
			return;
		}
		
		isRunning = true;
		new Thread() {

			@Override
			public void run() {
				while (connection != null && connection.isConnected()) {
					try {
						connection.sendTextMessage(Commons.MSG_CLIENT_HEART);
						Thread.sleep(Constants.HEART_INTERVAL);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
				
				isRunning = false;
			}
			
		}.start();
	}
}
