/*
 * Holds three strings, an action, a category id and a channel id, under the JSON keys "action",
 * "category_id" and "channel_id". It is also Parcelable, but here the reading side lives in a
 * protected constructor that CREATOR calls, rather than inside CREATOR itself. writeToParcel and
 * that constructor must keep the same string order.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BeeChannelInfo implements Parcelable {

	/**
	 * createFromParcel delegates to the Parcel constructor below; getCREATOR hands out this same
	 * static instance.
	 */
	public static final Parcelable.Creator<BeeChannelInfo> CREATOR = new Parcelable.Creator<BeeChannelInfo>() {

		@Override
		public BeeChannelInfo[] newArray(int size) {
			return new BeeChannelInfo[size];
		}

		@Override
		public BeeChannelInfo createFromParcel(Parcel source) {
			return new BeeChannelInfo(source);
		}
	};

	@SerializedName("action")
	private String action;
	@SerializedName("category_id")
	private String category_id;
	@SerializedName("channel_id")
	private String channel_id;

	public BeeChannelInfo(String action, String category_id, String channel_id) {
		super();
		this.action = action;
		this.category_id = category_id;
		this.channel_id = channel_id;
	}

	public BeeChannelInfo() {
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static Creator<BeeChannelInfo> getCREATOR() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is action, category_id, channel_id; Parcel.writeString and readString carry null,
		// so unset fields come back null.
		dest.writeString(this.action);
		dest.writeString(this.category_id);
		dest.writeString(this.channel_id);
	}

	protected BeeChannelInfo(Parcel in) {
		this.action = in.readString();
		this.category_id = in.readString();
		this.channel_id = in.readString();
	}
}
