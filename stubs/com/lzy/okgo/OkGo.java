/*
 * Stand-in for com.lzy.net:okgo (no registry serves it): OkGo.get(url).execute(callback) downloads
 * the url through OkHttp into the callback's folder and file name, then calls onSuccess or onError
 * on the main thread.
 */
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkGo {
    private static final OkHttpClient client = new OkHttpClient();
    private final String url;

    private OkGo(String url) {
        this.url = url;
    }

    public static OkGo get(String url) {
        return new OkGo(url);
    }

    public void execute(final FileCallback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<File>(null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    deliver(callback, new Response<>(callback.convertResponse(response), null));
                } catch (IOException e) {
                    deliver(callback, new Response<File>(null, e));
                }
            }
        });
    }

    /**
     * Only onSuccess or onError is called here, whereas okgo also calls onStart, onFinish and
     * progress callbacks.
     */
    private static void deliver(final FileCallback callback, final Response<File> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
