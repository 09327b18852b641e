package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 消息基类: every frame carries an id and a type. A bare BaseMsg is the ack (type 2) and the
 * get-app-list request (type 21).
 */
public class BaseMsg {

	@SerializedName("id")
	private int id;

	@SerializedName("type")
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The payload of the message; a message without one returns null.
	 */
	public Parcelable getInfo() {
		return null;
	}
}
