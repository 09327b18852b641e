/*
 * Keeps one process-wide record per host of the devices seen, created lazily with double-checked
 * locking on a volatile field. Every read and write locks the map itself, and the device reported
 * as connected is the entry with the newest timestamp.
 */
package cn.evvevo.lib.remote.client.util;

import android.support.v4.util.ArrayMap;

import cn.evvevo.lib.remote.client.msg.DeviceInfo;

import java.util.Map;
import java.util.Set;

public class DeviceCache {
	private ArrayMap<String, DeviceInfo> map;
	private static volatile DeviceCache cache;
	
	public static DeviceCache getInstance() {
		if (cache == null) {
			synchronized (DeviceCache.class) {
				if (cache == null) {
					cache = new DeviceCache();
				}
			}
		}
		
		return cache;
	}
	
	private DeviceCache() {
		this.map = new ArrayMap<String, DeviceInfo>();
	}
	
	public void remove(String host) {
		if (host == null) {
			return;
		}
		
		synchronized (map) {
			map.remove(host);
		}
	}
	
	public void add(DeviceInfo deviceInfo) {
		if (deviceInfo == null) {
			return;
		}
		
		synchronized (map) {
			String host = deviceInfo.getHost();
			// Removing before putting replaces the entry for this host, so each host keeps only
			// its latest DeviceInfo.
			if (map.containsKey(host)) {
				map.remove(host);
			}
			
			map.put(host, deviceInfo);
		}
	}

	public DeviceInfo getConnectedDeviceInfo() {
		synchronized (map) {
			// Starting at 0 with a strict comparison means an empty map returns null and entries
			// whose timestamp is 0 or below are never picked. With timestamps 5 and 9, the entry
			// with 9 wins, and on a tie the earlier entry stays.
			long timestamp = 0;
			DeviceInfo deviceInfo = null;
			
			Set<Map.Entry<String, DeviceInfo>> entries = map.entrySet();
			for (Map.Entry<String, DeviceInfo> entry : entries) {
				if (entry.getValue().getTimestamp() > timestamp) {
					timestamp = entry.getValue().getTimestamp();
					deviceInfo = entry.getValue();
				}
			}
			
			return deviceInfo;
		}
	}
	
}
