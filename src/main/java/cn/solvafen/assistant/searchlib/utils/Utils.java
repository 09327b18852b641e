/*
 * Reads a hardware identifier of the device in one of three independent ways: the wlan0 MAC from
 * the network interface list, the MAC the Wi-Fi service reports, or the IMEI from the telephony
 * service. The methods share no state, and a null result means the value could not be obtained.
 */
package cn.solvafen.assistant.searchlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identifiers the search server uses as the user id.
 */
public class Utils {

    /**
     * MAC of wlan0 from the network interfaces, or null when there is none.
     */
    public static String getMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only the interface named wlan0 that has a hardware address counts, and the first
                // such interface ends the search.
                if (!ni.getName().equalsIgnoreCase("wlan0") || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits and a colon, negative bytes
                    // included, so bytes 0x0A and 0xFF give "0A:FF:" before the last colon is cut.
                    sb.append(String.format("%02X:", b));
                }
                // A zero-length address leaves the builder empty, and this guard keeps
                // deleteCharAt from being called with index -1.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            SLog.e("Utils", "getMac: " + e);
        }
        return null;
    }

    /**
     * MAC through WifiManager; newer systems answer "02:00:00:00:00:00".
     */
    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || wifiManager.getConnectionInfo() == null) {
            return null;
        }
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * IMEI through TelephonyManager, or null when it can't be read.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getTelephoneImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing permission makes getDeviceId throw, and the catch turns that into null.
            return tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            SLog.e("Utils", "getTelephoneImei: " + e);
            return null;
        }
    }
}
