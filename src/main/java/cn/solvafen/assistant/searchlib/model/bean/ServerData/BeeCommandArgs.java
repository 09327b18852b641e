/*
 * Serializable Gson-mapped arguments for a BeeCommand. percent and value are ints that default to
 * 0 when absent. position, positionpercent, duration and status are read as strings.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BeeCommandArgs implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("percent")
    public int percent;
    @SerializedName("value")
    public int value;
    @SerializedName("position")
    public String position;
    @SerializedName("positionpercent")
    public String positionpercent;
    @SerializedName("duration")
    public String duration;
    @SerializedName("status")
    public String status;
}
