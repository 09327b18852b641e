/*
 * Gson-mapped debug holder whose single remove string starts empty rather than null.
 */
package cn.solvafen.assistant.searchlib.model.bean;

import com.google.gson.annotations.SerializedName;

public class DebugObject {
	@SerializedName("remove")
	public String remove;
	
	public DebugObject(){
		remove = "";
	}
}
