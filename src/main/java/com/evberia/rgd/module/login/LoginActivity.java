/*
 * Login screen that checks both fields are filled and posts the credentials together with device
 * and push-client details. On a success reply it saves the returned token and two account flags
 * through UserHelper, then closes itself. Network failures and unreadable replies show a failure
 * toast and leave the screen open. The forgot-password and register links open web pages and close
 * this screen. Views and clicks are wired by LoginActivity_ViewBinding, so the bound fields are
 * usable only between bind and unbind.
 */
package com.evberia.rgd.module.login;

import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.evberia.rgd.R;
import com.evberia.rgd.base.activity.BaseBackTitleActivity;
import com.evberia.rgd.helper.UserHelper;
import com.evberia.rgd.net.OkNet;
import com.evberia.rgd.utils.DeviceUtil;
import com.evberia.rgd.utils.GsonUtil;
import com.evberia.rgd.utils.StringUtil;
import com.evberia.rgd.utils.ToastUtil;
import com.evberia.rgd.web.ui.WebViewActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录
 */
public class LoginActivity extends BaseBackTitleActivity {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.etUsername)
    EditText etUsername;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.cbRemember)
    CheckBox cbRemember;

    @Override
    protected void initTitle() {
        tvTitle.setText("登录");
    }

    @Override
    protected int getLayoutResourceID() {
        return R.layout.activity_login;
    }

    @OnClick(R.id.btLogin)
    public void login() {
        // Username is checked before password; the first blank field shows its own toast and
        // returns, so no request is sent.
        if (!StringUtil.isNotBlank(etUsername.getText().toString())) {
            ToastUtil.showToast(LoginActivity.this, "请输入您的名称！");
            return;
        }
        if (!StringUtil.isNotBlank(etPassword.getText().toString())) {
            ToastUtil.showToast(LoginActivity.this, "请输入您的密码！");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("username", etUsername.getText().toString());
        params.put("password", etPassword.getText().toString());
        params.put("appType", "android");
        // For example, model "Pixel 5" and version "11" give "Pixel 5-11".
        params.put("device", DeviceUtil.getSystemModel() + "-" + DeviceUtil.getSystemVersion());
        params.put("systemType", "android");
        // Both push fields receive the same client id from the push SDK.
        params.put("clientPushId", PushManager.getInstance().getClientid(this));
        params.put("clientPushToken", PushManager.getInstance().getClientid(this));

        OkNet.getInstance().post("https://m.loanapp.example/login/login.htm?1=1", params, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(mContext, "登录失败，请稍后重试！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string, because an OkHttp response body can only be
                // consumed once.
                String result = response.body().string();
                try {
                    JsonObject root = GsonUtil.parseStringToJsonObject(result);
                    // getAsString turns a numeric 1 into "1", so both 1 and "1" count as success.
                    // A reply without a success field throws and lands in the catch below.
                    if ("1".equals(root.get("success").getAsString())) {// 登录成功
                        JsonObject obj = root.get("obj").getAsJsonObject();
                        String token = obj.get("token").getAsString();
                        String boscBankActived = obj.get("boscBankActived").getAsString();
                        // All three values are read before any of them is saved, so a reply
                        // missing one of them saves nothing and takes the failure path.
                        String riskAccess = obj.get("riskAccess").getAsString();

                        UserHelper.saveCurrentToken(token);
                        UserHelper.saveCurrentBoscBankActived(boscBankActived);
                        UserHelper.saveCurrentRiskAccess(riskAccess);

                        // The toast and finish are posted to the main thread, since the callback
                        // may run off it. finish comes only after the three values are saved, so
                        // screens shown afterwards see the new token.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(mContext, "登录成功！");
                                finish();// 销毁当前登录页面
                            }
                        });

                    } else {// 登陆失败
                        // A failure reply without errMsg throws here and ends in the generic
                        // failure toast instead.
                        String errMsg = root.get("errMsg").getAsString();
                        Log.d("uaalog", "errMsg==" + errMsg);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(mContext, errMsg);
                            }
                        });

                    }
                } catch (Exception e) {
                    // Malformed or incomplete replies end here; the screen stays open and the
                    // failure toast is shown.
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    @OnClick(R.id.tvForgetPassword)
    public void gotoForgetPasswordPage() {
    }

    /**
     * The binding calls gotoForgetPasswordPage and then this method for the same tap; this one
     * opens the retrieval page and closes the login screen.
     */
    @OnClick(R.id.tvForgetPassword)
    public void gotoRetrievePassword() {

        WebViewActivity.startActivity(mContext, "https://m.loanapp.example/static/page/retrieve_password.htm?1=1&showBack=1");
        finish();
    }

    @OnClick(R.id.tvRegister)
    public void gotoRegisterPage() {
        WebViewActivity.startActivity(mContext, "https://m.loanapp.example/static/page/register/register_step1.htm?1=1&showBack=1");
        finish();
    }
}
