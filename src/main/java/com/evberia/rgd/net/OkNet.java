/*
 * Sends form-encoded POST requests asynchronously through one shared OkHttp client. init fills the
 * static instance and client, and post reads the client field directly, so init has to run before
 * the first post. The client adds a fixed user-agents header to every request through an
 * interceptor and allows 15 seconds to connect. post turns the map into form fields, adds the
 * user's token header when logged in, and hands the outcome to the caller's Callback on OkHttp's
 * dispatcher thread.
 */
package com.evberia.rgd.net;

import android.content.Context;

import com.evberia.rgd.helper.UserHelper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkNet {
    private static OkNet instance;
    private static OkHttpClient okHttpClient;

    /**
     * Lazy singleton: the lock is taken only while the instance is still null, and the inner check
     * stops two racing callers from both creating one.
     */
    public static OkNet getInstance() {
        if(instance == null){
            synchronized (OkNet.class){
                if(instance == null){
                    instance = new OkNet();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the client on the first call and returns that same client afterwards; the interceptor
     * runs on every request and sends a rebuilt copy carrying the extra header.
     */
    private static OkHttpClient getOkHttpClient() {
        if(okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request().newBuilder()
                                    .addHeader("user-agents", "app_mall_agent")
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * The context argument is not read; the call only forces both static fields to be created.
     */
    public static void init(Context context) {
        instance = OkNet.getInstance();
        okHttpClient = OkNet.getOkHttpClient();
    }

    private OkNet() {
    }

    public void get() {
    }

    public void post(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null or empty map yields an empty form body, which is still sent as a POST.
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Null values become empty strings, so a key mapped to null is sent with an empty
                // value instead of throwing on toString.
                if (params.get(key) == null) {
                    value = "";
                }
                builder.add(key, value.toString());
            }
        }

        RequestBody requestBody = builder.build();
        Request.Builder requestBuilder = new Request.Builder().url(url);
        // The token header t is added only for a logged-in user; anonymous requests go out without
        // it.
        if (UserHelper.isLogin()) {
            requestBuilder.addHeader("t", UserHelper.getCurrentToken());   // token
        }
        Request request = requestBuilder.post(requestBody).build();

        //new call
        Call call = okHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(callback);
    }

}
