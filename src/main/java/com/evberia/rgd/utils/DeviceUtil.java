package com.evberia.rgd.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    //手机型号
    public static String getSystemModel() {
        return Build.MODEL;
    }

    //手机品牌
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    //系统版本号
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            String imei = getTelephonyManager(context).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {//无权限或设备不支持
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMeid(Context context) {
        try {
            String meid = getTelephonyManager(context).getMeid();
            return meid == null ? "" : meid;
        } catch (Exception e) {//无权限或设备不支持
            return "";
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
