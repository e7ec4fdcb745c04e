/*
 * Runs WebInfoActivity against a JDK HttpServer on a free loopback port whose three paths answer
 * 200, 404 and 503. The 200 path blocks on a latch before answering, so a test can prepare the
 * WebView's shadow first; each test that uses it counts the latch down itself. The activity is
 * opened with a url extra, and results are read from the WebView shadow's last loaded URL, the
 * title text and the tv_no_internet message.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * J30: a web info page is loaded only after its HEAD status check passes; a missing page, a server
 * error and no network each show their message instead.
 */
@RunWith(RobolectricTestRunner.class)
public class WebInfoActivityTest {

    private HttpServer site;
    // holds the page's answer until the test has set up the WebView
    private final CountDownLatch gate = new CountDownLatch(1);
    private String host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, read back after start; a backlog of 0 means the
        // system default.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/m/guide/", ex -> {
            try {
                // Waits at most 10 seconds; if nothing counts the latch down, await returns false,
                // which is ignored, and the request still gets 200.
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Written out in full because the handler lambda may throw only IOException.
                throw new java.io.IOException(e);
            }
            answer(ex, 200);
        });
        // The 404 and 503 paths answer at once without waiting on the latch.
        site.createContext("/m/gone/", ex -> answer(ex, 404));
        site.createContext("/m/broken/", ex -> answer(ex, 503));
        site.start();
        host = "127.0.0.1:" + site.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges, so a request still held on
        // the latch does not delay teardown.
        site.stop(0);
    }

    @Test
    public void reachablePageIsLoadedWithSchemeAdded() throws Exception {
        WebInfoActivity activity = open(host + "/m/guide/");
        WebView web = (WebView) activity.findViewById(R.id.wv_web_info_title);
        // The shadow is set to report a successful page load before the latch opens and the
        // activity can load the page.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        gate.countDown();
        ServerRule.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://" + host + "/m/guide/", shadowOf(web).getLastLoadedUrl());

        // Idling runs the work posted after the load, which sets the title text to the page's URL.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://" + host + "/m/guide/",
                ((TextView) activity.findViewById(R.id.tv_web_info_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_internet).getVisibility());
    }

    @Test
    public void missingPageShowsNotFound() throws Exception {
        WebInfoActivity activity = open("http://" + host + "/m/gone/");
        assertMessage(activity, R.string.web_info_page_not_found);
    }

    @Test
    public void serverErrorShowsOtherError() throws Exception {
        WebInfoActivity activity = open("http://" + host + "/m/broken/");
        assertMessage(activity, R.string.web_info_other);
    }

    @Test
    public void noNetworkShowsMessageAndTapRetries() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // The connected info is kept for the retry; a null active network makes the device look
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebInfoActivity activity = open(host + "/m/guide/");
        TextView message = (TextView) activity.findViewById(R.id.tv_no_internet);
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.web_info_no_internet), message.getText().toString());
        WebView web = (WebView) activity.findViewById(R.id.wv_web_info_title);
        assertNull(shadowOf(web).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(connected);
        // The latch opens before the tap so the retry's HEAD check gets its answer at once.
        gate.countDown();
        message.performClick();
        // The message hides on the tap itself, before the page has loaded.
        assertEquals(View.GONE, message.getVisibility());
        ServerRule.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
    }

    private WebInfoActivity open(String url) {
        Intent intent = new Intent(app, WebInfoActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebInfoActivity.class, intent).setup().get();
    }

    private void assertMessage(WebInfoActivity activity, int text) throws Exception {
        TextView message = (TextView) activity.findViewById(R.id.tv_no_internet);
        // The message shows only after the status answer comes back, so the test waits for it.
        ServerRule.idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(text), message.getText().toString());
        // An error status must also leave the WebView without any loaded URL.
        assertNull(shadowOf((WebView) activity.findViewById(R.id.wv_web_info_title)).getLastLoadedUrl());
    }

    /**
     * HEAD answers get a length of -1, which HttpServer sends as no body; other methods get the
     * fixed HTML page, and close ends the exchange.
     */
    private static void answer(com.sun.net.httpserver.HttpExchange ex, int status) throws java.io.IOException {
        byte[] body = "<html><head><title>t</title></head></html>".getBytes(StandardCharsets.UTF_8);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
