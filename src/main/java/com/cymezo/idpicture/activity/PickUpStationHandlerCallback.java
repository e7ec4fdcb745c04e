/*
 * Applies the pickup-station screen's loading steps on the activity's handler. Response listeners
 * and spinner listeners post numbered messages, and this callback carries out the matching view
 * updates, so the steps run in the order the messages arrive.
 */
package com.cymezo.idpicture.activity;

import android.os.Handler;
import android.os.Message;

class PickUpStationHandlerCallback implements Handler.Callback {
    PickUpStationHandlerCallback(PickUpStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 7: // divisions loaded
                activity.hideLoading();
                activity.populateProvinces();
                break;
            case 8: // city selected, obj is its division code
                final String division = (String) msg.obj;
                activity.fetchStations(division);
                break;
            case 9: // stations loaded
                // allStations is sorted in place before being copied, so both lists share the
                // order that sortStations produces.
                PickUpStationActivity.sortStations(activity.allStations);
                activity.stations.clear();
                activity.stations.addAll(activity.allStations);
                activity.hideLoading();
                activity.stationAdapter.notifyDataSetChanged();
                // After the list is replaced, any station recorded in pickupType is selected
                // again.
                if (!activity.pickupType.isEmpty()) {
                    activity.stationAdapter.selectStation(activity.pickupType.getStationId());
                }
                break;
        }
        // Returning false lets the Handler still run its own handleMessage for the same message.
        return false;
    }

    private final PickUpStationActivity activity;
}
