/*
 * Gson-mapped description of a TV or box, holding a model, a name, an int type and a long
 * timestamp, each with a getter and setter and no checks.
 */
package cn.evvevo.lib.remote.client.msg;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端(电视/盒子)设备信息
 */
public class ServerDevice {

	@SerializedName("model")
	private String model;

	@SerializedName("name")
	private String name;

	/**
	 * This type belongs to the device and is separate from the message type in BaseMsg.
	 */
	@SerializedName("type")
	private int type;

	@SerializedName("timestamp")
	private long timestamp;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
