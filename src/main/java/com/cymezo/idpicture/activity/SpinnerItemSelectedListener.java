package com.cymezo.idpicture.activity;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final CitySelectListener citySelectListener;

    SpinnerItemSelectedListener(CitySelectListener citySelectListener1) {
        citySelectListener = citySelectListener1;
    }

    /**
     * Builds the address from province, city and district. The district is left out when it has
     * the same name as the city, so a province, a city and an identically named district produce
     * province plus city only.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        citySelectListener.provinceListener.activity.district = citySelectListener.provinceListener.activity.districtSpinner.getSelectedItem().toString();
        citySelectListener.provinceListener.activity.districtId = citySelectListener.provinceListener.activity.districtSpinner.getSelectedItemId();
        if (citySelectListener.provinceListener.activity.city.equals(citySelectListener.provinceListener.activity.district)) {
            citySelectListener.provinceListener.activity.address = citySelectListener.provinceListener.activity.province + citySelectListener.provinceListener.activity.city;
        } else {
            citySelectListener.provinceListener.activity.address = citySelectListener.provinceListener.activity.province + citySelectListener.provinceListener.activity.city + citySelectListener.provinceListener.activity.district;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
