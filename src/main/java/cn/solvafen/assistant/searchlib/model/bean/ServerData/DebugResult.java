/*
 * Read-only Gson-mapped debug reply: a result code, the server and local call ids, a modified
 * ABNF_Package and debug text. The fields are private and have getters only, so only
 * deserialization sets them. rsltcode reads -1 when the reply carries none.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import cn.solvafen.assistant.searchlib.model.bean.ABNF_Package;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DebugResult {
    @Expose
    @SerializedName("rsltcode")
    private int rsltcode = -1;
    @Expose
    @SerializedName("callid")
    private String callid;
    @Expose
    @SerializedName("localcallid")
    private String localcallid;
    @Expose
    @SerializedName("modified")
    private ABNF_Package modifiedAbnfPackage;
    @Expose
    @SerializedName("debugout")
    private String debugout;

    public String getCallid() {
        return callid;
    }

    public String getLocalcallid() {
        return localcallid;
    }

    public int getRsltcode() {
        return rsltcode;
    }

    public ABNF_Package getModifiedAbnfPackage() {
        return modifiedAbnfPackage;
    }

    public String getDebugout() {
        return debugout;
    }
}
