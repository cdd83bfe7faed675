package com.evberia.rgd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evberia.rgd.net.OkNet;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Routes OkNet's client to a local MockWebServer; the app's URLs stay as they are. */
public final class TestNet {
    private static OkHttpClient original;
    private static volatile CountDownLatch held = new CountDownLatch(0);
    /** Calls whose callback has not ended yet, and what a callback threw (on a device, a crash). */
    private static final AtomicInteger running = new AtomicInteger();
    private static volatile Throwable thrown;

    /** Replies wait until release(): on a device the screen is laid out long before any reply. */
    public static void hold() {
        held = new CountDownLatch(1);
    }

    public static void release() {
        held.countDown();
    }

    /** Answers each request with the reply whose key its path contains, else {"s":0}. */
    public static MockWebServer serve(final Map<String, String> replies) throws Exception {
        final MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                held.await(5, TimeUnit.SECONDS);
                for (Map.Entry<String, String> reply : replies.entrySet()) {
                    if (request.getPath().contains(reply.getKey())) {
                        return new MockResponse().setBody(reply.getValue());
                    }
                }
                return new MockResponse().setBody("{\"s\":0}");
            }
        });
        held = new CountDownLatch(0);
        server.start();
        Field field = OkNet.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        if (original == null) {
            original = (OkHttpClient) field.get(null);
        }
        ThreadPoolExecutor calls = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            @Override
            public void execute(Runnable call) {
                running.incrementAndGet();
                super.execute(() -> {
                    try {
                        call.run();
                    } catch (Throwable e) {
                        thrown = e;
                    } finally {
                        running.decrementAndGet();
                    }
                });
            }
        };
        OkHttpClient client = original.newBuilder().dispatcher(new okhttp3.Dispatcher(calls)).addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder()
                    .scheme("http").host(server.getHostName()).port(server.getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        field.set(null, client);
        return server;
    }

    /** The next request whose path contains pathPart, waiting up to 5 s for each. */
    public static RecordedRequest take(MockWebServer server, String pathPart) throws Exception {
        while (true) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            if (request == null) {
                throw new AssertionError("no request for " + pathPart);
            }
            if (request.getPath().contains(pathPart)) {
                return request;
            }
        }
    }

    /** Waits until no call to the server is running and the main looper has nothing due; fails if a callback threw. */
    public static void settle() throws Exception {
        waitUntil(() -> running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        Throwable e = thrown;
        thrown = null;
        if (e != null) {
            throw new AssertionError("a network callback threw", e);
        }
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
