/*
 * Reads the model, brand and Android release from Build, and reads the IMEI or MEID through the
 * telephony service. It gives an empty string when an id cannot be read.
 */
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

    public static String getImei(Context context) {
        return getTelephonyId(context, true);
    }

    public static String getMeid(Context context) {
        return getTelephonyId(context, false);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getTelephonyId(Context context, boolean imei) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = imei ? manager.getImei() : manager.getMeid();
            return id == null ? "" : id;
        } catch (Exception e) {//无权限或设备不支持
            return "";
        }
    }
}
