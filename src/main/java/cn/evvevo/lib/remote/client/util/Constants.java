/*
 * Gathers the names and numbers used inside the app: broadcast actions and extra keys, service
 * command codes, a preferences key, error and connection type codes, and the timing limits in
 * milliseconds.
 */
package cn.evvevo.lib.remote.client.util;

public class Constants {
	
	/**
	 * Preferences key under which the last connected host is stored.
	 */
	public static final String PREFS_KEY_LAST_CONNECTED_HOST = "libremote_prefs_last_connected_host";
	/**
	 * This is the only outgoing action, used by MsgSender; every other ACTION_EVENT_ value is an
	 * incoming event sent by BackBroadcastSender.
	 */
	public static final String ACTION_MSG_SEND = "cn.evvevo.lib.remote.client.MSG_SEND";
	public static final String EXTRA_MSG = "msg";
	public static final String EXTRA_MSG_TYPE = "msg_type";
	public static final String EXTRA_MSG_ID = "msg_id";
	/**
	 * Service command codes read from EXTRA_SERVICE_TYPE; 0 means no command was given.
	 */
	public static final int SERVICE_TYPE_UNKNOW = 0;
	public static final int SERVICE_TYPE_CONNECT = 1;
	public static final int SERVICE_TYPE_DISCONNECT = 2;
	public static final String EXTRA_SERVICE_TYPE = "service_type";
	/**
	 * A heartbeat every 3000 ms gives five beats within the 15000 ms heart timeout, so a few lost
	 * beats do not end a connection.
	 */
	public static final int HEART_INTERVAL = 3000;
	public static final int HEART_TIME_OUT = 15000;
	/**
	 * The delay MsgSendTimer waits for an acknowledgement before it broadcasts a timeout failure.
	 */
	public static final int MSG_TIME_OUT = 10000;
	public static final String ACTION_EVENT_BACK_MSG = "cn.evvevo.libmobile.EVENT_BACK_MSG";
	public static final String EXTRA_SUCCESS = "success";
	public static final String EXTRA_ERROR_TYPE = "error_type";
	/**
	 * Values carried in EXTRA_ERROR_TYPE when EXTRA_SUCCESS is false.
	 */
	public static final int SEND_MSG_ERROR_UNKNOW = -1;
	public static final int SEND_MSG_ERROR_TYPE_DISCONNECT = 0;
	public static final int SEND_MSG_ERROR_TYPE_TIMEOUT = 1;
	public static final String ACTION_EVENT_CONNECT = "cn.evvevo.libmobile.EVENT_CONNECT";
	public static final String EXTRA_HOST = "host";
	public static final String EXTRA_CONNECT_TYPE = "connect_type";
	/**
	 * Values carried in EXTRA_CONNECT_TYPE under ACTION_EVENT_CONNECT.
	 */
	public static final int CONNECT_TYPE_FAILED = 1;
	public static final int CONNECT_TYPE_CLOSED = 2;
	public static final int CONNECT_TYPE_DEVICE = 3;
	//应用信息 EVENT types
	public static final String ACTION_EVENT_APPINFOLIST_MSG = "cn.evvevo.libmobile.EVENT_APPINFOLIST_MSG";
	public static final String ACTION_EVENT_DOWNLOAD_APPINFO_MSG = "cn.evvevo.libmobile.EVENT_DOWNLOAD_APP_INFO_MSG";
	public static final String ACTION_EVENT_INSTALLED_APPINFO_MSG = "cn.evvevo.libmobile.EVENT_INSTALLED_APP_INFO_MSG";
	public static final String ACTION_EVENT_UNINSTALLED_APPINFO_MSG = "cn.evvevo.libmobile.EVENT_UNINSTALLED_APP_INFO_MSG";
	
	
	//应用包信息字段
	public static final String EXTRA_APPINFO_LIST = "appinfo_list";
	public static final String EXTRA_APPINFO = "appinfo";
	//影片数据信息 EVENT type
	public static final String ACTION_EVENT_VIDEO_STATUS = "cn.evvevo.libmobile.EVENT_VIDEO_STATUS";
	public static final String EXTRA_FM_VIDEO_INFO = "fm_video_info"; //影片基本信息字段
	public static final String ACTION_EVENT_VIDEO_STOP = "cn.evvevo.libmobile.EVENT_STOP_VIDEO";
	public static final String ACTION_EVENT_VIDEO_SEEK_TO_END = "cn.evvevo.libmobile.EVENT_VIDEO_SEEK_TO_END";
	
	//盒子状态信息 EVENT type
	public static final String ACTION_EVENT_BOX_STATUS = "cn.evvevo.libmobile.EVENT_BOX_STATUS";
	public static final String EXTRA_BOX_STATUS = "box_status";//盒子基本信息字段
	
	//Metas数据信息 EVENT type
	public static final String ACTION_EVENT_METAS_INFO = "cn.evvevo.libmobile.EVENT_METAS_INFO";
	public static final String EXTRA_METAS_INFO = "metas_info";//影片Metas信息字段
}
