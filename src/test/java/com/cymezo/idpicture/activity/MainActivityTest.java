/*
 * Covers the main category grid, pull-to-refresh, the double-Back exit and the feedback footer.
 * Most tests open the screen through CatalogueSteps against the test server, and the last grid row
 * is the footer leading to feedback. The offline test instead cuts the network and writes Base64
 * JSON cache files, so the grid and specs come only from what was cached. After a tap, the spec
 * list for the chosen category is read back from AppState.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.global.AppState;
import com.umeng.fb.ConversationActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Catalogue data is held process-wide, so each test starts from a reset state.
        CatalogueSteps.resetProcessState();
    }

    // J2: the grid shows the server's categories; a tap opens that category's specs under its name.
    @Test
    public void tappingCategoryOpensItsSpecsUnderItsName() throws Exception {
        // Three server categories fill rows 0 to 2; row 3 is the footer with the contact text.
        MainActivity main = CatalogueSteps.openMain(3);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.list);
        assertEquals(Arrays.asList("常用证件照", "签证照", "考试报名照", app.getString(R.string.too_less_contact_me)),
                Arrays.asList(name(grid, 0), name(grid, 1), name(grid, 2), name(grid, 3)));

        // tapCategory returns the started Intent, or null when the tap opens nothing.
        Intent next = CatalogueSteps.tapCategory(main, "签证照");

        assertEquals(SpecsSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("签证照", next.getStringExtra("title"));
        // The tap also sets AppState's spec list to that category's specs, in the server's order.
        assertEquals(Arrays.asList("美国签证", "日本签证", "申根签证"), labels(AppState.getSpecList()));
    }

    // J2: a category whose specs list is empty says so, one whose specs never arrived says they are
    // still loading; neither opens a screen.
    @Test
    public void categoryWithoutSpecsOpensNothing() throws Exception {
        // The network is cut first, so the screen has to use the files written next.
        CatalogueSteps.loseNetwork();
        // Three categories are cached. Specs are cached only for id 7, as an empty list; id 8 has
        // no specs file.
        writeCache("CATEGORY", "{\"categories\":[{\"id\":1,\"name\":\"常用证件照\",\"icon_url\":\"x\"},"
                + "{\"id\":7,\"name\":\"学位照\",\"icon_url\":\"x\"},{\"id\":8,\"name\":\"工作证\",\"icon_url\":\"x\"}]}");
        writeCache("SPECS_7", "{\"category_id\":7,\"specs\":[]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.list);
        // The test waits for two spec entries and four grid rows (three cached categories plus the
        // footer) before tapping.
        ServerRule.idleUntil(() -> AppState.getSpecsJsonMap().size() == 2 && grid.getChildCount() == 4);

        // An empty spec list gives no_content; a category with no spec entry at all gives
        // load_not_complete.
        assertNull(CatalogueSteps.tapCategory(main, "学位照"));
        assertEquals(app.getString(R.string.no_content), ShadowToast.getTextOfLatestToast());
        assertNull(CatalogueSteps.tapCategory(main, "工作证"));
        assertEquals(app.getString(R.string.load_not_complete), ShadowToast.getTextOfLatestToast());
    }

    // J2: the first Back only warns; a second one within 2 s closes every screen.
    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        MainActivity main = CatalogueSteps.openMain(3);
        // The user has been on the grid for a while (the test clock starts near zero).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // onKeyDown is called directly, and the first press only shows the exit hint.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A second press straight away, well inside 2 seconds, finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    // J2: pulling the grid down loads the categories again and stops the spinner.
    @Test
    public void pullToRefreshReloadsGrid() throws Exception {
        MainActivity main = CatalogueSteps.openMain(3);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.srl_refresh);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.list);
        // The spinner is switched on by hand, as a pull would do, and onRefresh is called
        // directly; the test then waits for the reload to switch it off.
        refresh.setRefreshing(true);
        main.onRefresh();
        ServerRule.idleUntil(() -> !refresh.isRefreshing());
        // Four items: three categories plus the footer.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("常用证件照", name(grid, 0));
    }

    // J27: the footer row opens feedback; a message sent there stays in the conversation when it is
    // opened again, and a blank one is not sent.
    @Test
    public void footerRowFeedbackKeepsSentMessages() throws Exception {
        MainActivity main = CatalogueSteps.openMain(3);
        ((RecyclerView) main.findViewById(R.id.list)).getChildAt(3).findViewById(R.id.item).performClick();
        Intent feedback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), feedback.getComponent().getClassName());

        // In the feedback layout, child 0 shows the conversation, child 1 is the input and child 2
        // sends.
        LinearLayout screen = feedbackScreen(feedback);
        ((EditText) screen.getChildAt(1)).setText("希望增加学位照规格");
        screen.getChildAt(2).performClick();
        ((EditText) screen.getChildAt(1)).setText("   ");
        screen.getChildAt(2).performClick();
        assertEquals("希望增加学位照规格", ((TextView) screen.getChildAt(0)).getText().toString());
        // A second ConversationActivity built from the same Intent also shows the message, so it
        // outlives a single screen instance.
        assertEquals("希望增加学位照规格", ((TextView) feedbackScreen(feedback).getChildAt(0)).getText().toString());
    }

    private static LinearLayout feedbackScreen(Intent intent) {
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        // The first child of the content frame is the feedback screen's root LinearLayout.
        return (LinearLayout) ((ViewGroup) conversation.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void writeCache(String name, String json) throws Exception {
        try (FileOutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE)) {
            // Each cache file holds the Base64 text of the UTF-8 JSON in the app's private
            // storage, under the name given.
            out.write(Base64.encode(json.getBytes("UTF-8"), Base64.DEFAULT));
        }
    }

    private static String name(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.name)).getText().toString();
    }

    /**
     * Package-visible so other tests can compare spec lists by label, keeping their order.
     */
    static List<String> labels(List<PhotoConfig> specs) {
        List<String> labels = new ArrayList<>();
        for (PhotoConfig spec : specs) {
            labels.add(spec.getLabel());
        }
        return labels;
    }
}
