/*
 * Parses the pickup_stations array into PickupStation objects, computing each station's distance
 * from the current location along the way. The whole batch is built in a separate list and only
 * then copied into the activity's allStations, after which message 9 is posted so the handler
 * sorts and shows the stations. A parse error hides loading and shows a retry error, leaving the
 * previous stations in place.
 */
package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.data.PickupStation;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.LocationHelper;

import java.util.ArrayList;

class StationsResponseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {

    StationsResponseListener(PickUpStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(org.json.JSONObject json) {
        try {
            org.json.JSONArray jsonStations = json.getJSONArray("pickup_stations");
            ArrayList<PickupStation> receivedStations = new ArrayList<>();
            for (int i = 0; i < jsonStations.length(); ++i) {
                org.json.JSONObject o = (org.json.JSONObject) jsonStations.get(i);
                int id = o.getInt("id");
                String phone = o.getString("phone");
                String division = o.getString("division_code");
                String address = o.getString("address");
                String name = o.getString("name");
                // Coordinates are narrowed to float, and the distance below is computed from these
                // narrowed values.
                float longitude = (float) o.getDouble("longitude");
                float latitude = (float) o.getDouble("latitude");
                String openFrom = o.getString("open_from");
                String openUntil = o.getString("open_until");
                double distance = LocationHelper.getDistanceFromCurrent(
                        latitude, longitude
                );
                // Stays -1 for a station whose JSON has no process_window_hours field.
                int processWindow = -1;
                if (o.has("process_window_hours"))
                    processWindow = o.getInt("process_window_hours");
                PickupStation station = new PickupStation(
                        id, phone, division, address, name, longitude, latitude,
                        openFrom, openUntil, distance, processWindow
                );
                receivedStations.add(station);
            }
            // Replaced only after the whole loop succeeds, so a parse failure never leaves
            // allStations half filled.
            activity.allStations.clear();
            activity.allStations.addAll(receivedStations);
            activity.handler.obtainMessage(9).sendToTarget();
        } catch (org.json.JSONException e) {
            activity.hideLoading();
            e.printStackTrace();
            AppUtils.showRetryError(activity.context);
        }
    }

    private final PickUpStationActivity activity;
}
