/*
 * Covers getting the install token and loading the photo-spec catalogue, online, offline with a
 * cache, and offline on a first start. setUp takes the application and clears process state
 * through CatalogueSteps so that no catalogue or token setting carries over between tests. The
 * tests open MainActivity with CatalogueSteps.openMain or call SpecLoader.requestToken directly,
 * and then read what was stored. The helpers read the token from default shared preferences,
 * decode the cached catalogue files in the files directory, and ask the server itself which token
 * it issues for an install id.
 */
package com.cymezo.idpicture.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.activity.CatalogueSteps;
import com.cymezo.idpicture.activity.MainActivity;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SpecLoaderTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CatalogueSteps.resetProcessState();
    }

    // B8: the main screen asks for a token when none is stored, for this install's id.
    @Test
    public void mainScreenGetsTokenForThisInstall() throws Exception {
        // commit() writes at once, so the install id is stored before the main screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppConstants.KEY_UUID, "install-g1").commit();
        CatalogueSteps.openMain(3);
        // token() returns "" until a token is stored, so this waits for the request to finish and
        // be saved.
        ServerRule.idleUntil(() -> !token().isEmpty());

        // The expected token is fetched from the server for the same install id, so the test does
        // not depend on the token's format.
        assertEquals(issuedToken("install-g1"), token());
    }

    // B8: a failed token request shows why and stores nothing.
    @Test
    public void tokenErrorShowsMessage() throws Exception {
        // apiBaseUrl is a static field, so pointing it at an unreachable address makes the request
        // fail.
        ApiConfig.apiBaseUrl = CatalogueSteps.deadBaseUrl();
        SpecLoader.requestToken(app);
        // The toast is posted after the failed request returns, so the test has to run the app
        // until a toast exists.
        ServerRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // An empty string is the default of token(), which means no token was written after the
        // failure.
        assertEquals("", token());
    }

    // B9: the catalogue the server sent is cached, and a later start without the server uses it.
    @Test
    public void serverCatalogueIsCachedForLaterNetworkErrors() throws Exception {
        MainActivity online = CatalogueSteps.openMain(3);
        // The files appear as the separate responses are cached, and cached() returns null until a
        // file exists and parses, so the loop keeps polling until the spec file lists five specs
        // and the category and backdrop files exist.
        ServerRule.idleUntil(() -> cachedSpecCount("SPECS_3") == 5 && cached("CATEGORY") != null
                && cached("BACKDROPS") != null);
        online.finish();

        CatalogueSteps.resetProcessState();
        CatalogueSteps.loseNetwork();
        // The restart clears in-memory state but keeps the files, so only the disk cache can
        // supply the catalogue.
        MainActivity offline = CatalogueSteps.openMain(3);
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        CatalogueSteps.tapCategory(offline, "考试报名照");
        // The result is five, the count cached above, not the two in the shipped copy, which shows
        // the cache was used.
        assertEquals(5, AppState.getSpecList().size());
    }

    // B9: on a first start without the server the catalogue comes from the copy shipped in assets.
    @Test
    public void firstStartWithoutServerUsesShippedCatalogue() throws Exception {
        CatalogueSteps.loseNetwork();
        MainActivity main = CatalogueSteps.openMain(3);
        CatalogueSteps.tapCategory(main, "考试报名照");
        // Index 1 is the second of the two specs in the shipped copy.
        assertEquals("英语四六级", AppState.getSpecList().get(1).getLabel());
        assertEquals(2, AppState.getSpecList().size());
        assertEquals(5, AppState.getLayerMap().size());
    }

    private String token() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(AppConstants.KEY_TOKEN, "");
    }

    private JSONObject cached(String name) {
        try {
            File file = new File(app.getFilesDir(), name);
            // Cache files hold Base64 text of UTF-8 JSON; decoding reverses both layers before
            // parsing.
            return new JSONObject(new String(Base64.decode(Files.readAllBytes(file.toPath()), Base64.DEFAULT),
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A missing, undecodable or unparsable file gives null, so a poll keeps waiting
            // instead of throwing.
            return null;
        }
    }

    private int cachedSpecCount(String name) throws Exception {
        JSONObject specs = cached(name);
        // -1 stands for no file and can never equal the expected count of 5.
        return specs == null ? -1 : specs.getJSONArray("specs").length();
    }

    /** The token the server holds for an install id (it answers the same one on every request). */
    private String issuedToken(String installId) throws Exception {
        // Posts {"install_id": ...} to the tokens endpoint of the same base URL the app uses and
        // returns the token field of the JSON reply.
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.apiBaseUrl + "tokens").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Closing the output stream sends the body before the response is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("install_id", installId).toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("token");
        }
    }
}
