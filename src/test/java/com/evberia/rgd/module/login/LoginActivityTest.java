/*
 * Robolectric tests for LoginActivity. submit starts the screen, fills the name and password
 * fields and clicks login; each test then checks the toast, the saved user and whether the
 * activity finished. Tests that reach the network start a MockWebServer through TestNet with a
 * reply for login.htm and wait with TestNet.settle for the reply to be handled. The blank-input
 * test gives the server no replies and checks that it was never called.
 */
package com.evberia.rgd.module.login;

import static com.evberia.rgd.main.MainActivityTest.click;
import static com.evberia.rgd.main.MainActivityTest.latestToast;
import static com.evberia.rgd.main.MainActivityTest.startedPageUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import com.evberia.rgd.R;
import com.evberia.rgd.TestNet;
import com.evberia.rgd.helper.UserHelper;

import java.util.Collections;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * An explicit intent for LoginActivity; setup takes it through create, start and resume, so
     * its views can be found.
     */
    static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    static LoginActivity submit(String name, String password) {
        LoginActivity activity = start();
        ((EditText) activity.findViewById(R.id.etUsername)).setText(name);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        click(activity.findViewById(R.id.btLogin));
        return activity;
    }

    @Test
    public void blankNameOrPasswordIsRefused() throws Exception {
        try (MockWebServer server = TestNet.serve(Collections.emptyMap())) {
            // A single space counts as blank, so the name is refused before any request, and the
            // screen stays up, still titled 登录.
            LoginActivity activity = submit(" ", "secret");
            assertEquals("登录", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals("请输入您的名称！", latestToast());
            // A blank password is checked too and has its own message.
            submit("alice", " ");
            assertEquals("请输入您的密码！", latestToast());
            TestNet.settle();
            // Neither refusal reached the server.
            assertEquals(0, server.getRequestCount());
        }
    }

    @Test
    public void successSavesUserAndCloses() throws Exception {
        String reply = "{\"success\":\"1\",\"obj\":{\"token\":\"T\",\"boscBankActived\":\"1\",\"riskAccess\":\"0\"}}";
        // The reply marks success with the string "1" and carries the token and the two flags in
        // obj.
        try (MockWebServer server = TestNet.serve(Collections.singletonMap("login.htm", reply))) {
            LoginActivity activity = submit("alice", "secret");
            // TestNet.take returns the login request the server received, whose form body is
            // checked field by field.
            RecordedRequest request = TestNet.take(server, "login.htm");
            String body = request.getBody().readUtf8();
            // Fields are checked by substring, so the push fields only need their keys present;
            // device is the model and release joined by a dash.
            for (String field : new String[]{"username=alice", "password=secret", "appType=android", "systemType=android",
                    "device=" + Build.MODEL + "-" + Build.VERSION.RELEASE, "clientPushId=", "clientPushToken="}) {
                assertTrue(body, body.contains(field));
            }
            // The reply is handled only after settle, so the saved user is checked after it.
            TestNet.settle();
            assertEquals("T", UserHelper.getCurrentToken());
            assertTrue(UserHelper.checkCurrentBoscBankActived());
            assertFalse(UserHelper.checkCurrentRiskAccess());
            assertEquals("登录成功！", latestToast());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void failureShowsServerMessageAndStays() throws Exception {
        // With success "0", the server's errMsg is toasted as is.
        try (MockWebServer server = TestNet.serve(Collections.singletonMap("login.htm", "{\"success\":\"0\",\"errMsg\":\"密码错误\"}"))) {
            LoginActivity activity = submit("alice", "wrong");
            TestNet.take(server, "login.htm");
            TestNet.settle();
            assertEquals("密码错误", latestToast());
            assertFalse(UserHelper.isLogin());
            assertFalse(activity.isFinishing());

            // With the server closed the next login cannot connect, so the activity shows its own
            // generic failure message and stays open.
            server.close();
            activity = submit("alice", "secret");
            TestNet.settle();
            assertEquals("登录失败，请稍后重试！", latestToast());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void linksOpenTheirPagesAndClose() {
        // Forget password and register each open their page and finish the login screen, so a
        // fresh screen is started for each link.
        int[] links = {R.id.tvForgetPassword, R.id.tvRegister};
        String[] pages = {"https://m.loanapp.example/static/page/retrieve_password.htm?1=1&showBack=1",
                "https://m.loanapp.example/static/page/register/register_step1.htm?1=1&showBack=1"};
        for (int i = 0; i < links.length; i++) {
            LoginActivity activity = start();
            click(activity.findViewById(links[i]));
            assertEquals(pages[i], startedPageUrl());
            assertTrue(activity.isFinishing());
        }
        LoginActivity activity = start();
        // The back arrow only finishes the screen.
        click(activity.findViewById(R.id.back_iv));
        assertTrue(activity.isFinishing());
    }
}
