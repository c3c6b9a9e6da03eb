/*
 * Static helpers that gather device, network and app attributes as strings for reporting, turning
 * an exception into an empty string. Every context lookup goes through the activity copied from
 * HGRiskControlSystemCenter at class initialisation, so that field must be set before this class
 * is first touched. getIp builds on getNetworkType and picks the Wi-Fi or mobile address lookup in
 * NetWorkUtils. The two getSdk arrays are parallel: entry i of one pairs with entry i of the
 * other.
 */
package com.example.bean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.example.HGRiskControlSystemCenter;
import com.example.utils.NetWorkUtils;

/**
 * 获取上报各采集数据
 */
public class BuriedPointPublicAttribute {

    /**
     * Copied once, so a later change to HGRiskControlSystemCenter.activity is not seen here. If it
     * is null, getNetworkType, getDeviceId, the version getters and getPackageName all fall into
     * their catch and return the empty fallback.
     */
    private static Activity activity = HGRiskControlSystemCenter.activity;

    /**
     * 机型
     */
    public static String getModel() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * 厂商
     */
    public static String getManufacturer() {
        try {
            return Build.MANUFACTURER;
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * 网络类型
     */
    public static String getNetworkType() {
        String netWorkType = "";
        try {
            TelephonyManager mTelephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // A 5G answer from TelephonyManager wins before the connectivity check, so it is
            // reported even when no network is marked connected. Without the phone-state
            // permission this query throws, and the connectivity check below still runs.
            try {
                if (mTelephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_NR) {
                    return "5G";
                }
            } catch (SecurityException e) {
            }
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
            // Offline gives the empty string, which getIp treats as non-Wi-Fi.
            if (networkinfo == null || !networkinfo.isConnected()) {
                return netWorkType;
            }
            //判断是否为WIFI
            if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netWorkType = "WIFI";
            } else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {//判断是否为MOBILE
                // Read before the switch because the default branch falls back to it for any
                // subtype not listed. For example, a subtype reported as WCDMA yields "3G" by
                // name.
                String subTypeName = networkinfo.getSubtypeName();
                switch (networkinfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_EDGE://2G
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        netWorkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS://3G
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netWorkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE://4G
                        netWorkType = "4G";
                        break;
                    default:
                        // If getSubtypeName returned null, this call throws and the outer catch
                        // returns "", since netWorkType is still unset. Any other unmatched name
                        // is returned unchanged.
                        if (subTypeName.equalsIgnoreCase("TD-SCDMA")||
                                subTypeName.equalsIgnoreCase("WCDMA") ||
                                subTypeName.equalsIgnoreCase("CDMA2000")) {
                            netWorkType = "3G";
                        } else {
                            netWorkType = subTypeName;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Any other failure returns whatever was set so far, normally "".
            return netWorkType;
        }
        return netWorkType;
    }

    /**
     * 设备号
     */
    public static String getDeviceId(){
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // A null id becomes "". Without phone-state permission getDeviceId throws
            // SecurityException, and the catch also gives "".
            deviceId = tm.getDeviceId() != null ? tm.getDeviceId() : "";
        } catch (Exception e) {
            return deviceId;
        }
        return deviceId;
    }
    /**
     * 操作系统版本
     */
    public static String getPhoneSystemVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * ip
     */
    public static String getIp() {
        try {
            // Compares with the exact label from getNetworkType, so "", "2G" to "5G" or a raw
            // subtype name all take the mobile-address branch.
            if (BuriedPointPublicAttribute.getNetworkType().equals("WIFI")){
                return NetWorkUtils.getWifiLocalIpAddress(activity);
            }else {
                return NetWorkUtils.getGPRSLocalIpAddress();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * app版本code
     */
    public static String getVersionCode() {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // The int version code is turned into text, so 12 becomes "12".
            return String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * app版本name
     */
    public static String getVersionName() {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // If the manifest sets no version name, this returns null rather than "".
            return packageInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 包名
     */
    public static String getPackageName() {
        try {
            return activity.getPackageName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设备类型
     */
    public static String getOs() {
        return "Android";
    }

    public static String[] getSdkType() {
        // Ten slots are allocated but only indices 0 to 4 are filled; 5 to 9 stay null, so a loop
        // over the whole array must skip nulls.
        String[] sdkType = new String[10];
        sdkType[0] = "数盟";
        sdkType[1] = "bugly";
        sdkType[2] = "友盟";
        sdkType[3] = "数数";
        sdkType[4] = "微信";
        return sdkType;
    }

    public static String[] getSdkVersion() {
        String[] sdkVersion = new String[10];
        // Index 0 is empty, pairing the first entry of getSdkType with no version text.
        sdkVersion[0] = "";
        sdkVersion[1] = "v4.0.4";
        sdkVersion[2] = "v9.5.2";
        sdkVersion[3] = "v3.7";
        sdkVersion[4] = "v6.7.0";
        return sdkVersion;
    }

}
