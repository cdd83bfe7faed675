/*
 * A service that refuses binding, since onBind returns null; it does no work of its own.
 */
package com.evberia.rgd.push.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 交给个推PushManager.initialize的推送服务
 */
public class RgdGeTuiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
