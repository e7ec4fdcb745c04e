package com.cymezo.idpicture.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Province spinner listener. It records the chosen province and refills the city spinner from that
 * province's entry in provinceCityNames.
 */
class ProvinceSelectListener implements AdapterView.OnItemSelectedListener {
    final InputAddressActivity activity;

    ProvinceSelectListener(InputAddressActivity inputAddressActivity) {
        this.activity = inputAddressActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // This position indexes provinceCityNames here and provinceCityCodes and the county switch in
        // CitySelectListener. All of them must follow the province spinner's order.
        this.activity.selectedProvince = this.activity.provinceSpinner.getSelectedItemPosition();
        this.activity.provinceName = this.activity.provinceSpinner.getSelectedItem().toString();
        this.activity.pendingProvinceId = this.activity.provinceSpinner.getSelectedItemId();
        this.activity.citySpinner.setPrompt("请选择城市");
        // A savedProvincePosition of 0 selects populateSpinnerWithoutAnimation. Any other value uses
        // populateSpinner. Both receive savedCityId cast to int.
        if (this.activity.savedProvincePosition == 0L) {
            this.activity.populateSpinnerWithoutAnimation(this.activity.citySpinner, this.activity.provinceCityNames[this.activity.selectedProvince.intValue()], (int) this.activity.savedCityId);
        } else {
            this.activity.populateSpinner(this.activity.citySpinner, this.activity.provinceCityNames[this.activity.selectedProvince.intValue()], (int) this.activity.savedCityId);
        }
        // The city listener is attached after the city spinner is loaded. Every province change
        // installs a new listener that refers back to this one.
        this.activity.citySpinner.setOnItemSelectedListener(new CitySelectListener(this));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
