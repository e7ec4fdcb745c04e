package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.data.PickupStation;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.LocationHelper;

import java.util.ArrayList;

/**
 * Parses pickup stations with their distance from the current location and hands them to the
 * handler.
 */
class StationsResponseListener implements com.a.a.t.b_2<org.b.i> {

    StationsResponseListener(PickUpStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(org.b.i json) {
        try {
            org.b.f jsonStations = json.e("pickup_stations");
            // Collected separately first so a parse failure leaves the existing station list
            // untouched.
            ArrayList<PickupStation> receivedStations = new ArrayList<>();
            for (int i = 0; i < jsonStations.a(); ++i) {
                org.b.i o = (org.b.i) jsonStations.a(i);
                int id = o.d("id");
                String phone = o.h("phone");
                String division = o.h("division_code");
                String address = o.h("address");
                String name = o.h("name");
                float longitude = (float) o.c("longitude");
                float latitude = (float) o.c("latitude");
                String openFrom = o.h("open_from");
                String openUntil = o.h("open_until");
                double distance = LocationHelper.getDistanceFromCurrent(
                        latitude, longitude
                );
                // -1 marks a station whose reply has no process window.
                int processWindow = -1;
                if (o.i("process_window_hours"))
                    processWindow = o.d("process_window_hours");
                PickupStation station = new PickupStation(
                        id, phone, division, address, name, longitude, latitude,
                        openFrom, openUntil, distance, processWindow
                );
                receivedStations.add(station);
            }
            // The old list is replaced only after every station parsed.
            activity.allStations.clear();
            activity.allStations.addAll(receivedStations);
            activity.handler.obtainMessage(9).sendToTarget();
        } catch (org.b.g e) {
            activity.hideLoading();
            e.printStackTrace();
            AppUtils.showRetryError(activity.context);
        }
    }

    private final PickUpStationActivity activity;
}
