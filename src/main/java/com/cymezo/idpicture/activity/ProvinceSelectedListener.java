/*
 * When a province is chosen, records it on the pickup-station activity and builds that province's
 * city names and name-to-code map. It then fills the city spinner and attaches a new
 * CitySelectedListener for those lists. A default city passed at construction is preselected when
 * it appears in the list.
 */
package com.cymezo.idpicture.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {

    ProvinceSelectedListener(PickUpStationActivity activity, ArrayList items, String defaultCity) {
        this.activity = activity;
        this.items = items;
        this.defaultCity = defaultCity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedProvince = (String) items.get(position);
        final ArrayList cityNames = activity.getCityNames(items, position);
        final HashMap<String, String> cityMap = activity.getCityMap(items, position);
        int index = 0;
        if (!defaultCity.isEmpty()) {
            // indexOf gives -1 when the default city is not in this province, and max turns that
            // into the first city.
            index = Math.max(0, cityNames.indexOf(defaultCity));
        }
        activity.setupSpinner(activity.citySpinner, cityNames, index);
        // A new listener is attached on each province change, so city lookups always use the
        // current province's lists.
        activity.citySpinner.setOnItemSelectedListener(new CitySelectedListener(this, cityNames, cityMap));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Package-visible so that CitySelectedListener can reach the activity.
     */
    final PickUpStationActivity activity;

    private final ArrayList items;
    private final String defaultCity;
}
