/*
 * Wraps a TtsInfo, which has a single text field, in a BaseMsg under the JSON key "ttsInfo" and
 * returns it from getInfo as the Parcelable payload.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 转换TTS信息
 */
public class MsgTtsInfo extends BaseMsg {

	@SerializedName("ttsInfo")
	private TtsInfo ttsInfo;

	public void setTtsInfo(TtsInfo ttsInfo) {
		this.ttsInfo = ttsInfo;
	}

	public TtsInfo getTtsInfo() {
		return ttsInfo;
	}

	@Override
	public Parcelable getInfo() {
		return ttsInfo;
	}

}
