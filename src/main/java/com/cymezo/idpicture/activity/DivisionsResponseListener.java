/*
 * Turns the server's division tree into a map from province name to a map from city name to city
 * code. Depending on the activity's isDiy flag, the result is stored in AppState as either the diy
 * or the pickup divisions, and it is also assigned to the static
 * PickUpStationActivity.provinceCities. Message 7 is then posted to the activity's handler so the
 * province spinner is filled there. A parse error hides the loading indicator and shows a retry
 * error.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

class DivisionsResponseListener implements Response.Listener<JSONObject> {

    DivisionsResponseListener(PickUpStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject jsonProvinces) {
        try {
            // The top-level keys are province codes; each value holds a name and a subdivisions
            // object keyed by city code.
            Iterator provinceKeys = jsonProvinces.keys();

            HashMap<String, HashMap<String, String>> provinceCityMap = new HashMap<>();
            String provinceCode, provinceName;
            String cityCode, cityName;
            while (provinceKeys.hasNext()) {//get all provinces
                provinceCode = String.valueOf(provinceKeys.next());
                JSONObject province = jsonProvinces.getJSONObject(provinceCode);
                provinceName = province.getString("name");

                Iterator cityKeys = province.getJSONObject("subdivisions").keys();
                HashMap<String, String> cityMap = new HashMap<>();
                while (cityKeys.hasNext()) {//get all cities in current province
                    cityCode = String.valueOf(cityKeys.next());
                    cityName = province.getJSONObject("subdivisions").getJSONObject(cityCode).getString("name");
                    // Stored as name to code, the reverse of the JSON, because the spinners list
                    // names and the code is looked up from the chosen name. If two cities in one
                    // province share a name, only the last code read is kept.
                    cityMap.put(cityName, cityCode);
                }
                // Provinces are also keyed by name, so a repeated province name keeps only the
                // last city map.
                provinceCityMap.put(provinceName, cityMap);
            }
            if (activity.isDiy) {
                AppState.setDiyDivisions(provinceCityMap);
            } else {
                AppState.setPickupDivisions(provinceCityMap);
            }
            PickUpStationActivity.provinceCities = provinceCityMap;
            activity.handler.obtainMessage(7).sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
            activity.hideLoading();
            AppUtils.showRetryError(activity.context);
        }
    }

    private final PickUpStationActivity activity;
}
