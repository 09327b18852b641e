/*
 * Static helpers for an Android app, sharing no state: scoring how many characters two strings
 * share (with optional HTML highlighting), query-string and percent decoding, finding, checking
 * and pinging IPv4 addresses, package, process and running-app queries, launching another app by
 * package name, unique random integers, full-width to half-width text, a case-insensitive longest
 * common substring, pressed-state tinting of drawables, network type and Wi-Fi SSID lookup, and
 * reading channel data from the app's own APK. The few methods that depend on each other call
 * directly: isAppRunning combines the UID, task and service checks, and every channel getter first
 * resolves the APK path.
 */
package cn.solvafen.assistant.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.solvafen.assistant.model.ChannelInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has only static methods and no fields, so callers never need an instance.
 */
public class Utils {
    /**
     * 主要原理是按一个字在另一个大串中出现多少次为依据来计算匹配度
     *
     * @param source       母串
     * @param match        子串
     * @param sourceString 显示原始文字的控件，可为空
     * @param matchString  显示识别文字的控件，可为空
     * @return
     */
    public static float getRate(String source, String match, TextView sourceString, TextView matchString) {
        // Matching is greedy: each character of match claims the first still-unclaimed equal
        // position in source. For source "abca" and match "aab", the first 'a' takes index 0, the
        // second 'a' takes index 3 and 'b' takes index 1, so contain is [0, 3, 1] and the rate is
        // 3 / 4 = 0.75.
        char[] src = source.toCharArray();
        char[] mat = match.toCharArray();

        StringBuffer srcbf = new StringBuffer();
        StringBuffer matbf = new StringBuffer();

        srcbf.append("原始文字:");
        matbf.append("语音识别:");

        // Holds the claimed source indexes; a source position is never counted twice, so a
        // repeated character in match needs as many copies in source to score.
        ArrayList<Integer> contain = new ArrayList<Integer>();

        // 字符串拼接功能，主要就是一个会重复的字，再另一个串出现多次的算入成功几率的计算中去。
        for (int i = 0; i < mat.length; i++) {
            int j;
            for (j = 0; j < src.length; j++) {
                if ((mat[i] == src[j]) && !contain.contains(j)) {
                    matbf.append("<font color='#bd54ff'>");
                    matbf.append(mat[i]);
                    matbf.append("</font>");
                    contain.add(j);
                    break;
                }
            }

            // j reaches src.length only when the inner loop found no free equal character, so this
            // match character is appended without highlighting.
            if(j == src.length){
                matbf.append(mat[i]);
            }
        }

        // Rebuilds the source text in order, wrapping each claimed index in the same font tag so
        // both views highlight the shared characters.
        for(int i = 0; i < src.length; i++){
            boolean con = false;

            for(int j = 0 ; j < contain.size(); j++){
                if(i == contain.get(j).intValue()){
                    srcbf.append("<font color='#bd54ff'>");
                    srcbf.append(src[i]);
                    srcbf.append("</font>");

                    con = true;
                    break;
                }
            }

            if(!con){
                srcbf.append(src[i]);
            }
        }

        // Both views must be given; with either null, nothing is shown and only the rate is
        // returned.
        if(sourceString != null && matchString != null){
            matchString.setTextColor(0xFFFF560C);
            sourceString.setTextColor(0xFFFF560C);
        }

        if (sourceString != null && matchString != null) {
            sourceString.setText(Html.fromHtml(srcbf.toString()));
            matchString.setText(Html.fromHtml(matbf.toString()));
        }
        // 返回链接数/原始文字的长度
        return contain.size() / (src.length * 1f);
    }


