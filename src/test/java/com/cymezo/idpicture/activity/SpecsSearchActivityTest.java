/*
 * Tests the spec search screen against the catalogue on the test server. The hot-search popup is
 * fed from the online config key hotSearch: its default word fills the box, and tapping a hot word
 * searches for it. Results arrive a page at a time, with a load-more row, and a tapped result
 * opens SpecsSelectActivity flagged as coming from search. Other tests cover an empty keyword, the
 * keyboard action, no hits, a failed request, a lost network and a malformed config. Each test
 * builds the screen through open(), which also caches the list and input views the checks read.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.global.ApiConfig;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpecsSearchActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private Application app;
    private SpecsSearchActivity search;
    private RecyclerView list;
    private EditText input;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Resets the shared state CatalogueSteps manages, so each test starts from the same state
        // whatever ran before.
        CatalogueSteps.resetProcessState();
    }

    @After
    public void tearDown() {
        // Clears the hot-search config, so a test that sets none sees no popup.
        OnlineConfigAgent.setConfigParam("hotSearch", null);
    }

    // J4: the hot-search popup fills the box; a hot word searches, "load more" adds the next page, and
    // a result opens its spec card without the selector.
    @Test
    public void hotWordSearchPagesAndOpensResult() throws Exception {
        OnlineConfigAgent.setConfigParam("hotSearch", "{\"default\":\"签证\",\"hot\":[\"一寸\",\"照\",\"签证\"]}");
        open();
        // Lets 500 ms of main-looper time pass before the popup and the default word are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("签证", input.getText().toString());

        RecyclerView hot = (RecyclerView) popup.getContentView().findViewById(R.id.search_recyclerView);
        // Tapping a hot word closes the popup and searches for that word, replacing the default
        // word in the box.
        CatalogueSteps.row(hot, R.id.textView, "照").findViewById(R.id.textView).performClick();
        assertFalse(popup.isShowing());
        // 11 rows means a first page of 10 results plus the load-more row at position 10, checked
        // on the next line.
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(app.getString(R.string.specs_search_load_more), rowText(10));

        rowAt(10).performClick();
        // After load more there are 12 rows and the last one is a result, so no load-more row
        // follows the second page.
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("普通话水平测试", rowText(11));

        rowAt(11).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SpecsSelectActivity.class.getName(), next.getComponent().getClassName());
        // The from_search flag is what hides the selector on the spec card, as the last check
        // shows.
        assertTrue(next.getBooleanExtra("from_search", false));
        SpecsSelectActivity card = Robolectric.buildActivity(SpecsSelectActivity.class, next).setup().get();
        assertEquals("普通话水平测试", SpecsSelectActivityTest.text(card, R.id.tv_specs_select_title));
        assertEquals("20KB以上", SpecsSelectActivityTest.text(card, R.id.tv_specs_select_size2));
        assertEquals(View.GONE, card.findViewById(R.id.rl_specs_select_selector).getVisibility());
    }

    // J4: an empty keyword only asks for a name.
    @Test
    public void emptyKeywordAsksForName() {
        open();
        // Whitespace alone counts as an empty keyword, so the text is trimmed before the check.
        input.setText("  ");
        search.findViewById(R.id.ib_specs_search).performClick();
        assertEquals(app.getString(R.string.specs_search_empty_name_hint), ShadowToast.getTextOfLatestToast());
        // No search was sent, so the list stays empty.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // J4: the keyboard's Search action searches, other actions do not.
    @Test
    public void keyboardSearchActionSearches() throws Exception {
        open();
        input.setText("签证");
        // Actions other than Search are ignored; the list is still empty after 300 ms of looper
        // time.
        input.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, list.getAdapter().getItemCount());

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A real search for 签证 gives 3 results, starting with 美国签证.
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("美国签证", rowText(0));
    }

    // J4: a keyword nothing matches shows the no-result panel.
    @Test
    public void noHitsShowNoResultPanel() throws Exception {
        open();
        searchFor("驾驶员体检");
        ServerRule.idleUntil(() -> search.findViewById(R.id.rl_no_result).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // J4: a failed request shows its message and the no-result panel.
    @Test
    public void requestErrorShowsNoResultPanel() throws Exception {
        // Every request to this base URL fails, which the screen reports with the no-internet
        // message as a toast as well as the no-result panel.
        ApiConfig.apiBaseUrl = CatalogueSteps.deadBaseUrl();
        open();
        searchFor("签证");
        ServerRule.idleUntil(() -> search.findViewById(R.id.rl_no_result).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    // J4: with no network the no-internet panel shows instead of the result list.
    @Test
    public void noNetworkShowsNoInternetPanel() throws Exception {
        // With the network reported as lost, the no-internet panel appears instead of the result
        // list, and the no-result panel stays hidden.
        CatalogueSteps.loseNetwork();
        open();
        searchFor("签证");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_no_internet).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rl_no_result).getVisibility());
    }

    // J4: a malformed hot-search config shows no popup and leaves the box empty.
    @Test
    public void malformedHotSearchShowsNoPopup() {
        // This config has hot words but no default word, and the screen treats it as malformed: no
        // popup, and the box stays empty.
        OnlineConfigAgent.setConfigParam("hotSearch", "{\"hot\":[\"一寸\"]}");
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertEquals("", input.getText().toString());
    }

    /**
     * Builds a fresh screen and caches the list and input views that the tests and helpers read.
     */
    private void open() {
        search = Robolectric.buildActivity(SpecsSearchActivity.class).setup().get();
        list = (RecyclerView) search.findViewById(R.id.lv_specs_item_list);
        input = (EditText) search.findViewById(R.id.et_specs_search);
    }

    private void searchFor(String keyword) {
        input.setText(keyword);
        search.findViewById(R.id.ib_specs_search).performClick();
    }

    /**
     * Scrolls first and runs the looper so the row is laid out; a row off screen would have no
     * view holder and the lookup would return null.
     */
    private View rowAt(int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text view inside the row at that position, whether it is a result or the load-more
     * row.
     */
    private String rowText(int position) {
        return ((TextView) rowAt(position).findViewById(R.id.text)).getText().toString();
    }
}
