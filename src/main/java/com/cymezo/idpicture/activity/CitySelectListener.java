/*
 * Handles a city chosen in the address form's city spinner. It copies that city's position, label,
 * item id and code string into fields of the activity, which it reaches through the province
 * listener, then refills the county spinner. ProvinceSelectListener creates a new instance each
 * time a province is picked, so selectedProvince is already set when this runs. That index chooses
 * both the code array and the county data. A switch on the province index hands one county list,
 * chosen by the city position, to populateSpinner along with savedCountyId, and each handled
 * branch then clears selectionEnabled.
 */
package com.cymezo.idpicture.activity;

import android.view.View;
import android.widget.AdapterView;

class CitySelectListener implements AdapterView.OnItemSelectedListener {
    /**
     * The only link to the activity. This class keeps no state of its own, and every value it
     * reads or writes lives on the activity behind this listener.
     */
    final ProvinceSelectListener provinceListener;

    CitySelectListener(ProvinceSelectListener provinceSelectListener) {
        this.provinceListener = provinceSelectListener;
    }

    /**
     * Ignores the position and id arguments and reads the current selection back from citySpinner
     * instead, so the recorded values are whatever the spinner reports when the callback runs.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // selectedCity is boxed. The switch below uses it to index the chosen province's county
        // arrays, so it must stay below the length of that province's array.
        this.provinceListener.activity.selectedCity = this.provinceListener.activity.citySpinner.getSelectedItemPosition();
        // The selected item must be non-null here, otherwise toString throws a
        // NullPointerException and none of the later fields are updated.
        this.provinceListener.activity.cityName = this.provinceListener.activity.citySpinner.getSelectedItem().toString();
        // The item id is kept rather than the position, and the next line uses it, narrowed to
        // int, as the index into the code array.
        this.provinceListener.activity.pendingCityId = this.provinceListener.activity.citySpinner.getSelectedItemId();
        // Two lookups. provinceCityCodes turns the province index into a string-array resource id,
        // and the city's item id picks the code from that array. For province 2 and item id 3, the
        // result is element 3 of the array named by provinceCityCodes[2]. An id past that array's
        // end throws ArrayIndexOutOfBoundsException. Because selectedProvince is unboxed here, a
        // null value fails at this line before the switch is reached.
        this.provinceListener.activity.cityCode = this.provinceListener.activity.getResources().getStringArray(this.provinceListener.activity.provinceCityCodes[this.provinceListener.activity.selectedProvince.intValue()])[(int) this.provinceListener.activity.pendingCityId];
        // Sets the county spinner's prompt before its list is replaced, so the prompt matches the
        // new county choice.
        this.provinceListener.activity.countySpinner.setPrompt("请选择县区");
        // Installs a fresh listener that wraps this object on every city change. It is attached
        // before the switch refills the spinner, so it is already in place for the new list.
        this.provinceListener.activity.countySpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
        // Fill the county spinner from the selected province's per-city arrays
        switch (this.provinceListener.activity.selectedProvince) {
            // Cases 0 to 33 must match the province order used by the province spinner and by
            // provinceCityNames and provinceCityCodes. A province added, removed or reordered there needs
            // the same change here.
            case 0:
                // With selectedCity 4, beijingCities[4] becomes the county list. savedCountyId is
                // narrowed from long to int for populateSpinner, so only its low 32 bits are
                // passed.
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.beijingCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                // selectionEnabled is cleared only after a county list has been loaded. The
                // default branch leaves it as it was.
                this.provinceListener.activity.selectionEnabled = false;
                // Each case returns at once. Any step meant to follow every refill has to be added
                // to each case, because code after the switch would never run.
                return;
            case 1:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.tianjinCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 2:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.hebeiCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 3:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.shanxiCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 4:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.innerMongoliaCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 5:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.liaoningCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 6:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.jilinCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 7:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.heilongjiangCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 8:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.shanghaiCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 9:
                // With selectedProvince 9 and selectedCity 0, the first county list in
                // jiangsuCities is shown.
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.jiangsuCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 10:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.zhejiangCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 11:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.anhuiCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 12:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.fujianCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 13:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.jiangxiCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 14:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.shandongCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 15:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.henanCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 16:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.hubeiCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 17:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.hunanCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 18:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.guangdongCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 19:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.guangxiCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 20:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.hainanCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 21:
                // chongqingCities needs one entry per city in the list shown for province 21. A
                // shorter array throws on the last cities.
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.chongqingCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 22:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.sichuanCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 23:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.guizhouCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 24:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.yunnanCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 25:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.tibetCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 26:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.shaanxiCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 27:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.gansuCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 28:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.qinghaiCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 29:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.ningxiaCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 30:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.xinjiangCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 31:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.taiwanCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 32:
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.hongKongCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            case 33:
                // This is the last handled index. A selectedProvince of 34 or more, or a negative
                // one, goes to default.
                this.provinceListener.activity.populateSpinner(this.provinceListener.activity.countySpinner, this.provinceListener.activity.macauCities[this.provinceListener.activity.selectedCity.intValue()], (int) this.provinceListener.activity.savedCountyId);
                this.provinceListener.activity.selectionEnabled = false;
                return;
            // An unhandled province index keeps the old county list and selectionEnabled
            // unchanged. The prompt and listener set above stay in place.
            default:
                return;
        }
    }

    /**
     * Left empty, so clearing the city selection keeps the city fields and county list from the
     * last selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