    public static String genDateStr() {
        // Gives hour, minute and second joined by underscores in the default time zone, for
        // example "09_05_30", with no date part.
        SimpleDateFormat formatter = new SimpleDateFormat("HH_mm_ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /**
     * Uses the same greedy claiming as getRate but divides by the length of match instead, so "ab"
     * against "abcd" gives 2 / 2 = 1.0, while getRate gives 0.5.
     */
    public static float getRate2(String source, String match) {
        char[] src = source.toCharArray();
        char[] mat = match.toCharArray();

        ArrayList<Integer> contain = new ArrayList<Integer>();

        for (int i = 0; i < mat.length; i++) {
            for (int j = 0; j < src.length; j++) {
                if ((mat[i] == src[j]) && !contain.contains(j)) {
                    contain.add(j);
                    break;
                }
            }
        }

        return contain.size() / (mat.length * 1f);
    }

    /**
     * Returns true only when every character of src occurs somewhere in match, ignoring counts and
     * order; "ab" and "bca" give true. An empty src returns false, because allExisted is only set
     * on the last loop pass.
     */
    public static boolean stringCharsInString(String src, String match) {
        if (src == null || match == null) {
            return false;
        } else {
            char[] srcs = src.toCharArray();
            char[] matches = match.toCharArray();
            boolean allExisted = false;
            for (int i = 0; i < srcs.length; i++) {
                boolean flag = false;
                for (int j = 0; j < matches.length; j++) {
                    if(srcs[i] == matches[j]){
                        flag = true;
                        break;
                    }
                }
                // allExisted is set only when the last character of src is found, and the first
                // character that is not found stops the scan with false.
                if (flag) {
                    if(i == srcs.length - 1){
                        allExisted = true;
                    }
                    continue;
                } else {
                    break;
                }
            }
            return allExisted;
        }
    }

    /**
     * Scores exactly like getRate, characters in common over the source length, and builds the
     * same highlighted text without showing it; only the rate is returned.
     */
    public static float getRate3(String source, String match, String sourceString) {
        char[] src = source.toCharArray();
        char[] mat = match.toCharArray();

        StringBuffer srcbf = new StringBuffer();
        StringBuffer matbf = new StringBuffer();

        ArrayList<Integer> contain = new ArrayList<Integer>();

        for (int i = 0; i < mat.length; i++) {
            int j;
            for (j = 0; j < src.length; j++) {
                if ((mat[i] == src[j]) && !contain.contains(j)) {
                    matbf.append("<font color='#bd54ff'>");
                    matbf.append(mat[i]);
                    matbf.append("</font>");

                    contain.add(j);
                    break;
                }
            }

            if (j == src.length) {
                matbf.append(mat[i]);
            }
        }

        for (int i = 0; i < src.length; i++) {
            boolean con = false;
            for (int j = 0; j < contain.size(); j++) {
                if (i == contain.get(j).intValue()) {
                    srcbf.append("<font color='#bd54ff'>");
                    srcbf.append(src[i]);
                    srcbf.append("</font>");

                    con = true;
                    break;
                }
            }

            if (!con) {
                srcbf.append(src[i]);
            }
        }

        return contain.size() / (src.length * 1f);
    }

    /**
     * 获取android当前可用内存大小
     *
     * @param context
     */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // availMem is a size in bytes, filled in by the system into the MemoryInfo passed here.
        am.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存
        return mi.availMem;
    }

    /**
     * Splits the query on '&' and decodes names and values, keeping every value in order under its
     * trimmed name. "a=1&a=2&b" gives {a=[1, 2], b=[]}: a name without '=' still gets a key with
     * an empty list. StringTokenizer skips empty pieces, so "a=1&&b=2" is read as two tokens.
     */
    public static Map<String, List<String>> decodeParameters(String query) {
        Map<String, List<String>> parameters = new HashMap<String, List<String>>();
        String value;
        if (query != null) {
            StringTokenizer tokenizer = new StringTokenizer(query, "&");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                int i = token.indexOf('=');
                String name;
                if (i >= 0) {
                    name = decodePercent(token.substring(0, i));
                } else {
                    name = decodePercent(token);
                }
                // A name that can't be decoded skips its token.
                if (name == null) {
                    continue;
                }
                // Only the name is trimmed; values keep their spaces, so " a =1" is stored under
                // "a" with the value "1".
                String key = name.trim();
                if (!parameters.containsKey(key)) {
                    parameters.put(key, new ArrayList<String>());
                }
                if (i >= 0) {
                    value = decodePercent(token.substring(i + 1));
                } else {
                    value = null;
                }
                if (value != null) {
                    parameters.get(key).add(value);
                }
            }
        }
        return parameters;
    }

