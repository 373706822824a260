/*
 * Reads device and network facts from Android: build strings, Wi-Fi and other IPv4 addresses, the
 * SIM operator name and the active network's subtype. The lookups fall back to an empty string
 * rather than throwing when a system service or value is unavailable.
 */
package com.lansatra.mynec.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 手机设备信息，登录后记录并上传到日志服务器
 */
public class DeviceInfo {

    public static String getSummary() {
        // Yields text such as brand=...,model=...,sdk=30,release=11, all taken from
        // android.os.Build.
        return "brand=" + Build.BRAND + ",model=" + Build.MODEL + ",sdk=" + Build.VERSION.SDK_INT
                + ",release=" + Build.VERSION.RELEASE;
    }

    public static void printDetails() {
        Log.i("DeviceInfo", getSummary() + ",device=" + Build.DEVICE + ",product=" + Build.PRODUCT);
    }

    public static String getWifiIp(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return "";
        }
        WifiInfo info = manager.getConnectionInfo();
        // getIpAddress packs the address with the first octet in the low byte; with no connection
        // info the value is 0, which prints as 0.0.0.0.
        int ip = info == null ? 0 : info.getIpAddress();
        // Each shift and mask takes one byte, and & 0xFF drops the sign bits from the arithmetic
        // shift; for example 0x0101A8C0 gives 192.168.1.1.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static String getMobileIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Returns the first non-loopback IPv4 address in enumeration order, which may
                    // belong to any interface, Wi-Fi included; IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * SIM卡所属运营商的名称
     */
    public static String getSimInfo(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when there is no telephony service or no operator name.
        return manager == null || manager.getSimOperatorName() == null ? "" : manager.getSimOperatorName();
    }

    /**
     * 移动网络的类型，如 LTE
     */
    public static String getNetworkOperator(Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Subtype name of the active connection; empty when nothing is connected.
        return info == null ? "" : info.getSubtypeName();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
