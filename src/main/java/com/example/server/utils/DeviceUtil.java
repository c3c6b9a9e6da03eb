/*
 * Reads network and telephony details of the device for reports: an IPv4-style address, a checked
 * IPv6 address, the Wi-Fi MAC, screen size, SIM operator name and IMEI. Most methods swallow
 * exceptions and return "" or null instead of throwing. validateV6 runs getLocalIpV6 on its own
 * thread and reads the result from the shared hostIp6 field after joining it. IMEI lookup calls
 * TelephonyManager methods by name through reflection, one SIM slot at a time.
 */
package com.example.server.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceUtil {

    /**
     * Written by the lookup thread and read after join. Concurrent validateV6 calls share this one
     * field.
     */
    private static volatile String hostIp6;

    // 获取当前ip地址
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi enabled, the address comes from the Wi-Fi connection info. Otherwise the
        // network interfaces are scanned.
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            return intToIp(ipAddress);
        } else {
            return getIpAddress();
        }
    }

    private static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * Returns the first address in enumeration order that is neither loopback nor link-local,
     * whether IPv4 or IPv6. Returns null when none qualifies or a SocketException occurs.
     */
    private static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取本机IPv6地址
     */
    public static String getLocalIpV6() {
        // The first non-loopback IPv6 address wins even if it is link-local. Its text may carry a
        // "%scope" suffix.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumerationAddress = networkInterface.getInetAddresses(); enumerationAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumerationAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet6Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 校验IPv6，不合格时返回 0.0.0.0
     */
    public static String validateV6() {
        Thread lookup = new Thread(new Runnable() {
            @Override
            public void run() {
                hostIp6 = getLocalIpV6();
            }
        });
        lookup.start();
        // Waits for the lookup, so the address checked below is the one it just found.
        try {
            lookup.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (null != hostIp6 && hostIp6.contains("%")) {
            String v6 = hostIp6.split("%")[0];
            if (null != v6 && v6.contains(":")) {
                String[] hostIpSplit = v6.split(":");
                if (hostIpSplit.length == 6 || hostIpSplit.length == 8) { //  ipv6 只校验6位或8位的类型
                    // The test looks anywhere in the first group, so a group containing "fe" or
                    // "fc" at any position rejects the address.
                    if (!hostIpSplit[0].contains("fe") && !hostIpSplit[0].contains("fc")) {
                        return v6;
                    }
                }
            }
        }
        return "0.0.0.0";
    }


    // 获取当前手机WIFI Mac地址
    public static String getMac(Context context) {

        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A null manager leads to the dereference below, which is caught, so the result is "".
            WifiInfo wifiInfo = (wifiManager == null ? null : wifiManager.getConnectionInfo());
            wifiManager.isWifiEnabled();
            if (wifiInfo != null) {
                // Whatever getMacAddress returns is passed through unchanged.
                macAddress = wifiInfo.getMacAddress();
                return macAddress;
            } else {
                macAddress = "";
            }
            return macAddress;
        } catch (Exception e) {
        }

        return macAddress;
    }

    /**
     * 获取设备的屏幕分辨率
     */
    public static String getDisplaySize(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            // Physical pixels as width then height, e.g. "1080x2340".
            return dm.widthPixels + "x" + dm.heightPixels;
        } catch (Exception e) {

        }

        return "";
    }

    public static String getSimOperatorName(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns "" when the name is null or empty, or when the lookup throws.
            if (telephonyManager.getSimOperatorName() != null && !telephonyManager.getSimOperatorName().equals("")) {
                return telephonyManager.getSimOperatorName();
            }
        } catch (Exception e) {

        }
        return "";
    }

    // 获取设备IMEI
    public static String getIMEI(Activity activity) {
        String imei = "";
        try {
            // Below Android 8, getDeviceId is read per slot. From 8 through 10, getImei is read.
            // Above 10, nothing is read and "" is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                //android8以下版本，直接使用getDeviceId获取
                String idOne = "";
                String idTwo = "";
                try {
                    idOne = getOperatorBySlot(activity, "getDeviceId", 0);
                    idTwo = getOperatorBySlot(activity, "getDeviceId", 1);
                } catch (Exception e) {
                }
                // Slot 0 wins only if it has exactly 15 characters. Otherwise slot 1 is returned
                // as is. For example, a 14-character slot 0 with a null slot 1 returns null.
                if ((idOne != null && !"".equals(idOne)) || (idTwo != null && !"".equals(idTwo))) {
                    if (idOne != null && idOne.length() == 15) {
                        imei = idOne;
                        return imei;
                    }
                    imei = idTwo;
                    return imei;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                //android8-android10版本，需要通过getImei获取
                String idOne = "";
                String idTwo = "";
                try {
                    idOne = getOperatorBySlot(activity, "getImei", 0);
                    idTwo = getOperatorBySlot(activity, "getImei", 1);
                } catch (Exception e) {
                }
                if ((idOne != null && !"".equals(idOne)) || (idTwo != null && !"".equals(idTwo))) {
                    if (idOne != null && idOne.length() == 15) {
                        imei = idOne;
                        return imei;
                    }
                    imei = idTwo;
                    return imei;
                }
            }
        } catch (Exception e) {
            imei = "";
        }
        return imei;
    }

    /**
     * Looks up a public method with one int parameter on the runtime class of the TelephonyManager
     * and calls it with the slot. Returns the result's toString, null if the method returned null,
     * or "" if lookup or invocation fails, including when the service is null.
     */
    private static String getOperatorBySlot(Context context, String predictedMethodName, int slotID) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
            Method slotMethod = telephonyClass.getMethod(predictedMethodName, int.class);
            Object result = slotMethod.invoke(telephony, slotID);
            imei = result != null ? result.toString() : null;
        } catch (Exception e) {
        }
        return imei;
    }
}
