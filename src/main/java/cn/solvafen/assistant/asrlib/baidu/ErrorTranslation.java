/*
 * Maps error codes 1 to 9 to fixed Chinese messages; any other code gets a generic message that
 * includes the code.
 */
package cn.solvafen.assistant.asrlib.baidu;

/**
 * Readable text for the error code of an "asr.finish" event.
 */
public class ErrorTranslation {

    public static String recogError(int errorCode) {
        switch (errorCode) {
            case 1:
                return "网络超时";
            case 2:
                return "网络连接错误";
            case 3:
                return "音频错误";
            case 4:
                return "服务端错误";
            case 5:
                return "客户端错误";
            case 6:
                return "没有语音输入";
            case 7:
                return "没有匹配的识别结果";
            case 8:
                return "引擎忙";
            case 9:
                return "权限不足";
            // A code of 10 or -1 gives the unknown-error text with the code in brackets, so a new
            // code still shows something readable.
            default:
                return "未知错误(" + errorCode + ")";
        }
    }
}
