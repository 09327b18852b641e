/*
 * Holds one JSON metas string under Gson key "jsonMetas". writeToParcel writes it, and the
 * protected Parcel constructor reached through CREATOR reads it back.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MetasInfo implements Parcelable {

	public static final Parcelable.Creator<MetasInfo> CREATOR = new Parcelable.Creator<MetasInfo>() {

		@Override
		public MetasInfo[] newArray(int size) {
			return new MetasInfo[size];
		}

		@Override
		public MetasInfo createFromParcel(Parcel source) {
			return new MetasInfo(source);
		}
	};
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The only value in the parcel; the protected constructor reads it with one readString.
		dest.writeString(this.jsonMetas);
	}

	@SerializedName("jsonMetas")
	private String jsonMetas;

	public MetasInfo() {
		super();
	}

	protected MetasInfo(Parcel in) {
		this.jsonMetas = in.readString();
	}
	
	public String getJsonMetas() {
		return jsonMetas;
	}

	public void setJsonMetas(String jsonMetas) {
		this.jsonMetas = jsonMetas;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
