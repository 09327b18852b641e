/*
 * Downloads update metadata and APK files over HTTP on a cached thread pool, reporting results to
 * a DownloadListener whose callbacks run on the worker thread. downloadNewVersionInfo builds a
 * query URL, fetches an XML string, parses it into the shared newVersionInfo, and sends a local
 * broadcast when the server reports a higher version that has a URL. downloadNewVersionApk reads
 * url, versionName and md5 from that same object, so it relies on the info fetch having filled
 * them first. It saves the APK to external storage, drives a progress notification, checks the MD5
 * when one was supplied, and opens the package installer. The status flags are written from worker
 * threads and read through getters by clients that bind and reach the service via DownloadBinder.
 */
package cn.solvafen.assistant.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.util.Xml;
import android.widget.Toast;

import cn.solvafen.assistant.R;
import cn.solvafen.assistant.model.bean.NewVersionInfo;
import cn.solvafen.assistant.searchlib.utils.ServerUtils;
import cn.solvafen.assistant.utils.Utils;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * description: 字符串和文件下载服务
 */
public class DownloadService extends Service {
    /**
     * log开关
     */
    private static final boolean DEBUG = false;

    private static final String TAG = DownloadService.class.getSimpleName();

    /**
     * 下载url
     */
    private static final String DOWNLOAD_BASE_URL = System.getProperty("update.server", "http://update.example:7855") + "/oms/download/clientVersion.action";


    /**
     * 文件下载标志
     */
    public static final int DOWNLOAD_TYPE_FILE = 0;
    /**
     * Selects string mode, in which the whole response body is read into memory and passed to
     * onDownloadedString instead of being written to a file.
     */
    public static final int DOWNLOAD_TYPE_STRING = 1;

    /**
     * apk存放路径
     */
    private String apkFileDir = Environment.getExternalStorageDirectory() + "/EvveVoAssistant";

    /**
     * Action of the local broadcast sent by sendNewVersionInfoBroadcast; receivers must register
     * through LocalBroadcastManager, since the intent is not sent system-wide.
     */
    public static final String ACTION_NEW_VERSION = "action_download_service_new_version";

    /**
     * A single fixed id, so each progress update replaces the same notification and cancel removes
     * it.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * 线程池(下载任务)
     */
    private ExecutorService executorService;

    /**
     * Notification
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Obtained in onCreate and used both on the main thread and from download worker threads for
     * notify and cancel.
     */
    private NotificationManager notificationManager;

    /**
     * toast提示
     */
    private Toast toast;
    /**
     * handler
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 新版本信息
     */
    private NewVersionInfo newVersionInfo = new NewVersionInfo();

    /**
     * apk是否在进行下载
     */
    private boolean isApkDownloading = false;
    /**
     * apk是否停止下载（取消或者安装）
     */
    private boolean isApkDownloadCanceled = false;
    /**
     * apk是否下载失败
     */
    private boolean isApkDownloadFailed = false;
    /**
     * apk是否已经开始安装
     */
    private boolean isStartInstall = false;

