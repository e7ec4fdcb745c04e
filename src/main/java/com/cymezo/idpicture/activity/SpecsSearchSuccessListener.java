/*
 * Parses one page of spec search results into PhotoConfig objects and appends each to both the
 * accumulated searchResults and the per-page newResults. Page data sets currentPage and the static
 * hasMoreResults flag. For each spec it reads size, byte limits, texts, ratios and the print paper
 * layout, then the optional fields with their defaults. After a full parse it sends message 21 to
 * the handler; on a parse error it shows a toast and the no-result layout instead. Loading is
 * hidden in both cases.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

import com.android.volley.Response;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.PageLayout;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.data.PhotoSlot;
import com.cymezo.idpicture.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

class SpecsSearchSuccessListener implements Response.Listener<JSONObject> {

    final SpecsSearchActivity activity;

    SpecsSearchSuccessListener(SpecsSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Only newResults is reset per response; searchResults keeps growing across pages.
            activity.newResults.clear();
            JSONObject pageObject = response.getJSONObject("pages"); // 分页信息
            activity.currentPage = pageObject.getInt("page");
            int total = pageObject.getInt("pages");
            // Static, so the flag is shared by all SpecsSearchActivity instances. Example: page 2
            // of 3 gives true, page 3 of 3 gives false.
            SpecsSearchActivity.hasMoreResults = activity.currentPage < total;

            JSONArray jsonArray = response.getJSONArray("specs"); // 搜索到的结果
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject item = jsonArray.getJSONObject(index);
                int id = item.getInt("id"); // 规格id
                ArrayList<Integer> backdropIds = new ArrayList<>(); // 该规格上的背景id
                JSONArray backdrops = item.getJSONArray("backdrop_ids");
                for (int i = 0; i < backdrops.length(); i++) {
                    backdropIds.add(backdrops.getInt(i));
                }
                // 规格的大小信息,单位是mm或者px
                int heightMm = item.getInt("height_mm");
                int widthMm = item.getInt("width_mm");
                int heightPx = item.getInt("height_px");
                int widthPx = item.getInt("width_px");
                // 规格的照片分辨率,默认为300dpi
                int density = 300;
                // org.json's isNull also returns true for a missing key, so this has plus isNull
                // check and the plain isNull checks below both fall back to the default when a key
                // is absent as well as when it is null.
                if (item.has("density_ppi") && !item.isNull("density_ppi")) {
                    density = item.getInt("density_ppi");
                }
                // 规格最大支持的字节数,默认不限制
                Integer maxBytes = item.isNull("max_bytes") ? -1 : item.getInt("max_bytes");
                // 规格最小支持的字节数,默认不限制
                Integer minBytes = item.isNull("min_bytes") ? -1 : item.getInt("min_bytes");
                // 规格的名称,说明等
                String name = item.getString("name");
                // Required text fields: a missing name or size_requirement raises JSONException
                // and stops the whole page.
                String sizeRequirement = item.getString("size_requirement");
                String otherRequirement = item.isNull("other_requirement") ? "无" : item.getString("other_requirement");
                // 该规格需要的照片比例
                ArrayList<Double> ratios = new ArrayList<>();
                JSONArray ratiosArray = item.getJSONArray("ratios");
                for (int i = 0; i < ratiosArray.length(); i++) {
                    ratios.add(ratiosArray.getDouble(i));
                }
                JSONObject paperObject = item.getJSONObject("paper"); // 该规格的打印信息
                int paperHeightMm = paperObject.getInt("height_mm");
                int paperWidthMm = paperObject.getInt("width_mm");
                int paperHeightPx = paperObject.getInt("height_px");
                int paperWidthPx = paperObject.getInt("width_px");
                ArrayList<PhotoSlot> slots = new ArrayList<>(); // 在打印纸上的照片位置布局信息
                JSONArray slotsArray = paperObject.getJSONArray("slots");
                // Each slot holds a counter-clockwise rotation and an x, y position on the paper,
                // kept in server order.
                for (int i = 0; i < slotsArray.length(); i++) {
                    JSONObject slotObject = slotsArray.getJSONObject(i);
                    int rotation = slotObject.getInt("rotation_ccw");
                    int x = slotObject.getInt("x");
                    int y = slotObject.getInt("y");
                    slots.add(new PhotoSlot(rotation, x, y));
                }
                PageLayout pageLayout = new PageLayout(paperHeightMm, paperWidthMm, paperHeightPx, paperWidthPx, slots);
                PhotoConfig photoConfig = new PhotoConfig(-1, id, backdropIds, heightMm, widthMm, heightPx, widthPx, maxBytes, minBytes, name, sizeRequirement, otherRequirement, ratios, pageLayout, density);
                // 以下为通过接口返回的本地可以缺省的字段
                // 照片的方向,默认竖向
                String orientation = item.isNull("preferred_orientation") ? "portrait" : item.getString("preferred_orientation");
                // 要求使用前置还是后置摄像头,默认两者皆可
                String sides = item.isNull("preferred_camera_facing") ? "both" : item.getString("preferred_camera_facing");
                // 照片中的人脸数量,默认为1
                int numberOfTakes = item.isNull("num_faces") ? 1 : item.getInt("num_faces");
                // 是否支持打印,默认支持
                boolean supportsPrinting = item.isNull("supports_printing") || item.getBoolean("supports_printing");
                // 是否需要添加文字
                boolean takeText = !item.isNull("text_required") && item.getBoolean("text_required");
                // 文字区域的下偏移
                int offset = item.isNull("text_area_descent_px") ? 0 : item.getInt("text_area_descent_px");
                // 文字的字号
                int textSize = item.isNull("text_font_size_pt") ? 0 : item.getInt("text_font_size_pt");
                // 文字的最大长度
                int textLength = item.isNull("text_max_length") ? 0 : item.getInt("text_max_length");
                // 设置可缺省的字段
                photoConfig = photoConfig.setOrientation(orientation).setSides(sides).setFaceCount(numberOfTakes).setPrintable(supportsPrinting).setCaption(takeText, offset, textSize, textLength);
                // The object added is the one returned by the setter chain, because photoConfig is
                // reassigned from it.
                activity.searchResults.add(photoConfig);
                activity.newResults.add(photoConfig);
            }
            // Sent only after every item has parsed. On failure, items already added stay in both
            // lists, but no message is sent.
            activity.handler.obtainMessage(21).sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showLongToast(activity.context, activity.getString(R.string.generic_error));
            activity.noResultLayout.setVisibility(View.VISIBLE);
        }
        activity.hideLoading();
    }
}
