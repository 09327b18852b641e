/*
 * Parcelable holder for the package name of one app on the box. Gson fills it through the
 * serialized name, and it can be copied between components as a Parcel.
 */
package cn.evvevo.lib.remote.client.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 盒子上的应用信息
 */
public class AppInfo implements Parcelable {

	@SerializedName("packageName")
	private String packageName;

	public String getPackageName() {
		return packageName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.packageName);
	}

	public static final Parcelable.Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}

		@Override
		public AppInfo createFromParcel(Parcel source) {
			AppInfo info = new AppInfo();
			// Reads the single string in the order writeToParcel wrote it, so any new field must
			// be written and read at the same position in both methods.
			info.packageName = source.readString();
			return info;
		}
	};
}
