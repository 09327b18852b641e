/*
 * Extends ServerDevice with a host string; the two-argument constructor copies model, name, type
 * and timestamp from the given device through its getters and this object's setters, so device
 * must not be null.
 */
package cn.evvevo.lib.remote.client.msg;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo extends ServerDevice {
	@SerializedName("host")
	private String host;

	public DeviceInfo() {
		super();
	}

	public DeviceInfo(String host, ServerDevice device) {
		super();
		this.host = host;
		this.setModel(device.getModel());
		this.setName(device.getName());
		this.setType(device.getType());
		this.setTimestamp(device.getTimestamp());
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}
	
}
