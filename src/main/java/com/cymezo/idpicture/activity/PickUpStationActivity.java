/*
 * Lets the user pick a pickup station and writes the chosen station into a PickupType. onCreate
 * reads the isDIY extra, which decides both the PickupType instance and the province-to-city map
 * to start from. loadProvinceData either posts message 7 to the handler when that static map is
 * already filled, or fetches the divisions over the network with Volley. populateProvinces fills
 * the province spinner with an initial choice: the saved pickup choice first, then the device
 * location, then the first province. fetchStations requests the stations of one city.
 * onStationSelected copies the tapped station into pickupType, sets result 2 and closes the page.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.AddressChooserAdapter;
import com.cymezo.idpicture.adapter.PickupStationAdapter;
import com.cymezo.idpicture.data.LocationInfo;
import com.cymezo.idpicture.data.PickupStation;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.order.PickupType;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.LocationHelper;
import com.cymezo.idpicture.util.NetworkUtils;
import com.cymezo.idpicture.util.UrlBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * 取照片 网点选择页面
 */
public class PickUpStationActivity extends SystemBarActivity implements
        PickupStationAdapter.OnStationSelectedListener {

    private ImageButton backButton;
    private Spinner provinceSpinner;
    Spinner citySpinner;

    Context context;
    ArrayList<PickupStation> stations;
    ArrayList<PickupStation> allStations;
    PickupStationAdapter stationAdapter;

    String selectedProvince = null;
    String selectedCity = null;

    PickupType pickupType;

    boolean isDiy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The same isDiy flag also becomes the with_printer query parameter of both network
        // requests, so DIY and regular pickups see different divisions and stations.
        isDiy = getIntent().getBooleanExtra("isDIY", false);
        pickupType = isDiy ? PickupType.DIY_INSTANCE : PickupType.PICKUP_INSTANCE;
        // provinceCities is static, so whatever AppState returns here decides whether
        // loadProvinceData can skip the network request.
        provinceCities = isDiy ? AppState.getDiyDivisions() : AppState.getPickupDivisions();
        setContentView(R.layout.activity_pickup_station);

        // initView must run first: initData attaches the click listener to backButton, which
        // initView looks up.
        initView();
        initData();
        startLocating();
        loadProvinceData();
    }

    @Override
    protected void initView() {
        stations = new ArrayList<>();
        allStations = new ArrayList<>();
        backButton = (ImageButton) findViewById(R.id.PickUpStation_Top_btn_back);
        provinceSpinner = (Spinner) findViewById(R.id.PickUpStation_province_spinner);
        citySpinner = (Spinner) findViewById(R.id.PickUpStation_city_spinner);
        RecyclerView stationList = (RecyclerView) findViewById(R.id.PickUpStation_rv_list);
        LinearLayoutManager layoutManager = new
                LinearLayoutManager(this);
        // The adapter gets the stations list, and onStationSelected later indexes the same list
        // with the position it reports.
        stationAdapter = new PickupStationAdapter(context, stations);
        stationAdapter.setOnStationSelectedListener(this);
        stationList.setLayoutManager(layoutManager);
        stationList.setAdapter(stationAdapter);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
    }

    private void startLocating() {
        new LocationHelper(getApplicationContext()).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.PickUpStation_Top_btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Sorts the given list in place with StationDistanceComparator; nothing is returned.
     */
    public static void sortStations(ArrayList<PickupStation> stationList) {
        Collections.sort(stationList, new StationDistanceComparator());
    }

    /**
     * Does nothing while provinceCities is still null; an empty map is treated as a failed load,
     * so the user sees a toast and the page closes.
     */
    final void populateProvinces() {
        if (provinceCities != null) {
            ArrayList<String> names = new ArrayList<>();
            Set<String> provinceNames = provinceCities.keySet();
            if (provinceNames.size() == 0) {
                AppUtils.showLongToast(context, getString(R.string.pickUp_get_fail));
                onBackPressed();
                return;
            }
            for (String item : provinceNames) {
                names.add(item);
            }
            String province = null;
            String city = null;
            // Initial choice order: the saved pickup choice, then a valid located position, then
            // the first province with an empty city. Example: nothing saved, no valid location,
            // names [A, B] gives province A and city "".
            if (!pickupType.isEmpty()) {
                city = pickupType.getCity();
                province = pickupType.getProvince();
            } else if (LocationInfo.INSTANCE.isValid()) {
                province = LocationInfo.INSTANCE.getProvince();
                city = LocationInfo.INSTANCE.getCity();
            } else {
                province = names.get(0);
                city = "";
            }
            selectProvince(names, province, city);
        }
    }

    private void selectProvince(ArrayList<String> names, String selectedName, String cityName) {
        if (selectedName != null && !selectedName.isEmpty()) {
            // indexOf gives -1 when the preferred province is not in the map, and Math.max turns
            // that into 0. Example: a located province missing from the list selects the first
            // province.
            int index = Math.max(0, names.indexOf(selectedName));
            setupSpinner(provinceSpinner, names, index);
            // The listener gets the province names and the preferred city, so the city choice can
            // follow whichever province the spinner reports.
            provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener(this, names, cityName));
        } else {
            // A null or empty province leaves the province spinner without an adapter and only
            // shows an error toast.
            AppUtils.showLongToast(context, getString(R.string.input_province_error));
        }
    }

    /**
     * Assumes index is valid for names and that the name is a key of provinceCities.
     */
    HashMap<String, String> getCityMap(ArrayList<String> names, int index) {
        return provinceCities.get(names.get(index));
    }

    /**
     * City names come out in HashMap key-set order, so the list is not sorted.
     */
    final ArrayList<String> getCityNames(ArrayList<String> provinceNames, int selectedIndex) {
        HashMap<String, String> cities = getCityMap(provinceNames, selectedIndex);
        ArrayList<String> names = new ArrayList<>();
        for (String name : cities.keySet()) {
            names.add(name);
        }
        return names;
    }

    /**
     * A new adapter is built on every call, replacing whatever entries the spinner showed before.
     */
    void setupSpinner(Spinner spinner, ArrayList<String> names, int index) {
        AddressChooserAdapter adapter = new AddressChooserAdapter(context, names);
        spinner.setAdapter(adapter);
        spinner.setSelection(index);
    }

    public static HashMap<String, HashMap<String, String>> provinceCities = null;

    /**
     * A non-null map means divisions are already known, so the request is skipped and message 7 is
     * posted to the handler instead.
     */
    private void loadProvinceData() {
        if (provinceCities == null) {
            fetchProvinces();
        } else {
            handler.obtainMessage(7).sendToTarget();
        }
    }

    private void fetchProvinces() {
        // Without a network the page closes, because nothing can be chosen without divisions.
        // fetchStations, by contrast, only shows a toast and stays.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppUtils.showLongToast(context, context.getString(R.string.no_internet));
            onBackPressed();
        } else {
            showLoadingText(getString(R.string.get_support_province_city));
            // Builds base URL + pickup_stations/divisions with with_printer set to isDiy.
            String divisionUrl = new UrlBuilder(ApiConfig.apiBaseUrl,
                    "pickup_stations").appendPath("divisions").addParam("with_printer", isDiy).build();
            DebugLog.logError("divisionUrl", divisionUrl);

            JsonObjectRequest divisions = new JsonObjectRequest(
                    Request.Method.GET,
                    divisionUrl, new DivisionsResponseListener(this),
                    new PickUpStationErrorListener(this)
            );
            // The request is queued asynchronously; its success and error listeners each hold this
            // activity to act on the reply.
            MyApplication.getInstance().addToRequestQueue(divisions);
        }
    }

    void fetchStations(String city) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppUtils.showLongToast(context, context.getString(R.string.no_internet));
        } else {
            showLoadingText(getString(R.string.loading_pickup_station));
            String stationsUrl = new UrlBuilder(ApiConfig.apiBaseUrl,
                    "pickup_stations").addParam("division", city).addParam("with_printer", isDiy).build();
            DebugLog.logError("divisionUrl", stationsUrl);

            JsonObjectRequest stationsRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    stationsUrl, new StationsResponseListener(this),
                    new StationsErrorListener(this)
            );
            MyApplication.getInstance().addToRequestQueue(stationsRequest);
        }
    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so its
     * callback runs on that thread's looper.
     */
    Handler handler = new Handler(new
            PickUpStationHandlerCallback(this));

    /**
     * 网点选中的回调
     *
     * @param position 选中网点的下标
     */
    @Override
    public void onStationSelected(int position) {
        // position indexes stations, the list the adapter was built with.
        PickupStation station = stations.get(position);
        pickupType.setProvince(selectedProvince);
        pickupType.setCity(selectedCity);
        // Station hours are stored as "hour:00"; for example, start hour 9 becomes "9:00".
        pickupType.setStartTime(station.getStartHour() + ":" + "00");
        pickupType.setEndTime(station.getEndHour() + ":" + "00");
        pickupType.setStationId(station.getId());
        pickupType.setStationName(station.getName());
        pickupType.setAddress(station.getAddress());
        pickupType.setPhone(station.getPhone());
        pickupType.setBufferHours(station.getProcessWindowHours());
        // pickupType is the instance chosen in onCreate, so the caller reads the choice from it;
        // result code 2 signals that a station was set.
        setResult(2);
        onBackPressed();
    }
}
