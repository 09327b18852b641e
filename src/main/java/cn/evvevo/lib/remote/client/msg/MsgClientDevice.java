/*
 * Carries a ClientDevice under the JSON key "clientDevice". Unlike most wrappers here it does not
 * override getInfo, so BaseMsg's version applies.
 */
package cn.evvevo.lib.remote.client.msg;

import com.google.gson.annotations.SerializedName;

/**
 * 客户端登陆信息
 */
public class MsgClientDevice extends BaseMsg {

	@SerializedName("clientDevice")
    private ClientDevice clientDevice;

	public ClientDevice getClientDevice() {
		return clientDevice;
	}

	public void setClientDevice(ClientDevice clientDevice) {
		this.clientDevice = clientDevice;
	}

}
