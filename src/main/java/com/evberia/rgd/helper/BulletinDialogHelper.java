/*
 * Keeps one bulletin string in the private "bulletin" preferences file, which reads back as an
 * empty string when nothing is stored. Writes use apply, so they reach disk in the background.
 */
package com.evberia.rgd.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.evberia.rgd.RgdApplication;

/**
 * 缓存最近一次弹出的公告(JSON)
 */
public class BulletinDialogHelper {
    private static final String BULLETIN_INFO = "bulletinInfo";

    private static SharedPreferences getPreferences() {
        // Needs RgdApplication.onCreate to have run first, since the context comes from there.
        return RgdApplication.getAppContext().getSharedPreferences("bulletin", Context.MODE_PRIVATE);
    }

    public static String getBulletinInfo() {
        return getPreferences().getString(BULLETIN_INFO, "");
    }

    public static void setBulletinInfo(String bulletinInfo) {
        getPreferences().edit().putString(BULLETIN_INFO, bulletinInfo).apply();
    }

    public static void clearBulletinInfo() {
        getPreferences().edit().remove(BULLETIN_INFO).apply();
    }
}
