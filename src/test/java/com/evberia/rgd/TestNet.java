package com.evberia.rgd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evberia.rgd.net.OkNet;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Routes OkNet's client to a local MockWebServer; the app's URLs stay as they are. */
public final class TestNet {
    private static OkHttpClient original;

    /** Answers each request with the reply whose key its path contains, else {"s":0}. */
    public static MockWebServer serve(final Map<String, String> replies) throws Exception {
        final MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (Map.Entry<String, String> reply : replies.entrySet()) {
                    if (request.getPath().contains(reply.getKey())) {
                        return new MockResponse().setBody(reply.getValue());
                    }
                }
                return new MockResponse().setBody("{\"s\":0}");
            }
        });
        server.start();
        Field field = OkNet.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        if (original == null) {
            original = (OkHttpClient) field.get(null);
        }
        field.set(null, original.newBuilder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder()
                    .scheme("http").host(server.getHostName()).port(server.getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
        return server;
    }

    /** Runs the main looper until the condition holds (network callbacks post to it), for up to 5 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 5 s");
            }
            Thread.sleep(20);
        }
    }
}
