/*
 * Hands out message ids 1 to 1073741822 in order under a class lock, then wraps back to 1, so ids
 * are always positive.
 */
package cn.evvevo.lib.remote.client.util;

public class MsgIdGenFactory {
	private static int id;
	public static int gen() {
		synchronized (MsgIdGenFactory.class) {
			if (id == 1073741822) {
				id = 0;
			}
			
			return ++id;
		}
	}
}
