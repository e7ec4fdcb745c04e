/*
 * Fetches photo specs, backdrops, storage price, tokens and orders from the API through the
 * application's shared Volley queue. The JSON is parsed into AppState maps, and Base64-encoded
 * copies of specs and backdrops are kept in private files as an offline fallback. loadSpecs and
 * loadBackdrops queue requests whose listener classes parse the result and post MSG_SPECS_LOADED
 * or MSG_BACKDROPS_LOADED to the Handler held here. The static helpers read and write cache files,
 * seeding them from bundled assets when empty, and convert date strings between patterns.
 */
package com.cymezo.idpicture.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.ColorItem;
import com.cymezo.idpicture.data.PageLayout;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.data.PhotoSlot;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SpecLoader {
    /**
     * Receives the loaded messages. The specs listeners reach it directly through this
     * package-visible field.
     */
    Handler handler;
    /**
     * Message codes posted to handler; receivers tell the specs result from the backdrops result
     * by these what values.
     */
    public static final int MSG_SPECS_LOADED = 88;
    public static final int MSG_BACKDROPS_LOADED = 99;

    public SpecLoader(Handler handler) {
        this.handler = handler;
    }

    /**
     * Requests specs for one category. On success SpecsResponseListener caches and parses them; on
     * failure SpecsCacheFallbackListener parses the cached SPECS_<categoryID> file.
     * MSG_SPECS_LOADED fires only once getCategoryCount() distinct categories are stored, so one
     * call per category is needed.
     */
    public void loadSpecs(final Context context, final int categoryID) {
        String url = ApiConfig.apiBaseUrl + "categories/" + categoryID + "/specs";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new SpecsResponseListener(this, context, categoryID), new SpecsCacheFallbackListener(this, context, categoryID));
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Turns one category's specs JSON into PhotoConfig objects keyed by spec id in
     * AppState.getSpecMap(), so a spec with an id already present replaces the old entry. A
     * JSONException ends the loop: specs stored before the bad one stay, and later ones are
     * skipped.
     */
    public static void parseSpecs(JSONObject specsJSON) {
        try {
            int category_id = specsJSON.getInt("category_id");
            JSONArray specsArray = specsJSON.getJSONArray("specs");
            for (int i = 0; i < specsArray.length(); i++) {
                JSONObject spec = specsArray.getJSONObject(i);
                int specId = spec.getInt("id");
                ArrayList<Integer> backdrops = new ArrayList<>();
                JSONArray backdrop_ids = spec.getJSONArray("backdrop_ids");
                for (int j = 0; j < backdrop_ids.length(); j++) {
                    backdrops.add(backdrop_ids.getInt(j));
                }
                int height_mm = spec.getInt("height_mm");
                int width_mm = spec.getInt("width_mm");
                int height_px = spec.getInt("height_px");
                int width_px = spec.getInt("width_px");
                // Density defaults to 300 ppi when density_ppi is missing or null.
                int density = 300;
                if (spec.has("density_ppi") && !spec.isNull("density_ppi"))
                    density = spec.getInt("density_ppi");
                // A missing or null byte limit becomes ImageUtils.UNSET rather than failing the
                // spec.
                Integer max_bytes = spec.isNull("max_bytes") ? ImageUtils.UNSET : spec.getInt("max_bytes");
                Integer min_bytes = spec.isNull("min_bytes") ? ImageUtils.UNSET : spec.getInt("min_bytes");
                String name = spec.getString("name");
                String size_requirement = spec.getString("size_requirement");
                // other_requirement falls back to the placeholder "无" when missing or null.
                String other_requirement = "无";
                if (!spec.isNull("other_requirement"))
                    other_requirement = spec.getString("other_requirement");
                ArrayList<Double> ratios = new ArrayList<>();
                JSONArray ratiosArray = spec.getJSONArray("ratios");
                for (int j = 0; j < ratiosArray.length(); j++) {
                    ratios.add(ratiosArray.getDouble(j));
                }
                JSONObject paper = spec.getJSONObject("paper");
                int paper_height_mm = paper.getInt("height_mm");
                int paper_width_mm = paper.getInt("width_mm");
                int paper_height_px = paper.getInt("height_px");
                int paper_width_px = paper.getInt("width_px");
                ArrayList<PhotoSlot> photoSlots = new ArrayList<>();
                JSONArray slots = paper.getJSONArray("slots");
                for (int j = 0; j < slots.length(); j++) {
                    JSONObject slotJSON = slots.getJSONObject(j);
                    int rotationAngle = slotJSON.getInt("rotation_ccw");
                    int x = slotJSON.getInt("x");
                    int y = slotJSON.getInt("y");
                    photoSlots.add(new PhotoSlot(rotationAngle, x, y));
                }
                PageLayout pageLayout = new PageLayout(paper_height_mm, paper_width_mm, paper_height_px, paper_width_px, photoSlots);
                PhotoConfig config = new PhotoConfig(category_id, specId, backdrops, height_mm, width_mm, height_px, width_px, max_bytes, min_bytes, name, size_requirement, other_requirement, ratios, pageLayout, density);
                // Display preferences fall back to portrait, both camera sides and one face when
                // the field is missing or null.
                String orientation = spec.isNull("preferred_orientation") ? "portrait" : spec.getString("preferred_orientation");
                String sides = spec.isNull("preferred_camera_facing") ? "both" : spec.getString("preferred_camera_facing");
                int num_faces = spec.isNull("num_faces") ? 1 : spec.getInt("num_faces");
                // A null supports_printing counts as true, so supports_printing is false only when the
                // field is an explicit false.
                boolean supports_printing = spec.isNull("supports_printing") || spec.getBoolean("supports_printing");
                // text_required has the opposite default to supports_printing: missing or null
                // means false.
                boolean text_required = !spec.isNull("text_required") && spec.getBoolean("text_required");
                // Caption sizes and length default to 0 when missing or null.
                int text_area_descent_px = spec.isNull("text_area_descent_px") ? 0 : spec.getInt("text_area_descent_px");
                int text_font_size_pt = spec.isNull("text_font_size_pt") ? 0 : spec.getInt("text_font_size_pt");
                int text_max_length = spec.isNull("text_max_length") ? 0 : spec.getInt("text_max_length");
                // The chain's returned object is reassigned and stored, not the config built
                // above.
                config = config.setOrientation(orientation).setSides(sides).setFaceCount(num_faces).setPrintable(supports_printing).setCaption(text_required, text_area_descent_px, text_font_size_pt, text_max_length);
                AppState.getSpecMap().put(specId, config);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the backdrop list. BackdropsResponseListener caches the first response and parses
     * each one; BackdropsErrorListener shows the error and parses the cached BACKDROPS file
     * instead.
     */
    public void loadBackdrops(final Context context) {
        String url = ApiConfig.apiBaseUrl + "backdrops";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new BackdropsResponseListener(this, context), new BackdropsErrorListener(this, context));
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Fills AppState.getLayerMap() keyed by position in the array (0, 1, 2 …), not by backdrop id.
     * A JSONException skips the message, so on a malformed list the handler hears nothing.
     */
    public void parseBackdrops(JSONObject backdropsJSON) {
        try {
            JSONArray backdropArray = backdropsJSON.getJSONArray("backdrops");
            for (int i = 0; i < backdropArray.length(); i++) {
                JSONObject backdrop = backdropArray.getJSONObject(i);
                int id = backdrop.getInt("id");
                int from_color = backdrop.getInt("begin_color");
                int to_color = backdrop.getInt("end_color");
                String name = backdrop.getString("name");
                AppState.getLayerMap().put(i, new ColorItem(id, from_color, to_color, name));
            }
            // Posted only after every entry is stored, so the receiver sees the complete list.
            handler.obtainMessage(MSG_BACKDROPS_LOADED).sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the storage service price for the current spec, so AppState.getCurrentSpec() must be
     * set first. PriceResponseListener stores the result.
     */
    public static void loadStorage(Context context) {
        // The spec_id parameter is filled from getSpecId() of the current spec, as written.
        String url = new UrlBuilder(ApiConfig.apiBaseUrl, "services").appendPath("storage").addParam("spec_id", AppState.getCurrentSpec().getSpecId()).build();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new PriceResponseListener(), new PriceErrorListener(context));
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * POSTs {"install_id": <saved UUID>} to tokens. On success TokenResponseListener saves the
     * returned token under KEY_TOKEN, which AuthRequest sends, so this must complete before
     * loadOrder for the order call to carry a token.
     */
    public static void requestToken(Context context) {
        String url = ApiConfig.apiBaseUrl + "tokens";
        Log.d("wtf", "" + url);
        JSONObject tokenJSON = new JSONObject();
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        try {
            tokenJSON.put("install_id", appSharedPrefs.getString(AppConstants.KEY_UUID, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, tokenJSON, new TokenResponseListener(appSharedPrefs), new TokenErrorListener(context));
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Checks connectivity first and shows a no-internet toast instead of queuing. Otherwise it
     * sends an authenticated GET for orders/<id>.
     */
    public static void loadOrder(Context context, int id) {
        if (!NetworkUtils.isNetworkAvailable(context))
            AppUtils.showLongToast(context, context.getString(R.string.no_internet));
        else {
            String url = ApiConfig.apiBaseUrl + "orders/" + id;
            Log.d("wtf", "" + url);
            SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            AuthRequest request = new AuthRequest(Request.Method.GET, url, new OrderResponseListener(), new ErrorToastListener(context), appSharedPrefs);
            MyApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Converts a timestamp with a numeric zone, matched by the Z pattern letter, into "yyyy-MM-dd
     * HH:mm:ss" in device time.
     */
    public static String formatDateTime(String dateStr) {
        return formatDate(dateStr, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatChineseDateTime(String dateStr) {
        return formatDate(dateStr, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy年MM月dd日 HH:mm");
    }

    public static String formatChineseDate(String dateStr) {
        // The input here is a date only, and EEEE appends the weekday name in the device locale.
        return formatDate(dateStr, "yyyy-MM-dd", "yyyy年MM月dd日 EEEE");
    }

    /**
     * The reverse of formatDateTime: a plain local date-time is rendered with the device's zone
     * offset.
     */
    public static String toIsoDateTime(String dateStr) {
        return formatDate(dateStr, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ssZ");
    }

    public static String formatDotDate(String dateStr) {
        return formatDate(dateStr, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy.MM.dd");
    }

    /**
     * Parses with one pattern and formats with another, both in the default locale and time zone,
     * so a zoned input is shown in device time. An unparseable string returns an empty string.
     */
    private static String formatDate(String dateStr, String inputFormat, String outputFormat) {
        SimpleDateFormat parser = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat formatter = new SimpleDateFormat(outputFormat, Locale.getDefault());
        Date date;
        try {
            date = parser.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return formatter.format(date);
    }

    /**
     * Returns the spec's label when any specs are loaded; otherwise it returns the placeholder
     * "未知规格".
     */
    public static String getSpecName(int selectedSpecId) {
        if (AppState.getSpecMap().size() > 0)
            return AppState.getSpecMap().get(selectedSpecId).getLabel();
        else return "未知规格";
    }

    /**
     * Normalizes the ISO input through formatDateTime, reparses it and compares it with now. If
     * formatDateTime fails it returns an empty string, which SDF.parse rejects with a
     * ParseException passed to the caller.
     */
    public static boolean isFutureDate(String dateStr) throws ParseException {
        SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date NOW = new Date(System.currentTimeMillis());
        Date date = SDF.parse(formatDateTime(dateStr));
        return date.after(NOW);
    }

    // Cached files hold Base64-encoded JSON; a missing or empty one is first seeded from assets.
    public static JSONObject readCachedJson(Context mContext, String fileName) {
        JSONObject jsonObject = null;
        // getFilesDir is where openFileOutput writes, so this path names the same file that
        // Base64FileWriter and saveAssetText create.
        String filePath = mContext.getFilesDir().getAbsolutePath() + "/" + fileName;
        File cacheFile = new File(filePath);
        if (!cacheFile.exists() || cacheFile.length() == 0) {
            // The asset is copied as plain text without encoding, so assets must already hold
            // Base64 text for the decode below to work.
            SpecLoader.saveAssetText(mContext, fileName);
        }
        try {
            // Any failure, such as an unreadable file, bad Base64 or invalid JSON, is printed, and
            // null is returned.
            jsonObject = new JSONObject(new String(Base64.decode(AppUtils.readFileAsString(filePath).getBytes(), Base64.DEFAULT)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Copies the asset of the same name into a private file, replacing old contents. The asset is
     * read fully into a String first.
     */
    public static void saveAssetText(Context mContext, String fileName) {
        FileOutputStream fos = null;
        InputStream inputStream = null;
        try {
            fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            inputStream = mContext.getAssets().open("" + fileName);
            String result = SpecLoader.readStreamAsString(inputStream);
            fos.write(result.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns at once, and the write finishes on a separate thread. A read straight after may
     * still see the previous file contents.
     */
    public static void saveEncodedAsync(Context mContext, String fileName, String value) {
        new Thread(new Base64FileWriter(mContext, fileName, value)).start();
    }

    /**
     * Reads the stream byte by byte into memory and decodes it with the platform default charset.
     * On an error it returns an empty string and discards partial data.
     */
    private static String readStreamAsString(InputStream in) {
        String result = "";
        try {
            BufferedInputStream bis = new BufferedInputStream(in);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int nextByte = bis.read();
            while (nextByte != -1) {
                byte b = (byte) nextByte;
                buf.write(b);
                nextByte = bis.read();
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies an asset's raw bytes to a private file of the same name in 1024-byte chunks, without
     * going through a String as saveAssetText does.
     */
    public static void copyAssetFile(Context mContext, String fileName) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = mContext.getAssets().open("" + fileName);
            outputStream = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
