package com.cymezo.idpicture;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.server.ApiServer;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Runs the API server stand-in on a free local port for one test and points the app at it. Before
 * the server stops, every request and thumbnail load the test started is let finish, so none of
 * them answers into the next test.
 */
public class ServerRule extends ExternalResource {

    public ApiServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port, so tests never collide on a fixed one.
        // baseUrl() reports the port actually bound.
        server = ApiServer.start(0);
        // The rule runs before the test's @Before, so activities built in setUp already talk to
        // this server.
        ApiConfig.apiBaseUrl = server.baseUrl();
    }

    @Override
    protected void after() {
        try {
            // Settling comes before the stop, so no request still in flight hits a closed server
            // and answers into the next test.
            idleUntilSettled();
        } catch (Exception e) {
            // after() cannot throw checked exceptions, so a failure to settle is turned into a
            // test failure.
            throw new AssertionError(e);
        } finally {
            // In finally, so the port is freed even when settling times out.
            server.stop();
        }
    }

    /**
     * Runs the main looper until the condition holds (Volley delivers on it), for at most 30 s.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in 30 s");
            }
            // Volley sends on its own threads but delivers on the main looper. Each turn runs what
            // has been delivered, then sleeps 10 ms to let the network threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper until every request in the app's Volley queue has been delivered and no
     * ThumbnailLoader is still fetching, so late answers for rows that a test then removes cannot
     * arrive after it.
     */
    public static void idleUntilSettled() throws Exception {
        // getRequestQueue is not public, so it is reached by reflection.
        Method queue = MyApplication.class.getDeclaredMethod("getRequestQueue");
        queue.setAccessible(true);
        // Volley keeps every request that has been added and not yet finished in mCurrentRequests.
        // An empty set means nothing is still outstanding.
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(queue.invoke(MyApplication.getInstance()));
        idleUntil(() -> {
            // Idles first, so loads that a pending layout starts are counted too.
            shadowOf(Looper.getMainLooper()).idle();
            // ThumbnailLoader is a Thread, so live loads are found among all threads rather than
            // in the queue.
            boolean loading = Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t instanceof com.cymezo.idpicture.adapter.ThumbnailLoader && t.isAlive());
            // Volley changes this set under its own lock, so reading it without the lock could
            // race with an add or a finish.
            synchronized (requests) {
                return !loading && requests.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }
}
