package com.cymezo.idpicture;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.server.ApiServer;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

/**
 * Runs the API server stand-in on a free local port for one test and points the app at it.
 */
public class ServerRule extends ExternalResource {

    public ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = ApiServer.start(0);
        ApiConfig.apiBaseUrl = server.baseUrl();
    }

    @Override
    protected void after() {
        server.stop();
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
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