    /**
     * A cached pool creates threads on demand, so several downloads can run at once. One Toast is
     * created here and reused, so showTip replaces its text rather than stacking new toasts.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        executorService = Executors.newCachedThreadPool();
        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 通过toast显示提示信息
     *
     * @param msg
     */
    private void showTip(final String msg) {
        // showTip is called from download worker threads, and Toast must be updated on the main
        // thread, so the update is posted to a main-looper Handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                toast.setText(msg);
                toast.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The service itself sets this to true just before opening the installer; clients can also set
     * or clear it, and only the getter reads it.
     */
    public void setApkDownloadCanceled(boolean apkDownloadCanceled) {
        isApkDownloadCanceled = apkDownloadCanceled;
    }

    public boolean isApkDownloadCanceled() {
        return isApkDownloadCanceled;
    }

    public boolean isApkDownloadFailed() {
        return isApkDownloadFailed;
    }

    public boolean isStartInstall() {
        return isStartInstall;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder object, but every binder returns this same service instance.
        return new DownloadBinder();
    }

    /**
     * @param url           下载路径
     * @param downloadedDir 下载文件保存的路径
     * @param filename      下载后文件的名称
     * @param downloadListener 下载监听回调
     */
    public void download(String url, String downloadedDir, String filename, DownloadListener downloadListener) {
        // Returns at once; the transfer runs on a pool thread and the listener is called from that
        // thread.
        executorService.execute(new DownloadRunnable(url, downloadedDir, filename, downloadListener, DOWNLOAD_TYPE_FILE));
    }

    /**
     * 下载字符串
     *
     * @param url              下载路径
     * @param downloadListener 下载监听器
     */
    public void download(String url, DownloadListener downloadListener) {
        // Directory and name are null because DownloadRunnable reads them only in file mode.
        executorService.execute(new DownloadRunnable(url, null, null, downloadListener, DOWNLOAD_TYPE_STRING));
    }

    /**
     * 获取版本信息
     */
    public void downloadNewVersionInfo() {
        // When no channel is found, the method returns without sending a request, and no listener
        // callback is made.
        String channel = Utils.getChannel(getApplicationContext(), "m.default");
        if (channel == null) {
            return;
        }
        // The query carries the package process name, the channel and the installed version code
        // so the server can decide whether a newer build exists.
        String url = DOWNLOAD_BASE_URL + "?pkgName=" + Utils.getAppProcessName(DownloadService.this)
                + "&channelCode=" + channel
                + "&verCode=" + Utils.getAppVersionCode(DownloadService.this);
        download(url, new DownloadListener() {

            @Override
            public void onDownloadedString(String data) {
                // Each recognised element's text is copied into the shared newVersionInfo.
                // Elements that are absent or empty leave the earlier values in place, so a second
                // fetch merges into the first rather than resetting it.
                XmlPullParser xmlPullParser = Xml.newPullParser();
                try {
                    xmlPullParser.setInput(new ByteArrayInputStream(data.getBytes()), "utf-8");
                    int tag = xmlPullParser.getEventType();
                    while (tag != XmlPullParser.END_DOCUMENT) {
                        switch (tag) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                // nextText leaves the parser on this element's END_TAG, whose name
                                // is the same, so none of the later name checks match and next()
                                // continues after the element.
                                if ("desc".equals(xmlPullParser.getName()) && newVersionInfo != null) {
                                    String desc = xmlPullParser.nextText();
                                    if (desc != null && desc.length() > 0) {
                                        newVersionInfo.desc = desc;
                                    }
                                }
                                if ("level".equals(xmlPullParser.getName()) && newVersionInfo != null) {
                                    String level = xmlPullParser.nextText();
                                    if (level != null && level.length() > 0) {
                                        // A non-numeric value makes Integer.valueOf throw
                                        // NumberFormatException. It is caught below, which stops
                                        // parsing and skips the broadcast, while fields already
                                        // set stay set.
                                        newVersionInfo.level = Integer.valueOf(level);
                                    }
                                }
                                if ("md5".equals(xmlPullParser.getName()) && newVersionInfo != null) {
                                    String md5 = xmlPullParser.nextText();
                                    if (md5 != null && md5.length() > 0) {
                                        newVersionInfo.md5 = md5;
                                    }
                                }
                                if ("msg".equals(xmlPullParser.getName()) && newVersionInfo != null) {
                                    String msg = xmlPullParser.nextText();
                                    if (msg != null && msg.length() > 0) {
                                        newVersionInfo.msg = msg;
                                    }
                                }
                                if ("size".equals(xmlPullParser.getName()) && newVersionInfo != null) {
                                    String size = xmlPullParser.nextText();
                                    if (size != null && size.length() > 0) {
                                        newVersionInfo.size = Integer.valueOf(size);
                                    }
                                }
                                if ("status".equals(xmlPullParser.getName()) && newVersionInfo != null) {
                                    String status = xmlPullParser.nextText();
                                    if (status != null && status.length() > 0) {
                                        newVersionInfo.status = Integer.valueOf(status);
                                    }
                                }
                                if ("thirdPartyUpgrade".equals(xmlPullParser.getName()) && newVersionInfo != null) {
                                    String thirdPartyUpgrade = xmlPullParser.nextText();
                                    if (thirdPartyUpgrade != null && thirdPartyUpgrade.length() > 0) {
                                        newVersionInfo.thirdPartyUpgrade = thirdPartyUpgrade;
                                    }
                                }
                                if ("time".equals(xmlPullParser.getName()) && newVersionInfo != null) {
                                    String time = xmlPullParser.nextText();
                                    if (time != null && time.length() > 0) {
                                        newVersionInfo.time = time;
                                    }
                                }
                                if ("url".equals(xmlPullParser.getName()) && newVersionInfo != null) {
                                    String url = xmlPullParser.nextText();
                                    if (url != null && url.length() > 0) {
                                        newVersionInfo.url = url;
                                    }
                                }
                                if ("version".equals(xmlPullParser.getName()) && newVersionInfo != null) {
                                    String version = xmlPullParser.nextText();
                                    if (version != null && version.length() > 0) {
                                        newVersionInfo.version = Integer.valueOf(version);
                                    }
                                }
                                if ("versionName".equals(xmlPullParser.getName()) && newVersionInfo != null) {
                                    String versionName = xmlPullParser.nextText();
                                    if (versionName != null && versionName.length() > 0) {
                                        newVersionInfo.versionName = versionName;
                                    }
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                        }
                        tag = xmlPullParser.next();
                    }
                    // Example: installed version code 12, server version 13, status 0 and a url
                    // present lead to the broadcast; a server version of 12, or any status other
                    // than 0, sends nothing.
                    int versionCode = Utils.getAppVersionCode(getApplicationContext());
                    if (newVersionInfo != null
                            /**
                             * 0: 正常的版本通知
                             */
                            && newVersionInfo.status == 0
                            /**
                             * 发现新版本
                             */
                            && versionCode < newVersionInfo.version
                            /**
                             * 找到的新版本有下载地址
                             */
                            && newVersionInfo.url != null) {
                        //发送广播，通知客户端有新的版本
                        sendNewVersionInfoBroadcast();
                    }
                } catch (XmlPullParserException e) {
                    // Parse and read errors are only printed; the listener has no error callback,
                    // so callers learn nothing.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadedFile(String downloadedPath) {

            }

            @Override
            public void onDownloading(long hasDownloaded, long total) {

            }
        });
    }

    /**
     * 下载新的版本
     */
    public void downloadNewVersionApk() {
        // The isApkDownloading guard keeps a second tap from starting a parallel APK download. The
        // flag is cleared on success, on an MD5 mismatch, or when DownloadRunnable records a
        // failure.
        if (newVersionInfo != null && !isApkDownloading) {
            /**
             * 修改Notification
             */
            notificationBuilder = new NotificationCompat.Builder(this);
            // The notification starts as a determinate bar with max 100 at 0%, matching the
            // percent values computed in onDownloading.
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.text_downloading_new_version_apk))
                    .setContentText(getResources().getString(R.string.text_downloading_progress) + "0%")
                    .setProgress(100, 0, false);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

            // The flags are set before the task is submitted, so a client polling the getters sees
            // the download as running at once, and a failure from an earlier attempt is cleared.
            isApkDownloading = true;
            isApkDownloadFailed = false;

            // getName keeps only the last path component, so a versionName of "a/b" saves "b.apk"
            // directly in apkFileDir.
            download(newVersionInfo.url, apkFileDir, new File(newVersionInfo.versionName + ".apk").getName(), new DownloadListener() {
                // Holds the last percent shown, so the notification is rebuilt only when the
                // whole-number percent changes, not on every 2048-byte chunk.
                private int progress = 0;

                @Override
                public void onDownloadedString(String data) {

                }

                @Override
                public void onDownloadedFile(String downloadedPath) {
                    // The hash is checked only when the server sent a non-blank md5; the
                    // comparison ignores case against fileMd5's lowercase hex. A null from fileMd5
                    // also counts as a mismatch. On a mismatch the file is deleted, the download
                    // is marked failed and the notification is removed, so nothing is installed.
                    File apkFile = new File(downloadedPath);
                    String expectedMd5 = newVersionInfo.md5;
                    if (expectedMd5 != null && expectedMd5.trim().length() > 0
                            && !expectedMd5.trim().equalsIgnoreCase(fileMd5(apkFile))) {
                        apkFile.delete();
                        isApkDownloading = false;
                        isApkDownloadFailed = true;
                        if (notificationBuilder != null) {
                            notificationManager.cancel(NOTIFICATION_ID);
                        }
                        return;
                    }
                    // Canceled is set true here to mark the download as stopped because
                    // installation is starting; whether the user finishes installing is not
                    // tracked.
                    isApkDownloading = false;
                    isApkDownloadCanceled = true;
                    isStartInstall = true;
                    //启动安装界面，用户的安装完成与否不用管
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(getApplicationContext(), "cn.solvafen.assistant.fileprovider", apkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(apkFile);
                    }
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is required because the activity is started from an Application
                    // context rather than an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DownloadService.this.getApplication().startActivity(intent);
                    progress = 100;
                    if (notificationBuilder != null) {
                        notificationBuilder.setProgress(100, 100, false)
                                .setContentText(getResources().getString(R.string.text_downloading_progress) + "100%");
                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    }
                    showTip(getResources().getString(R.string.text_downloaded));
                }

                @Override
                public void onDownloading(long hasDownloaded, long total) {
                    // The float cast avoids integer division; for example 512000 of 1024000 bytes
                    // gives 50.
                    int currentProgress = (int)((float)hasDownloaded/total * 100);
                    if (currentProgress != progress) {
                        progress = currentProgress;
                        if (notificationBuilder != null) {
                            notificationBuilder.setProgress(100, progress, false)
                                    .setContentText(getResources().getString(R.string.text_downloading_progress) + currentProgress + "%");
                            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                        }
                    }
                }
            });
            //发送开始下载提示
            showTip(getResources().getString(R.string.text_new_version_downloading));
        }
    }

