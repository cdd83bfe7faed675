/*
 * Receives callbacks from the GeTui push SDK as an intent service. Most callbacks only write a
 * line to the log, and two have empty bodies. The one with behaviour is a notification tap, which
 * asks SystemUtils for the app's status and then either starts MainActivity with LoginActivity on
 * top or launches the package through its launcher intent. Client id, online state and message
 * contents are logged or ignored, not stored.
 */
package com.evberia.rgd.push.getui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.evberia.rgd.main.MainActivity;
import com.evberia.rgd.module.login.LoginActivity;
import com.evberia.rgd.utils.SystemUtils;

public class RgdGeTuiIntentService extends GTIntentService {

    public RgdGeTuiIntentService() {
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d("uaalog", "onReceiveClientId -> clientid = " + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("uaalog", "onReceiveOnlineState ====== 在线状态" + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("uaalog", "onReceiveCommandResult");
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.d("uaalog", "onNotificationMessageArrived=========推送消息到达了");
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d("uaalog", "onNotificationMessageClicked======点击了通知栏消息");
        // A status of 1 builds an activity stack directly; any other value falls back to a fresh
        // launch of the named package.
        int status = SystemUtils.getAppStatus(context, "com.evberia.rpdp2p.test");

        if (status == 1) {
            Log.d("uaalog", "the app process is alive");
            Intent mainIntent = new Intent(context, MainActivity.class);
            // NEW_TASK is required because the context is a service, not an activity; in
            // startActivities the last intent ends on top, so LoginActivity shows above
            // MainActivity.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent loginIntent = new Intent(context, LoginActivity.class);
            Intent[] intents = {mainIntent, loginIntent};
            context.startActivities(intents);
        } else {
            Log.d("uaalog", "the app process is dead");
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.evberia.rpdp2p.test");
            // Together with NEW_TASK, RESET_TASK_IF_NEEDED brings an existing task for the package
            // to the front and resets it as needed instead of adding another copy.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            Bundle bundle = new Bundle();
            // An empty Bundle is attached under the key uaa, so the extra is present only on this
            // path; the bundle itself carries no data.
            launchIntent.putExtra("uaa", bundle);

            context.startActivity(launchIntent);
        }
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }
}
