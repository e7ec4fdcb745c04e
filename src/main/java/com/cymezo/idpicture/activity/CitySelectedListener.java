/*
 * Reacts to a city chosen in the city spinner. It records the city name on the pickup-station
 * activity and posts message 8, carrying the city's division code, to the activity's handler.
 * PickUpStationHandlerCallback answers message 8 by fetching stations for that code.
 */
package com.cymezo.idpicture.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

class CitySelectedListener implements AdapterView.OnItemSelectedListener {

    CitySelectedListener(ProvinceSelectedListener provinceListener, ArrayList cityNames, HashMap<String, String> cityMap) {
        this.provinceListener = provinceListener;
        this.cityNames = cityNames;
        this.cityMap = cityMap;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        provinceListener.activity.selectedCity = (String) cityNames.get(position);
        // cityMap is keyed by city name, so the name at this position is used to look up its
        // division code.
        String code = cityMap.get(cityNames.get(position));
        provinceListener.activity.handler.obtainMessage(8, code).sendToTarget();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private final ArrayList cityNames;
    private final HashMap<String, String> cityMap;

    private final ProvinceSelectedListener provinceListener;
}
