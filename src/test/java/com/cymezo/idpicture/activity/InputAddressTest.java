/*
 * Exercises the cascading province, city and county chooser, and how its result is handed to the
 * delivery screen. Spinner positions are set one level at a time, and the main looper is idled
 * after each so the next spinner is refilled for the chosen parent before it is set. The save
 * button either refuses a blank street with a toast or finishes with a result Intent and stores
 * the choice in default SharedPreferences. The delivery screen takes that result, keeps the
 * six-digit city code and sends it as the shipping division. The last test checks that the three
 * per-province resource tables line up by position.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.data.OrderInfo;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * J15: the postal address chooser and how the delivery screen takes its result.
 */
@RunWith(RobolectricTestRunner.class)
public class InputAddressTest {

    /**
     * These are spinner positions, not codes. As savedChoiceIsPreselectedNextTime confirms, 18
     * selects 广东省 in the first spinner, and 2 selects 深圳市 and 南山区 in the second and third.
     */
    private static final int GUANGDONG = 18;
    private static final int SHENZHEN = 2;
    private static final int NANSHAN = 2;

    @Rule
    public ServerRule serverRule = new ServerRule();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PrintFlow.reset();
    }

    @After
    public void tearDown() {
        PrintFlow.reset();
    }

    /**
     * Idling after setSelection lets the posted item-selected callback run before the caller sets
     * the dependent spinner.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private InputAddressActivity chooseShenzhenNanshan(String street) {
        InputAddressActivity activity = Robolectric.buildActivity(InputAddressActivity.class).setup().get();
        // This idle lets the initial selection callbacks settle before the province is changed.
        shadowOf(Looper.getMainLooper()).idle();
        select(activity.findViewById(R.id.Input_Address_spinner1), GUANGDONG);
        select(activity.findViewById(R.id.Input_Address_spinner2), SHENZHEN);
        select(activity.findViewById(R.id.Input_Address_spinner3), NANSHAN);
        ((EditText) activity.findViewById(R.id.Input_Address_et_street)).setText(street);
        // Callers check the outcome of the save click: either the screen finishes with a result,
        // or it stays open with a toast.
        activity.findViewById(R.id.Input_Address_Top_tv_save).performClick();
        return activity;
    }

    @Test
    public void chosenAddressReachesDeliveryAndItsCityCodePricesShipping() throws Exception {
        PrintFlow.photographed(1, 1);
        // The contact is saved with no usable division, so the division sent later can only come
        // from the chooser's result.
        PrintFlow.savedExpressContact("");
        DeliverySelectActivity delivery = Robolectric.buildActivity(DeliverySelectActivity.class).setup().get();
        delivery.findViewById(R.id.Delivery_tv_express_address).performClick();
        // The address row starts the chooser. The same request Intent is paired with the chooser's
        // answer below.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(InputAddressActivity.class.getName(), request.getComponent().getClassName());

        // Leading and trailing spaces around the street are dropped, as the joined address in the
        // result shows.
        InputAddressActivity address = chooseShenzhenNanshan(" 深南大道9996号 ");
        assertTrue(address.isFinishing());
        ShadowActivity shadow = shadowOf(address);
        // The chooser finishes with result code 1. Its Intent carries the six-digit city code and
        // the address parts joined without spaces.
        assertEquals(1, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("440300", result.getStringExtra("city_code"));
        assertEquals("广东省深圳市南山区深南大道9996号", result.getStringExtra("address"));

        // receiveResult delivers the answer to the delivery screen, which shows the parts
        // separated by spaces and stores the city code in preferences.
        shadowOf(delivery).receiveResult(request, shadow.getResultCode(), result);
        assertEquals("广东省 深圳市 南山区深南大道9996号",
                ((TextView) delivery.findViewById(R.id.Delivery_tv_express_address)).getText().toString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("440300", prefs.getString(AppConstants.KEY_CITY_CODE, ""));

        // the six-digit city code is sent as the division: Guangdong ships for 1000 on top of 1500
        delivery.findViewById(R.id.Delivery_btn_sure).performClick();
        assertEquals(ConfirmOrderActivity.class.getName(),
                PrintFlow.nextStarted(delivery).getComponent().getClassName());
        assertEquals(2500, AppState.getPrintPrice().getPrice());
        // The order keeps the space-separated display form of the address, not the joined form
        // from the result Intent.
        assertEquals("广东省 深圳市 南山区深南大道9996号", OrderInfo.getInstance().getUserAddress());
    }

    @Test
    public void savedChoiceIsPreselectedNextTime() {
        chooseShenzhenNanshan("深南大道9996号");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The three chosen positions are stored as longs under one key per level.
        assertEquals(GUANGDONG, prefs.getLong(AppConstants.KEY_PROVINCE, -1));
        assertEquals(SHENZHEN, prefs.getLong(AppConstants.KEY_CITY, -1));
        assertEquals(NANSHAN, prefs.getLong(AppConstants.KEY_COUNTY, -1));

        // A fresh chooser reads those positions back and restores each level in turn, so the
        // looper is idled before the selections are read.
        InputAddressActivity again = Robolectric.buildActivity(InputAddressActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广东省", ((Spinner) again.findViewById(R.id.Input_Address_spinner1)).getSelectedItem());
        assertEquals("深圳市", ((Spinner) again.findViewById(R.id.Input_Address_spinner2)).getSelectedItem());
        assertEquals("南山区", ((Spinner) again.findViewById(R.id.Input_Address_spinner3)).getSelectedItem());
        assertEquals("深南大道9996号",
                ((EditText) again.findViewById(R.id.Input_Address_et_street)).getText().toString());
    }

    @Test
    public void blankStreetIsRefused() {
        // A street of spaces only counts as blank: the screen stays open and nothing is written
        // under the address key.
        InputAddressActivity activity = chooseShenzhenNanshan("  ");
        assertEquals(PrintFlow.string(R.string.input_address), PrintFlow.latestToast());
        assertFalse(activity.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(AppConstants.KEY_ADDRESS));
    }

    /**
     * The spinners index the city names, the city codes and the county arrays by the same
     * positions, so every province needs all three to line up.
     */
    @Test
    public void everyProvinceHasACodeAndCountiesForEachCity() {
        // create() alone is enough, because the test only reads resources and the activity's table
        // fields.
        InputAddressActivity activity = Robolectric.buildActivity(InputAddressActivity.class).create().get();
        Resources res = activity.getResources();
        String[] provinces = res.getStringArray(R.array.省);
        InputAddressActivity a = activity;
        // This list follows the order of the province string array; the length check below catches
        // a missing or extra entry.
        int[][] countyArrays = {a.beijingCities, a.tianjinCities, a.hebeiCities, a.shanxiCities,
                a.innerMongoliaCities, a.liaoningCities, a.jilinCities, a.heilongjiangCities,
                a.shanghaiCities, a.jiangsuCities, a.zhejiangCities, a.anhuiCities, a.fujianCities,
                a.jiangxiCities, a.shandongCities, a.henanCities, a.hubeiCities, a.hunanCities,
                a.guangdongCities, a.guangxiCities, a.hainanCities, a.chongqingCities, a.sichuanCities,
                a.guizhouCities, a.yunnanCities, a.tibetCities, a.shaanxiCities, a.gansuCities,
                a.qinghaiCities, a.ningxiaCities, a.xinjiangCities, a.taiwanCities, a.hongKongCities,
                a.macauCities};
        assertEquals(provinces.length, countyArrays.length);
        for (int p = 0; p < provinces.length; p++) {
            // For province p, provinceCityNames and provinceCityCodes hold string-array resource
            // ids, and the county table holds one string-array id per city.
            String[] cities = res.getStringArray(activity.provinceCityNames[p]);
            String[] codes = res.getStringArray(activity.provinceCityCodes[p]);
            int[] counties = countyArrays[p];
            // The province name is the assertion message, so a mismatch names the province at
            // fault.
            assertEquals(provinces[p], cities.length, codes.length);
            assertEquals(provinces[p], cities.length, counties.length);
            for (int c = 0; c < cities.length; c++) {
                // Each city code must be exactly six digits, the form the delivery screen sends as
                // its division. Each city also needs at least one county for the third spinner.
                assertTrue(provinces[p] + cities[c] + " " + codes[c], codes[c].matches("\\d{6}"));
                assertTrue(provinces[p] + cities[c], res.getStringArray(counties[c]).length > 0);
            }
        }
    }
}
