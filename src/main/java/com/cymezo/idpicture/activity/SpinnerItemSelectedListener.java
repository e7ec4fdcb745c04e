/*
 * When a county is picked, records its name and id on the address activity, which is reached
 * through the city and province listeners. It then rebuilds addressPrefix from the province, city
 * and county names.
 */
package com.cymezo.idpicture.activity;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final CitySelectListener citySelectListener;

    SpinnerItemSelectedListener(CitySelectListener citySelectListener) {
        this.citySelectListener = citySelectListener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        citySelectListener.provinceListener.activity.countyName = citySelectListener.provinceListener.activity.countySpinner.getSelectedItem().toString();
        citySelectListener.provinceListener.activity.pendingCountyId = citySelectListener.provinceListener.activity.countySpinner.getSelectedItemId();
        // A county with the same name as its city is left out. For example, province "P", city "A"
        // and county "A" give "PA" rather than "PAA".
        if (citySelectListener.provinceListener.activity.cityName.equals(citySelectListener.provinceListener.activity.countyName)) {
            citySelectListener.provinceListener.activity.addressPrefix = citySelectListener.provinceListener.activity.provinceName + citySelectListener.provinceListener.activity.cityName;
        } else {
            citySelectListener.provinceListener.activity.addressPrefix = citySelectListener.provinceListener.activity.provinceName + citySelectListener.provinceListener.activity.cityName + citySelectListener.provinceListener.activity.countyName;
        }
    }

    /**
     * Nothing is cleared when no item is selected, so the previous county stays recorded.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
