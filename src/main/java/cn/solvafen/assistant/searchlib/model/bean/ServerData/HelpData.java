/*
 * Serializable Gson-mapped list of help strings, with three ways to build it.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HelpData implements Serializable{
    @SerializedName("helps")
    public ArrayList<String> helps;

    public HelpData() {
        helps = new ArrayList<>();
    }

    /**
     * Stores the given list itself, so later changes by the caller show here. A null argument
     * stays null.
     */
    public HelpData(ArrayList<String> helps) {
        this.helps = helps;
    }

    /**
     * Copies the array in order. A null array gives an empty list.
     */
    public HelpData(String[] helps) {
        this.helps = new ArrayList<>();
        for (int i = 0; helps != null && i < helps.length; i++) {
            this.helps.add(helps[i]);
        }
    }
}