    public boolean isApkDownloading() {
        return isApkDownloading;
    }

    /**
     * 计算文件的md5值
     */
    private static String fileMd5(File file) {
        // The file is read in 8 KB chunks, so large APKs are not loaded into memory at once. The
        // method returns null on a missing algorithm or a read error.
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns a negative byte into 0..255, so -1 becomes "ff" and 0x0A
                // becomes "0a", giving two lowercase digits per byte.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 发送版本更新
     */
    private void sendNewVersionInfoBroadcast() {
        // Only desc and level go into the extras; the other parsed fields stay in the service for
        // the later APK download.
        Intent intent = new Intent(ACTION_NEW_VERSION);
        intent.putExtra("desc", newVersionInfo.desc);
        intent.putExtra("level", newVersionInfo.level);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Callbacks run on the executor thread. onDownloading receives bytes so far and the total;
     * when the response had no Content-Length, it gets one final call with both values equal.
     */
    public interface DownloadListener {
        public void onDownloadedString(String downloadedData);

        public void onDownloadedFile(String downloadedPath);

        public void onDownloading(long hasDownLoaded, long total);
    }

    /**
     * 下载task
     */
    public class DownloadRunnable implements Runnable {
        /**
         * 下载的url地址
         */
        private String path;
        /**
         * 下载文件保存的路径
         */
        private String downloadedDir;
        /**
         * 文件名称
         */
        private String downloadedName;
        /**
         * 下载时的回调
         */
        private DownloadListener downloadListener;
        /**
         * 下载类型
         */
        private int downloadType;

        /**
         * Directory and name are used only when downloadType is DOWNLOAD_TYPE_FILE.
         */
        public DownloadRunnable(String path, String downloadedDir, String name, DownloadListener downloadListener, int downloadType) {
            this.path = path;
            this.downloadedDir = downloadedDir;
            this.downloadedName = name;
            this.downloadListener = downloadListener;
            this.downloadType = downloadType;
        }

        @Override
        public void run() {
            // A client is fetched from ServerUtils on every run, and the call below runs
            // synchronously on this pool thread.
            OkHttpClient httpClient = ServerUtils.createOkHttpUtil().getOkHttpClient();

            Call call = httpClient.newCall(new Request.Builder().url(path).get().build());
            Response response = null;
            RandomAccessFile randomAccessFile = null;

            try {
                response = call.execute();
                // On a non-success status, file mode marks the APK download failed, while string
                // mode ends silently with no callback.
                if (response.isSuccessful()) {
                    InputStream inputStream = response.body().byteStream();
                    if (downloadType == DOWNLOAD_TYPE_FILE) {
                        // A missing header defaults to "0", which the rest of the method treats as
                        // an unknown length.
                        int contentLength = Integer.valueOf(response.header("Content-Length", "0"));
                        File downloadedFileDir = new File(downloadedDir);
                        if (!downloadedFileDir.exists()) {
                            downloadedFileDir.mkdirs();
                        }
                        File file = new File(downloadedDir + "/" + downloadedName);
                        long hasDownLoadedLength = 0;
                        // When the file already exists, that many bytes of the response are
                        // skipped. skip may return fewer, and the count actually skipped becomes
                        // both the starting total and the write offset.
                        if (!file.exists()) {
                            file.createNewFile();
                        } else {
                            hasDownLoadedLength = inputStream.skip(file.length());
                            if (hasDownLoadedLength < 0) {
                                hasDownLoadedLength = 0;
                            }
                        }
                        // Writing goes ahead when the file is empty or its size differs from
                        // Content-Length. Example: 400 of 1000 bytes continues from the skipped
                        // offset, while 1000 of 1000 goes to the already-complete branch.
                        if (file.length() > 0 && file.length() != contentLength
                                || file.length() == 0) {
                            randomAccessFile = new RandomAccessFile(downloadedDir + "/" + downloadedName, "rw");
                            if (hasDownLoadedLength > 0) {
                                randomAccessFile.seek(hasDownLoadedLength);
                            }
                            if (inputStream != null && contentLength >= 0) {
                                byte[] bbuf = new byte[2048];
                                int hasRead = 0;
                                while ((hasRead = inputStream.read(bbuf, 0, 2048)) > 0) {
                                    hasDownLoadedLength += hasRead;
                                    // Per-chunk progress is reported only when the total is known,
                                    // which keeps the listener's division by total meaningful.
                                    if (contentLength > 0) {
                                        if (downloadListener != null) {
                                            downloadListener.onDownloading(hasDownLoadedLength, contentLength);
                                        }
                                    }
                                    randomAccessFile.write(bbuf, 0, hasRead);
                                }
                                inputStream.close();
                                /**
                                 * 响应中没有Content-Length时，按实际下载长度回调进度
                                 */
                                if (hasDownLoadedLength > 0 && contentLength == 0) {
                                    // Reporting equal values lets the listener show 100% at the
                                    // end.
                                    if (downloadListener != null) {
                                        downloadListener.onDownloading(hasDownLoadedLength, hasDownLoadedLength);
                                    }
                                }
                            }

                            if (randomAccessFile != null) {
                                randomAccessFile.close();
                            }

                            // Success means the received total equals Content-Length, or the
                            // length was unknown and at least one byte arrived.
                            if (downloadListener != null && hasDownLoadedLength == contentLength && hasDownLoadedLength > 0) {
                                downloadListener.onDownloadedFile(downloadedDir + "/" + downloadedName);
                            }
                            if (downloadListener != null && contentLength == 0 && hasDownLoadedLength > 0) {
                                downloadListener.onDownloadedFile(downloadedDir + "/" + downloadedName);
                            }
                            // These flags belong to the service, so any file-mode download that
                            // comes up short or empty marks the APK download as failed.
                            if (hasDownLoadedLength == 0 || contentLength > 0 && hasDownLoadedLength != contentLength) {
                                isApkDownloading = false;
                                isApkDownloadFailed = true;
                            }
                        } else {
                            /**
                             * 文件已下载完成
                             */
                            if (downloadListener != null && hasDownLoadedLength > 0) {
                                // Here the total is only the number of bytes skipped, so the
                                // callback fires only if the skip consumed something.
                                downloadListener.onDownloadedFile(downloadedDir + "/" + downloadedName);
                            }
                        }
                    } else if (downloadType == DOWNLOAD_TYPE_STRING) {
                        // The body is read whole into memory, with the charset chosen by OkHttp
                        // from the response headers.
                        String res = response.body().string();
                        if (downloadListener != null && res != null) {
                            downloadListener.onDownloadedString(res);
                        }
                    }
                } else {
                    if (downloadType == DOWNLOAD_TYPE_FILE) {
                        isApkDownloading = false;
                        isApkDownloadFailed = true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (downloadType == DOWNLOAD_TYPE_FILE) {
                    isApkDownloading = false;
                    isApkDownloadFailed = true;
                }
            } finally {
                // Closing again here covers the exception paths; closing the response body frees
                // the underlying connection.
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException ignored) {
                    }
                }
                if (response != null) {
                    try {
                        response.body().close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Local binder: a client in the same process casts the IBinder from onServiceConnected and
     * calls getService to invoke the service's methods directly.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }
}
