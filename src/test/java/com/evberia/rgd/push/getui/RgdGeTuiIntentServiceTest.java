/*
 * Robolectric tests for what RgdGeTuiIntentService does when a push notification is clicked,
 * depending on which app's activity is on top of the running tasks. clickNotification fakes the
 * task list through the ActivityManager shadow, creates the service and calls its click handler
 * with an empty message. nextStarted then reads the started intents in order.
 */
package com.evberia.rgd.push.getui;

import static com.evberia.rgd.main.MainActivityTest.LOGIN_URL;
import static com.evberia.rgd.main.MainActivityTest.startedPageUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evberia.rgd.main.MainActivity;
import com.evberia.rgd.module.login.LoginActivity;
import com.igexin.sdk.message.GTNotificationMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RgdGeTuiIntentServiceTest {

    /** Clicks a notification with the given package's activity on top of the running tasks, or with none running. */
    static void clickNotification(String... topPackages) {
        Context app = RuntimeEnvironment.getApplication();
        // Each package becomes a task whose top activity is that package's class Top; with no
        // arguments the list stays empty, as if nothing were running.
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (String topPackage : topPackages) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(topPackage, "Top");
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        RgdGeTuiIntentService service = Robolectric.buildService(RgdGeTuiIntentService.class).create().get();
        service.onNotificationMessageClicked(service, new GTNotificationMessage());
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void appInFrontOpensLoginOverMain() {
        // With this package on top, two activities start: LoginActivity first and then
        // MainActivity.
        clickNotification("com.evberia.rpdp2p.test");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags must be exactly FLAG_ACTIVITY_NEW_TASK, which Android requires when starting
        // an activity from a non-activity context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
    }

    @Test
    public void appNotInFrontIsRelaunchedToTheLoginPage() {
        // With no tasks, only MainActivity is started.
        clickNotification();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With another app on top, MainActivity is started with a "uaa" bundle, and launching
        // MainActivity with that intent opens the login page.
        clickNotification("com.android.launcher");
        Intent launch = nextStarted();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(launch.getBundleExtra("uaa"));
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertEquals(LOGIN_URL, startedPageUrl());
    }
}
