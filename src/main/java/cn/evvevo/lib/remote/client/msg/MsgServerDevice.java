/*
 * Carries a ServerDevice under the JSON key "serverDevice" through get and set accessors. It does
 * not override getInfo, so BaseMsg's version applies.
 */
package cn.evvevo.lib.remote.client.msg;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端信息
 */
public class MsgServerDevice extends BaseMsg {

	@SerializedName("serverDevice")
    private ServerDevice serverDevice;

	public ServerDevice getServerDevice() {
		return serverDevice;
	}

	public void setServerDevice(ServerDevice serverDevice) {
		this.serverDevice = serverDevice;
	}

}
