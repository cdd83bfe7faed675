/*
 * Stores the application context in a static field when the process starts, then sets up the
 * network client and Fresco. It also keeps a static URL-to-activity map of the open web pages.
 */
package com.evberia.rgd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.evberia.rgd.net.OkNet;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.HashMap;
import java.util.Map;

public class RgdApplication extends Application {
    private static Context appContext;
    //已打开的网页界面，url -> 界面
    public static Map<String, Activity> webActivityList = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        OkNet.init(this);
        Fresco.initialize(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void addActivity(String url, Activity activity) {
        // Putting a URL that is already present replaces the activity stored for it.
        webActivityList.put(url, activity);
    }

    public static void removeActivity(String url) {
        webActivityList.remove(url);
    }
}
