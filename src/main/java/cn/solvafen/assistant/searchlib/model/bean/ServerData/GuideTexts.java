/*
 * Gson-mapped guide text data: an array of Content entries, each holding an id and an array of Arg
 * name and value-list pairs.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import com.google.gson.annotations.SerializedName;

public class GuideTexts {

    public static class Arg {
        @SerializedName("argname")
        public String argname;
        @SerializedName("argvalues")
        public String[] argvalues;
    }

    public static class Content {
        @SerializedName("id")
        public int id;
        @SerializedName("content")
        public Arg[] content;

        /**
         * id starts at -1, so an entry without an id key is distinct from one with id 0.
         */
        public Content() {
            this.id = -1;
        }
    }

    @SerializedName("data")
    public Content[] data;
}
