/*
 * Gson-mapped named help entry with a list of value strings. The constructor makes both empty
 * rather than null.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PlayHelp {
    @SerializedName("name")
    public String name;
    @SerializedName("vals")
    public ArrayList<String> vals;

    public PlayHelp(){
        name = "";
        vals = new ArrayList<String>();
    }
}
