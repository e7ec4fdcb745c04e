package com.cymezo.idpicture.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.AppState;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Steps shared by the catalogue tests: a clean process state, the main grid loaded from the server,
 * and taps on its rows.
 */
public final class CatalogueSteps {

    private CatalogueSteps() {
    }

    /** The process-wide catalogue and flags as a fresh process has them. */
    public static void resetProcessState() {
        // These are static, so whatever one test loads is still there in the next unless it is
        // cleared here.
        AppState.getSpecsJsonMap().clear();
        AppState.getLayerMap().clear();
        AppState.getSpecMap().clear();
        AppState.getCategoryMap().clear();
        AppState.specsCachedMap.clear();
        AppState.categoriesCached = false;
        AppState.backdropsCached = false;
        AppState.showTips = true;
        AppState.setCategoryCount(0);
        AppState.setSpecList(null);
        AppState.setCurrentSpec(null);
        AppState.setSelectedSpecIndex(0);
        AppState.setSpecPicked(false);
        SpecsSearchActivity.hasMoreResults = false;
        // Online config values set by a test are cleared as well.
        OnlineConfigAgent.setConfigParam("checkTips", null);
        OnlineConfigAgent.setConfigParam("checkUpdate", null);
        OnlineConfigAgent.setConfigParam("hotSearch", null);
    }

    /** A local URL where nothing listens, so every request fails to connect. */
    public static String deadBaseUrl() throws IOException {
        // The socket is closed on return, so the port is free and, unless something else takes it,
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/v1/";
        }
    }

    /** The device has no network: the connectivity check says so and every request fails. */
    public static void loseNetwork() throws IOException {
        // Both parts are needed: the dead URL makes requests fail, and the null network makes the
        // connectivity check fail.
        ApiConfig.apiBaseUrl = deadBaseUrl();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Starts the main screen and waits until its grid shows the categories with their specs. */
    public static MainActivity openMain(int categories) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.list);
        // All of these must hold together. The grid has one more child than there are categories.
        ServerRule.idleUntil(() -> AppState.getSpecsJsonMap().size() == categories
                && AppState.getLayerMap().size() > 0 && !AppState.showTips
                && grid.getChildCount() == categories + 1);
        // Start-up may launch activities. Clearing them makes tapCategory's getNextStartedActivity
        // return only what the tap started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** The grid row (or the search result row) whose text is the given name. */
    public static View row(RecyclerView list, int textId, String name) {
        // Only attached children are searched, so rows scrolled out of view are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = (TextView) child.findViewById(textId);
            // getText() is a CharSequence, so contentEquals compares content without needing a
            // String.
            if (text != null && name.contentEquals(text.getText())) {
                return child;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the category on the main grid and answers the screen it starts. */
    public static Intent tapCategory(MainActivity main, String name) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.list);
        // The click goes to the row's item view, not to the row itself.
        row(grid, R.id.name, name).findViewById(R.id.item).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