    public static String decodePercent(String encoded) {
        try {
            // URLDecoder also turns '+' into a space, e.g. "a%20b+c" becomes "a b c". A stray or
            // malformed '%' escape gives null.
            return URLDecoder.decode(encoded, "UTF8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
        }
        return null;
    }

    /**
     * 获取本机IP地址
     *
     * @return
     */
    public static String getHostIP() {
        // Returned unchanged when no interface has a non-loopback IPv4 address, or when the
        // interfaces cannot be listed.
        String preIP = "192.168.1.100";
        try {

            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = (NetworkInterface) en.nextElement();
                Enumeration inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = (InetAddress) inet.nextElement();
                    if (ip instanceof Inet6Address || "127.0.0.1".equals(ip.getHostAddress())) {
                        continue;
                    }

                    preIP = ip.getHostAddress();
                    // The break leaves only the inner address loop; the outer loop goes on, so the
                    // result is the first qualifying address of the last interface that has one.
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return preIP;
    }

    /**
     * 判断两个IP是否在同一个局域网
     *
     * @param pre
     * @param ip
     * @return
     */
    public static boolean isTwoIpFromSameRouter(String pre, String ip) {
        if (pre == null || ip == null) return false;

        if (!(isIP(pre) && isIP(ip))) {
            return false;
        }

        String[] preParts = pre.split("\\.");
        String[] ipParts = ip.split("\\.");

        return (preParts[0].equals(ipParts[0]) && preParts[1].equals(ipParts[1]) && preParts[2].equals(ipParts[2]));
    }

    /**
     * 判断IP是否合法,Ping检查
     *
     * @param serverIP
     * @return
     */
    public static boolean pingIpAddress(String serverIP) {
        int status = -1;
        Process process = null;

        try {
            // -c: 指定执行次数
            // -w: 超时间隔
            process = Runtime.getRuntime().exec("/system/bin/ping -c 1 -w 3 " + serverIP);
            // waitFor blocks the caller until ping exits, which is up to about the 3-second
            // deadline, so this should not run on the UI thread.
            status = process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        } finally {
            // destroy closes the process's pipes, and stops ping if the wait was interrupted.
            if (process != null) {
                process.destroy();
            }
        }
        // ping exits with 0 only when a reply came back; any other status, or an I/O or interrupt
        // failure, gives false.
        return status == 0;
    }

    /**
     * 判断IP是否合法
     *
     * @param addr
     * @return
     */
    public static boolean isIP(String addr) {
        if (addr.length() < 7 || addr.length() > 15 || "".equals(addr)) {
            return false;
        }
        /**
         * 判断IP格式和范围
         */
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

        Pattern pat = Pattern.compile(rexp);

        Matcher mat = pat.matcher(addr);

        return mat.matches();
    }

    /**
     * 获取app versionCode
     *
     * @param context
     * @return
     */
    public static int getAppVersionCode(Context context) {
        // Stays 0 when the package lookup throws.
        int version = 0;
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return version;
    }

    /**
     * 获取app versionName
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        // Stays "" when the lookup throws.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }

    /**
     * 根据当前进程Id获取进程Name
     *
     * @param context
     * @return
     */
    public static String getAppProcessName(Context context) {
        // Finds the running process with this app's PID and returns its process name, or "" when
        // none matches.
        int currentPid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = appList.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo appInfo = iterator.next();
            if (appInfo.pid == currentPid) {
                return appInfo.processName;
            }
        }

        return "";
    }

    /**
     * 生成某个范围数量的无重复随机数
     *
     * @param start 起始值
     * @param end   结尾值
     * @param num   所需要个数
     * @return
     */
    public static int[] getRandomNumbers(int start, int end, int num) {
        int range = end - start;
        int[] array;
        boolean unique;
        // When more numbers are asked for than the range [start, end) holds, every value in the
        // range is returned in order, with no shuffling. For example, (1, 5, 10) gives [1, 2, 3,
        // 4]. An end before start gives null.
        if(num > range && end >= start) {
            array = new int[range];
            for(int i = start; i < end; i++){
                array[i - start] = i;
            }
        }else{
            if (end < start) {
                return null;
            }

            array = new int[num];
            int count = 0;
            while (count < num) {
                int number = (int) (Math.random() * range) + start;
                unique = true;
                for (int j = 0; j < count; j++) {
                    if (number == array[j]) {
                        unique = false;
                        break;
                    }
                }
                if (unique) {
                    array[count] = number;
                    count++;
                }
            }
        }

        return array;
    }

    /**
     * 将全角字符转为半角字符
     *
     * @param str
     * @return
     */
    public static String replaceUnicode(String str) {
        String DBC_CHAR_START = "！";// 全角!
        String DBC_CHAR_END = "ｚ";// 全角z
        String pattern = "[" + DBC_CHAR_START + '-' + DBC_CHAR_END + "]";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        while (m.find()) {
            str = str.replace(m.group().toCharArray()[0], (char) (m.group().toCharArray()[0] - 65248));
            System.out.println("matcher: start=" + m.start() + " end=" + m.end() + " group: " + m.group());
        }
        return str;
    }

    /**
     * 判断应用的Activity时候在运行.
     *
     * @param packageName 包名.
     * @return true 表示正在运行，false 表示没有运行.
     */
    private static boolean isRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 100 tasks, and matches on the package of each task's base
        // activity.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        if (list.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据App应用包名，取得UID
     *
     * @param context
     * @param packageName
     * @return
     */
    private static int getPackageUid(Context context, String packageName) {
        // Returns the package's UID, or -1 when the package is not installed or the lookup throws.
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                return applicationInfo.uid;
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /**
     * 判断应用程序的进程时候在运行.
     *
     * @param uid
     * @return true 表示正在运行，false 表示没有运行.
     */
    private static boolean isProcessRunning(Context context, int uid) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Looks at no more than 200 running services and matches on their UID, so any service
        // running under the package's UID counts.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager
                .getRunningServices(200);
        if (runningServiceInfos.size() > 0) {
            for (ActivityManager.RunningServiceInfo appProcess : runningServiceInfos) {
                if (uid == appProcess.uid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断app是否在运行: 有调用降权读取其他应用进程的api的话都会检查这个权限：android.permission.GET_TASKS
     *
     * @param packageName 包名.
     * @return true 表示正在运行，false 表示没有运行.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        // A UID that is not above 0, including the -1 for a missing package, gives false without
        // any task or service check.
        int uid = getPackageUid(context, packageName);
        if (uid > 0) {
            final boolean isRunning = isRunning(context, packageName);
            final boolean isProcessRunning = isProcessRunning(context, uid);
            if (isRunning || isProcessRunning) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启动目标app：通过传递包名
     *
     * @param packageName
     */
    public static void startApplicationWithPackageName(Context context, String packageName) {
        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A package that is not installed ends the call quietly, after only printing the stack
        // trace.
        if (packageinfo == null) {
            return;
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        // Only the first launcher activity that is found is started; a package with no launcher
        // activity is left alone.
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String activityPackageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(activityPackageName, className);
            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }

    /**
     * 字符串距离法之--最优公共子串-连续
     *
     * @param first
     * @param second
     * @return
     */
    public static int getCommanStringLength(String first, String second) {
        // Orders the pair so s[0] is the shorter string, which lets the offset loop slide it along
        // the longer one.
        String[] s = new String[2];
        s[0] = first;
        s[1] = second;
        if (s[0].length() > s[1].length()) {
            String stringTemp = s[0];
            s[0] = s[1];
            s[1] = stringTemp;
        }
        char[] s1 = s[0].toCharArray();
        char[] s2 = s[1].toCharArray();

        // One slot per offset, from 1 - s[0].length() up to s[1].length() - 1, shifted by
        // s[0].length() so that indexes start at 0.
        int[] lens = new int[s[0].length() + s[1].length()];
        // sindex is the last position in the longer string covered at the current offset; it grows
        // by one per offset until it is capped at the last index of s[1].
        int sindex = 0;

        // For each offset i, the shorter string is laid against the longer one starting at
        // position i; a negative i starts it before the longer one, so only its tail overlaps.
        // lens[i + s[0].length()] keeps the longest run of consecutive aligned matches at that
        // offset. For example, "ABC" against "xabc" gives 3 at offset 1, and "xab" against "abyy"
        // gives 2 at offset -1.
        for (int i = 1 - s[0].length(); i < s[1].length(); i++) {
            // len keeps the length of each run of matches; lindex moves to the next slot at every
            // mismatch, so separate runs at the same offset are not added together.
            int[] len = new int[s[0].length()];
            int lindex = 0;
            for (int j = Math.max(i, 0); j <= sindex; j++) {
                // Also accepts characters whose codes differ by 32, which is how an ASCII letter
                // and its other case differ, for example 'a' (97) and 'A' (65).
                if (s2[j] != s1[j - i] && s2[j] != s1[j - i] + 32 && s2[j] != s1[j - i] - 32) {
                    lindex++;
                } else {
                    len[lindex]++;
                }
                int max = len[0];
                for (int m = 1; m < len.length; m++) {
                    if (len[m] > max) {
                        max = len[m];
                    }
                }
                lens[i + s[0].length()] = max;
            }
            if (sindex >= s[1].length() - 1) {
                sindex = s[1].length() - 1;
            } else {
                sindex++;
            }
        }
        // The result is the best run over all offsets; an empty first string with a non-empty
        // second one gives 0, because no comparison ever runs.
        int max = lens[0];
        for (int i = 1; i < lens.length; i++) {
            if (lens[i] > max) {
                max = lens[i];
            }
        }
        return max;
    }

    /**
     * 通过资源id获取shape并设置其颜色
     *
     * @param context
     * @param resId     shape 资源id
     * @param color     未按压的颜色 resid
     * @param unPressed 按压的颜色 resid
     * @return
     */
    public static Drawable tintSelectorDrawable(Context context, int resId, int color, int unPressed) {
        // Loads the drawable from resources and hands it to the overload, keeping the same
        // argument order.
        return tintSelectorDrawable(context, ContextCompat.getDrawable(context, resId), color, unPressed);
    }

    /**
     * 为drawable设置按压与未按压两种状态的颜色
     *
     * @param context
     * @param drawable  shape drawable
     * @param color     未按压的颜色 resid
     * @param unPressed 按压的颜色 resid
     * @return
     */
    public static Drawable tintSelectorDrawable(Context context, Drawable drawable, int color, int unPressed) {
        // colors[0] comes from the argument named unPressed and is paired with the pressed state;
        // colors[1] comes from color and applies to every other state.
        int[] colors = new int[]{ContextCompat.getColor(context, unPressed),
                ContextCompat.getColor(context, color)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        // The empty state set matches any state, and a ColorStateList uses the first set that
        // matches, so it must stay after the pressed entry or it would hide it.
        states[1] = new int[]{};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        // 创建状态选择器
        StateListDrawable selector = new StateListDrawable();
        // Both states hold the same drawable; only the tint list changes the color.
        selector.addState(states[0], drawable);
        selector.addState(states[1], drawable);
        // 设置颜色
        Drawable.ConstantState constantState = selector.getConstantState();
        if (constantState != null) {
            drawable = constantState.newDrawable();
        } else {
            drawable = selector;
        }
        // Wrapping gives the tint call support on older platform versions, and mutate keeps the
        // tint from changing the shared state that other drawables loaded from the same resource
        // would see.
        drawable = DrawableCompat.wrap(drawable);
        drawable = drawable.mutate();
        DrawableCompat.setTintList(drawable, colorStateList);
        return drawable;
    }

    public static boolean isNetworkActive(Context context) {
        // True for Wi-Fi, Ethernet or mobile data, and false when there is no active network or
        // its type is another one.
        return isNetworkActive(getDevNetworkType(context));
    }

    public static boolean isNetworkActive(int type) {
        return !(type == -1);
    }

    @SuppressWarnings("deprecation")
    public static int getDevNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return -1;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return -1;
        }
        int type = info.getType();
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_ETHERNET:
                return 0;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * 获得已连接的Wi-Fi网路名称
     */
    @SuppressWarnings("deprecation")
    public static String getConnectWifiSsid(Context context) {
        // Returns null when Wi-Fi is off, no connection info is given or the SSID is blank;
        // otherwise the SSID with its double quotes removed.
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        String ssid = wifiInfo.getSSID();
        if (isStringInvalid(ssid)) {
            return null;
        }
        return ssid.replace("\"", "");
    }

    @SuppressWarnings("deprecation")
    public static String getWIFISSID(Context mContext) {
        String ssid = "unknown id";

        // On API levels up to O, and on P, the SSID is read from WifiManager; on O_MR1 it is taken
        // from the active network's extra info; on any later level no branch runs and "unknown id"
        // is returned.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {

            WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

            if (mWifiManager != null) {

                WifiInfo info = mWifiManager.getConnectionInfo();

                // Before KITKAT the SSID is returned as given; from KITKAT on the surrounding
                // double quotes are removed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    return info.getSSID();
                } else {
                    return info.getSSID().replace("\"", "");
                }
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connManager != null) {
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getExtraInfo() != null) {
                        return networkInfo.getExtraInfo().replace("\"", "");
                    }
                }
            }
        }
        return ssid;
    }

    public static boolean isStringInvalid(String str) {
        // Null, empty and whitespace-only strings count as invalid.
        if (str == null || str.trim().length() <= 0) {
            return true;
        }
        return false;
    }

    @Nullable
    public static String getChannel(@NonNull final Context context) {
        // Passes a null default, so a missing channel gives null.
        return getChannel(context, null);
    }

    @Nullable
    public static String getChannel(@NonNull final Context context, @NonNull final String defaultValue) {
        ChannelInfo info = getChannelInfo(context);
        // defaultValue is returned only when no ChannelInfo could be read; otherwise the info's
        // own channel is returned.
        if (info == null)
            return defaultValue;

        return info.getChannel();
    }

    @Nullable
    public static ChannelInfo getChannelInfo(@NonNull final Context context) {
        // An empty or null APK path gives null without reading any file.
        String path = getApkPath(context);
        if (TextUtils.isEmpty(path))
            return null;
        return ChannelReader.get(new File(path));
    }

    @Nullable
    public static String get(@NonNull final Context context, @NonNull final String key) {
        // Gives null both when the map cannot be read and when the key is absent.
        Map<String, String> info = getChannelInfoMap(context);
        if (info == null)
            return null;
        return info.get(key);
    }

    @Nullable
    public static Map<String, String> getChannelInfoMap(@NonNull final Context context) {
        // Like getChannelInfo, but hands the APK file to ChannelReader.getMap to get every key and
        // value.
        String path = getApkPath(context);
        if (TextUtils.isEmpty(path))
            return null;

        return ChannelReader.getMap(new File(path));
    }

    @Nullable
    private static String getApkPath(@NonNull final Context context) {
        String apkPath = null;
        try {
            // sourceDir is the path of the installed base APK; any Throwable on the way is
            // swallowed and leaves the result null.
            ApplicationInfo appinfo = context.getApplicationInfo();
            if (appinfo == null)
                return null;
            apkPath = appinfo.sourceDir;
        } catch (Throwable e) {
        }
        return apkPath;
    }


}
