/*
 * Gson-mapped film introduction whose name, actor, director, type and introduction are each one
 * string. The constructor sets all five to empty so none starts null.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.SerializedName;

public class IntroductionData {
    @SerializedName("name")
    public String name;
    @SerializedName("actor")
    public String actor;
    @SerializedName("director")
    public String director;
    @SerializedName("type")
    public String type;
    @SerializedName("introduction")
    public String introduction;

    public IntroductionData() {
        this.name = "";
        this.actor = "";
        this.director = "";
        this.type = "";
        this.introduction = "";
    }

}
