/*
 * Lets the user choose how a photo print order is delivered (express shipping, pickup, or DIY),
 * fill in contact details, a station and a collection time, and then ask the server for a price.
 * All choices go into the shared OrderInfo singleton: loadSavedInfo resets it and fills it from
 * SharedPreferences, and clicks, the input dialog callbacks and onActivityResult then update it
 * together with the matching text views. switchDeliveryMode sets deliveryType, which decides which
 * fields submitOrder checks and whether requestPrice sends a station id. Station data is read from
 * a PickupType instance chosen by mode, and its opening hours and buffer limit which days the
 * pickup date picker offers.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.IdCardValidator;
import com.cymezo.idpicture.data.NotEmptyValidator;
import com.cymezo.idpicture.data.OrderInfo;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.data.PhotoSpec;
import com.cymezo.idpicture.state.PendingPhotoState;
import com.cymezo.idpicture.dialog.InputDialog;
import com.cymezo.idpicture.dialog.TimePickDialog;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.order.PickupType;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.SpecLoader;
import com.cymezo.idpicture.util.UrlBuilder;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Clicks reach onClick because initData registers this activity on every clickable view, and the
 * same object is the listener for the shared InputDialog and for the time picker.
 */
public class DeliverySelectActivity extends SystemBarActivity implements
        InputDialog.InputDialogListener, TimePickDialog.TimePickListener {

    private ImageButton backButton;
    private ImageView paperPreview;
    private Button expressButton;
    private Button pickUpButton;
    private Button diyButton;
    private LinearLayout expressLayout;
    private LinearLayout communalLayout;

    private TextView communalTitle;
    private TextView expressNameText;
    private TextView expressPhoneText;
    private TextView expressAddressText;
    private TextView communalNameText;
    private TextView communalPhoneText;
    private TextView communalLocationText;
    private TextView communalTimeText;

    private TextView communalNameLabel;
    private TextView communalPhoneLabel;
    private TextView communalLocationLabel;
    private TextView communalTimeLabel;

    private RelativeLayout pickUpTimeLayout;

    private Button sureButton;

    private ImageView shippingGuide, pickupGuide, diyGuide;

    /**
     * Number of entries built for the date picker, one per day, starting from the first day the
     * station can still be reached.
     */
    public static final int DAYS_TO_SHOW = 7;
    /**
     * Added to bufferHours and the current minutes when computing the earliest pickup hour; the
     * sum is rounded up to whole hours.
     */
    public static final double PREPARATION_HOURS = 1.5;
    /**
     * Allowed weekdays, mapped to Calendar days by day % 7 + 1, so 1 becomes Calendar Monday (2)
     * and 7 becomes Sunday (1). With all seven listed, every day matches.
     */
    public static final int[] ALLOWED_WEEKDAYS = {1,2,3,4,5,6,7};

    /**
     * Ids for switchDeliveryMode and selectedMode only; the order type code lives separately in
     * deliveryType as 100, 200 or 300.
     */
    private static final int MODE_EXPRESS = 101;
    private static final int MODE_PICKUP = 102;
    private static final int MODE_DIY = 103;

    /**
     * Which text view opened the input dialog; kept in inputField so the dialog callbacks know
     * which value to fill and which error to show.
     */
    private static final int FIELD_EXPRESS_NAME = 1;
    private static final int FIELD_EXPRESS_PHONE = 2;
    private static final int FIELD_COMMUNAL_NAME = 3;
    private static final int FIELD_COMMUNAL_PHONE = 4;

    /**
     * Codes passed to InputDialog.setInputType to choose a name or phone keyboard.
     */
    private static final int INPUT_TYPE_NAME = 1;
    private static final int INPUT_TYPE_PHONE = 2;

    private int inputField;

    Calendar selectedDate;
    TimePickDialog timePicker;
    Context context;
    private PhotoConfig pictureSpec;

    private SharedPreferences preferences;
    private InputDialog inputDialog;

    /**
     * Lead time in hours before a pickup; starts at 3 and is replaced by the chosen station's
     * value unless the station reports -1.
     */
    private int bufferHours = 3;
    /**
     * 100, 200 or 300, set by switchDeliveryMode and compared with the PhotoSpec type constants in
     * submitOrder and requestPrice.
     */
    int deliveryType;
    int startHour;
    int endHour;
    /**
     * Station opening and closing times as HH:mm:ss strings, copied from stationProvider in
     * onActivityResult; they stay null until a station is chosen.
     */
    private String startTime, endTime;
    int earliestHourOfDay;

    /**
     * Station source for the current non-express mode; choosing express does not reset it.
     */
    private PickupType stationProvider = null;
    /**
     * Id of the station last seen, starting at 0, so the chosen pickup time is cleared only when
     * the station really changes.
     */
    private int lastStationId;
    /**
     * Changes only between pickup and DIY, because express clicks never assign it; going pickup,
     * express, pickup therefore keeps the station and time already chosen.
     */
    private int selectedMode = MODE_EXPRESS;

    /**
     * Order matters here. Views are bound inside initView before initData attaches
     * listeners, and switchDeliveryMode and loadSavedInfo use those views. Both station lists are
     * refreshed up front so they are ready when a station is picked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pictureSpec = getCurrentSpec();
        setContentView(R.layout.activity_delivery_select);
        context = this;
        initView();
        initData();
        switchDeliveryMode(MODE_EXPRESS);
        loadSavedInfo();
        PickupType.PICKUP_INSTANCE.refresh();
        PickupType.DIY_INSTANCE.refresh();
    }

    @Override
    protected void initView() {
        backButton = (ImageButton) findViewById(R.id.Delivery_Top_btn_back);
        paperPreview = (ImageView) findViewById(R.id.Delivery_iv_show_paper);
        expressButton = (Button) findViewById(R.id.Delivery_btn_express);
        pickUpButton = (Button) findViewById(R.id.Delivery_btn_pickUp);
        diyButton = (Button) findViewById(R.id.Delivery_btn_diy);

        communalTitle = (TextView) findViewById(R.id.Delivery_tv_communal_title);
        expressLayout = (LinearLayout) findViewById(R.id.Delivery_ll_express);
        communalLayout = (LinearLayout) findViewById(R.id.Delivery_ll_communal);

        expressNameText = (TextView) findViewById(R.id.Delivery_tv_express_name);
        expressPhoneText = (TextView) findViewById(R.id.Delivery_tv_express_phone);
        expressAddressText = (TextView) findViewById(R.id.Delivery_tv_express_address);

        communalNameText = (TextView) findViewById(R.id.Delivery_tv_communal_input_name);
        communalPhoneText = (TextView) findViewById(R.id.Delivery_tv_communal_input_phone);
        communalLocationText = (TextView) findViewById(R.id.Delivery_tv_communal_input_Location);
        communalTimeText = (TextView) findViewById(R.id.Delivery_tv_communal_input_time);

        pickUpTimeLayout = (RelativeLayout) findViewById(R.id.Delivery_rl_pickUp_time);

        communalNameLabel = (TextView) findViewById(R.id.Delivery_tv_communal_name);
        communalPhoneLabel = (TextView) findViewById(R.id.Delivery_tv_communal_phone);
        communalLocationLabel = (TextView) findViewById(R.id.Delivery_tv_communal_location);
        communalTimeLabel = (TextView) findViewById(R.id.Delivery_tv_communal_time);

        sureButton = (Button) findViewById(R.id.Delivery_btn_sure);

        shippingGuide = (ImageView) findViewById(R.id.shipping_guide);
        pickupGuide = (ImageView) findViewById(R.id.pickup_guide);
        diyGuide = (ImageView) findViewById(R.id.diy_guide);


    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        expressButton.setOnClickListener(this);
        pickUpButton.setOnClickListener(this);
        diyButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        expressNameText.setOnClickListener(this);
        expressPhoneText.setOnClickListener(this);
        expressAddressText.setOnClickListener(this);

        communalNameText.setOnClickListener(this);
        communalPhoneText.setOnClickListener(this);
        communalLocationText.setOnClickListener(this);

        pickUpTimeLayout.setOnClickListener(this);

        shippingGuide.setOnClickListener(this);
        pickupGuide.setOnClickListener(this);
        diyGuide.setOnClickListener(this);
    }

    /**
     * Starts a fresh order. The pending photo note is copied into extra before PendingPhotoState
     * is cleared, so reversing the two calls would lose it. OrderInfo fields are used as stored
     * here: the name goes in userName, the phone number in userPhone, the formatted postal address in
     * userAddress, and the city code in divisionCode.
     */
    private void loadSavedInfo() {
        // The reset runs first so nothing from an earlier order survives; every field below is
        // filled again from preferences.
        OrderInfo.getInstance().reset();
        OrderInfo.getInstance().setExtra(PendingPhotoState.INSTANT.getNote());

        PendingPhotoState.INSTANT.clear();
        paperPreview.setImageBitmap(createPaperPreview());

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String name = preferences.getString(AppConstants.KEY_NAME, "");
        String cityCode = preferences.getString(AppConstants.KEY_CITY_CODE, "");
        OrderInfo.getInstance().setDivisionCode(cityCode);
        expressNameText.setText(name);
        communalNameText.setText(name);
        OrderInfo.getInstance().setUserName(name);
        String phone = preferences.getString(AppConstants.KEY_NUMBER, "");
        expressPhoneText.setText(phone);
        communalPhoneText.setText(phone);
        OrderInfo.getInstance().setUserPhone(phone);
        String addressShow = preferences.getString(AppConstants.KEY_SHOW_ADDRESS, "");
        String provinceShow = preferences.getString(AppConstants.KEY_SHOW_PROVINCE, "");
        String cityShow = preferences.getString(AppConstants.KEY_SHOW_CITY, "");
        String countyShow = preferences.getString(AppConstants.KEY_SHOW_COUNTY, "");
        // The address is shown only when all four saved parts exist; if any is missing the whole
        // address becomes empty, so a partial address is never shown.
        if (addressShow.equals("") || provinceShow.equals("") ||
                cityShow.equals("") || countyShow.equals("")) {
            addressShow = "";
        } else {
            // When city and county match, the county is left out. For example, P, C, C and Road 1
            // give "P C Road 1", while P, C, K and Road 1 give "P C KRoad 1", with the county
            // joined to the detail.
            if (cityShow.equals(countyShow)) {
                addressShow = provinceShow + " " + cityShow + " " + addressShow;
            } else {
                addressShow = provinceShow + " " + cityShow + " " + countyShow + addressShow;
            }
        }
        // Without a saved city code, the address is neither shown nor stored, so express
        // validation in submitOrder reports a missing address.
        if (!OrderInfo.getInstance().getDivisionCode().isEmpty()) {
            expressAddressText.setText(addressShow);
            OrderInfo.getInstance().setUserAddress(addressShow);
        }
    }

    /**
     * Greys all three buttons, then highlights the one for the chosen mode and sets deliveryType.
     * Pickup and DIY also relabel the shared communal layout and switch stationProvider; express
     * leaves stationProvider as it was.
     */
    private void switchDeliveryMode(int mode) {
        resetModeButtons();
        switch (mode) {
            case MODE_EXPRESS:
                deliveryType = 100;
                expressLayout.setVisibility(View.VISIBLE);
                communalLayout.setVisibility(View.GONE);
                expressButton.setBackgroundResource(R.drawable.btn_white_bg_with_blue);
                expressButton.setTextColor(getResources().getColor(R.color.ButtonBlue));
                break;
            case MODE_PICKUP:
                deliveryType = 200;
                applyInfoLabels(mode);
                pickUpButton.setBackgroundResource(R.drawable.btn_white_bg_with_blue);
                pickUpButton.setTextColor(getResources().getColor(R.color.ButtonBlue));

                stationProvider = PickupType.PICKUP_INSTANCE;
                break;
            case MODE_DIY:
                deliveryType = 300;
                applyInfoLabels(mode);
                diyButton.setBackgroundResource(R.drawable.btn_white_bg_with_blue);
                diyButton.setTextColor(getResources().getColor(R.color.ButtonBlue));

                stationProvider = PickupType.DIY_INSTANCE;
                break;
            default:
                break;
        }
    }

    /**
     * Empties the station and time views and sets stationId to -1 and pickupTime to empty, the
     * values submitOrder treats as not chosen.
     */
    private void clearPickUpInfo() {
        communalLocationText.setText("");
        communalTimeText.setText("");
        OrderInfo.getInstance().setPickupTime("");
        OrderInfo.getInstance().setStationId(-1);
    }

    /**
     * Pickup and DIY share one layout, and only its labels and location hint change. The hint set
     * here is later compared in onClick to tell the station screen which list to show.
     */
    private void applyInfoLabels(int mode) {
        communalTitle.setText(mode == MODE_PICKUP ? R.string.pickUp_info : R.string.diy_info);
        communalNameLabel.setText(mode == MODE_PICKUP ? R.string.pickUp_info_name : R.string.diy_info_name);
        communalPhoneLabel.setText(mode == MODE_PICKUP ? R.string.pickUp_info_phone : R.string.diy_info_phone);
        communalLocationLabel.setText(mode == MODE_PICKUP ? R.string.pickUp_info_location : R.string.diy_info_location);
        communalTimeLabel.setText(mode == MODE_PICKUP ? R.string.pickUp_info_time : R.string.diy_info_time);
        communalLocationText.setHint(mode == MODE_PICKUP ? R.string.pickUp_info_location_tips : R.string.diy_info_location_tips);
        expressLayout.setVisibility(View.GONE);
        communalLayout.setVisibility(View.VISIBLE);
    }

    private void resetModeButtons() {
        expressButton.setBackgroundResource(R.drawable.btn_white_bg_with_gary);
        expressButton.setTextColor(getResources().getColor(R.color.Text_2));
        pickUpButton.setBackgroundResource(R.drawable.btn_white_bg_with_gary);
        pickUpButton.setTextColor(getResources().getColor(R.color.Text_2));
        diyButton.setBackgroundResource(R.drawable.btn_white_bg_with_gary);
        diyButton.setTextColor(getResources().getColor(R.color.Text_2));
    }

    /**
     * Converts the layout size from millimetres to whole centimetres by integer division and uses
     * that number as dp. For example, 152 x 102 mm becomes 15 x 10, which dpToPx turns into pixels
     * for scaling the bitmap stored as PAPER_PREVIEW in the app files directory.
     */
    private Bitmap createPaperPreview() {
        // Load paper preview image
        int paperWidthMm = pictureSpec.getLayout().getWidth();
        int paperHeightMm = pictureSpec.getLayout().getHeight();
        int paperWidthCm = paperWidthMm / 10;
        int paperHeightCm = paperHeightMm / 10;
        int paperWidthPx = AppUtils.dpToPx(context, paperWidthCm);
        int paperHeightPx = AppUtils.dpToPx(context, paperHeightCm);
        String paperImagePath = context.getFilesDir().getPath() + File.separator +
                "PAPER_PREVIEW";
        return AppUtils.loadScaledBitmap(paperImagePath, paperWidthPx, paperHeightPx);
    }

    @Override
    public void onClick(View v) {
        // Mode buttons, field taps and guide links are all dispatched here by view id; taps on
        // unlisted views fall through to default and do nothing.
        switch(v.getId()){
            case R.id.Delivery_Top_btn_back:
                onBackPressed();
                break;

            case R.id.Delivery_btn_express:
                // A station choice left its city code in divisionCode; express ships to the saved address.
                OrderInfo.getInstance().setDivisionCode(preferences.getString(AppConstants.KEY_CITY_CODE, ""));
                switchDeliveryMode(MODE_EXPRESS);
                break;

            case R.id.shipping_guide:
                startActivityWithFade(new Intent(context, WebInfoActivity.class).putExtra("url", "http://www.photo-service.example/m/shipping/"));
                break;

            case R.id.Delivery_btn_pickUp:
                // Station and time are cleared only when moving between pickup and DIY, because a
                // station from one list does not belong to the other.
                if (selectedMode != MODE_PICKUP) {
                    selectedMode = MODE_PICKUP;
                    clearPickUpInfo();
                }
                switchDeliveryMode(MODE_PICKUP);
                break;

            case R.id.pickup_guide:
                startActivityWithFade(new Intent(context, WebInfoActivity.class).putExtra("url", "http://www.photo-service.example/m/pickup/"));
                break;

            case R.id.Delivery_btn_diy:
                if (selectedMode != MODE_DIY) {
                    selectedMode = MODE_DIY;
                    clearPickUpInfo();
                }
                switchDeliveryMode(MODE_DIY);
                break;

            case R.id.diy_guide:
                startActivityWithFade(new Intent(context, WebInfoActivity.class).putExtra("url", "http://www.photo-service.example/m/selfprint/"));
                break;

            case R.id.Delivery_tv_express_name:
                inputField = FIELD_EXPRESS_NAME;
                // The title passed here is checked again in showInputDialog before the field is
                // filled, so title and inputField must belong to the same field.
                showInputDialog(getString(R.string.input_name), getString(android.R.string.cancel),
                        getString(android.R.string.ok));
                break;

            case R.id.Delivery_tv_express_phone:
                inputField = FIELD_EXPRESS_PHONE;
                showInputDialog(getString(R.string.input_phone), getString(android.R.string.cancel),
                        getString(android.R.string.ok));
                break;

            case R.id.Delivery_tv_express_address:
                // Request code 1 is handled in onActivityResult, which rebuilds and saves the
                // address.
                startActivityForResult(new Intent(context, InputAddressActivity.class), 1);
                break;

            case R.id.Delivery_tv_communal_input_name:
                inputField = FIELD_COMMUNAL_NAME;
                showInputDialog(getString(R.string.input_name), getString(android.R.string.cancel),
                        getString(android.R.string.ok));
                break;

            case R.id.Delivery_tv_communal_input_phone:
                inputField = FIELD_COMMUNAL_PHONE;
                showInputDialog(getString(R.string.input_phone), getString(android.R.string.cancel),
                        getString(android.R.string.ok));
                break;

            case R.id.Delivery_tv_communal_input_Location:
                Intent intent = new Intent(context, PickUpStationActivity.class);
                // isDIY is true when the location hint is the DIY tip that applyInfoLabels set for
                // MODE_DIY.
                intent.putExtra("isDIY", communalLocationText.getHint().equals(getString(R.string.diy_info_location_tips)));
                startActivityForResult(intent, 2);
                break;

            case R.id.Delivery_rl_pickUp_time:
                // An empty provider means no station was picked yet, and start and end times would
                // be missing, so the picker is not opened.
                if(!stationProvider.isEmpty())
                    showPickUpDatePicker(DAYS_TO_SHOW, ALLOWED_WEEKDAYS, startTime, endTime);
                else
                    AppUtils.showLongToast(context, getString(R.string.input_pickup_station));
                break;
            case R.id.Delivery_btn_sure:
                submitOrder();
                break;
            default:
                break;
        }
    }

    // Compute price the photo
    public void requestPrice(Context context, String divisionCode) {
        // Shows a loading text, builds the price URL from the division code, spec id and station,
        // then queues a GET request.
        showLoadingText(getString(R.string.get_price));

        // For express, pickup_station_id is sent empty. The other modes send the chosen station id
        // stored in stationId.
        UrlBuilder urlBuilder = new UrlBuilder(ApiConfig.apiBaseUrl, "services")
                .appendPath("printing")
                .addParam("division", divisionCode)
                .addParam("spec_id", AppState.getCurrentSpec().getSpecId())
                .addParam("pickup_station_id", deliveryType == PhotoSpec.TYPE_SHIPPING ? "" : OrderInfo.getInstance().getStationId());
        // With deliveryType 100 (express), pickup_station_id is empty; in the other modes the
        // stationId from OrderInfo is sent, which could still be -1 only if validation were
        // skipped.
        String finalUrl = urlBuilder.build();
        Log.d("wtf", "" + finalUrl);

        DeliverySelectSuccessListener listener = new DeliverySelectSuccessListener(this, context);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, finalUrl,
                listener, new DeliveryErrorCallback(this, context));
        // The request runs asynchronously on the application queue; the result reaches
        // DeliverySelectSuccessListener or DeliveryErrorCallback, and this method returns at once.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Validates the fields required by the current delivery type and stops at the first missing
     * one with a toast. Express needs name, phone and address. Pickup and self-print need name,
     * phone, a station (stationId not -1) and a time (pickupTime). Name and phone are saved for next time
     * before the price is requested.
     */
    private void submitOrder() {
        switch (deliveryType) {
            case PhotoSpec.TYPE_SHIPPING:
                if (OrderInfo.getInstance().getUserName().isEmpty()) {
                    AppUtils.showLongToast(context, getString(R.string.firm_order_input_over_tips_1));
                    return;
                }
                if (OrderInfo.getInstance().getUserPhone().isEmpty()) {
                    AppUtils.showLongToast(context, getString(R.string.firm_order_input_over_tips_2));
                    return;
                }
                if (OrderInfo.getInstance().getUserAddress().isEmpty()) {
                    AppUtils.showLongToast(context, getString(R.string.firm_order_input_over_tips_3));
                    return;
                }
                break;
            case PhotoSpec.TYPE_PICKUP:
                if (OrderInfo.getInstance().getUserName().isEmpty()){
                    AppUtils.showLongToast(context, getString(R.string.firm_order_input_over_tips_6));
                    return;
                }
                if (OrderInfo.getInstance().getUserPhone().isEmpty()) {
                    AppUtils.showLongToast(context, getString(R.string.firm_order_input_over_tips_2));
                    return;
                }
                if (OrderInfo.getInstance().getStationId() == -1) {
                    AppUtils.showLongToast(context, getString(R.string.firm_order_input_over_tips_4));
                    return;
                }
                if (OrderInfo.getInstance().getPickupTime().isEmpty()) {
                    AppUtils.showLongToast(context, getString(R.string.firm_order_input_over_tips_5));
                    return;
                }
                break;
            case PhotoSpec.TYPE_DIY:
                if (OrderInfo.getInstance().getUserName().isEmpty()){
                    AppUtils.showLongToast(context, getString(R.string.firm_order_input_over_tips_6));
                    return;
                }
                if (OrderInfo.getInstance().getUserPhone().isEmpty()) {
                    AppUtils.showLongToast(context, getString(R.string.firm_order_input_over_tips_2));
                    return;
                }
                if (OrderInfo.getInstance().getStationId() == -1) {
                    AppUtils.showLongToast(context, getString(R.string.firm_order_input_over_tips_4));
                    return;
                }
                if (OrderInfo.getInstance().getPickupTime().isEmpty()) {
                    AppUtils.showLongToast(context, getString(R.string.firm_order_input_over_tips_5));
                    return;
                }
                break;
            // A deliveryType that matches no case skips validation and goes straight to the price
            // request.
            default:
                break;
        }
        // Each value is written in its own apply call, which saves in the background, before the
        // network request starts.
        preferences.edit().putString(AppConstants.KEY_NAME, OrderInfo.getInstance().getUserName()).apply();
        preferences.edit().putString(AppConstants.KEY_NUMBER, OrderInfo.getInstance().getUserPhone()).apply();
        requestPrice(context, OrderInfo.getInstance().getDivisionCode());
    }

    /**
     * Reuses one lazily created dialog, sets its labels, then prefills the current value and picks
     * an input type and validator for the field in inputField.
     */
    private void showInputDialog(final String title, String cancelButtonLabel, String okButtonLabel) {
        // Created on first use and reused afterwards, so the listener is registered only once.
        if (inputDialog == null) {
            inputDialog = new InputDialog(context);
            inputDialog.setListener(this);
        }
        inputDialog.show();
        inputDialog.setTexts(title, cancelButtonLabel, okButtonLabel);

        switch (inputField) {
            case FIELD_EXPRESS_NAME:
                // Each field is filled only when the title matches the field type, so a name title
                // with a phone field leaves the dialog content unchanged.
                if (title.equals(getString(R.string.input_name))) {
                    inputDialog.setText(expressNameText.getText().toString());
                    inputDialog.setInputType(INPUT_TYPE_NAME);
                    inputDialog.setInputChecker(new NotEmptyValidator());
                }
                break;
            case FIELD_EXPRESS_PHONE:
                if (title.equals(getString(R.string.input_phone))) {
                    inputDialog.setText(expressPhoneText.getText().toString());
                    inputDialog.setInputType(INPUT_TYPE_PHONE);
                    inputDialog.setInputChecker(new IdCardValidator());
                }
                break;
            case FIELD_COMMUNAL_NAME:
                if (title.equals(getString(R.string.input_name))) {
                    inputDialog.setText(communalNameText.getText().toString());
                    inputDialog.setInputType(INPUT_TYPE_NAME);
                    inputDialog.setInputChecker(new NotEmptyValidator());
                }
                break;
            case FIELD_COMMUNAL_PHONE:
                if (title.equals(getString(R.string.input_phone))) {
                    inputDialog.setText(communalPhoneText.getText().toString());
                    inputDialog.setInputType(INPUT_TYPE_PHONE);
                    inputDialog.setInputChecker(new IdCardValidator());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Parses the station hours, works out the first day a pickup is still possible, and builds
     * DAYS_TO_SHOW selectable days from there before showing the date dialog.
     */
    private void showPickUpDatePicker(int daysToShow, int[] allowedWeekdays, String startTime, String endTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        try {
            Date startDate = formatter.parse(startTime);
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startDate);
            startHour = startCal.get(Calendar.HOUR_OF_DAY);
            // The start hour is rounded up to a full hour; for example, 09:30:00 becomes 10, while
            // 09:00:00 stays 9.
            startHour = startCal.get(Calendar.MINUTE) > 0 ? startHour += 1 : startHour;

            Date endDate = formatter.parse(endTime);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endDate);
            endHour = endCal.get(Calendar.HOUR_OF_DAY);

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showRetryError(context);
            return;
        }
        Calendar now = Calendar.getInstance();
        // Current hour plus buffer plus preparation time plus minutes, rounded up. At 14:20 with a
        // buffer of 3, this is 14 + 3 + ceil(1.5 + 0.33) = 19.
        earliestHourOfDay = now.get(Calendar.HOUR_OF_DAY) + bufferHours + (int) Math.ceil(PREPARATION_HOURS + now.get(Calendar.MINUTE) / 60.0);
        // Whole days to skip when the earliest hour passes closing time. With earliest hour 19 and
        // endHour 18, ceil(1/24.0) = 1, giving afterDays = 24. With endHour 20, ceil(-1/24.0) = 0,
        // so today is still offered.
        int differenceInDays = (int) Math.ceil((earliestHourOfDay - endHour) / 24.0);
        int afterDays = differenceInDays * 24;
        // Turns the earliest hour into an hour of its own day. At 22:10 the earliest hour is 22 +
        // 3 + 2 = 27, todayCount is 24, and it becomes 3.
        int todayCount = earliestHourOfDay / 24 * 24;
        earliestHourOfDay -= todayCount;


        Calendar[] validDays = new Calendar[daysToShow];
        for (int i = 0; i < daysToShow; i++) {
            Calendar date = Calendar.getInstance();
            // Each entry is now moved forward by whole days, keeping the current time of day.
            date.add(Calendar.HOUR, i * 24 + afterDays);
            // Day of the week (1 to 7, where 1 is Sunday)
            int currentDayOfWeek = date.get(Calendar.DAY_OF_WEEK);
            //find matching days
            int matchCount = 0;
            for (int day : allowedWeekdays) {
                // Counts how many allowed weekdays map to this Calendar day; any count above zero
                // makes the day selectable.
                if (currentDayOfWeek == day % 7 + 1)
                    ++matchCount;
            }
            if (matchCount > 0)
                validDays[i] = date;
            //borrow value from previous day
            else
                validDays[i] = validDays[i - 1];
        }

        // Always true when daysToShow is above zero, so the dialog opens on the first offered day.
        if (validDays.length > 0) {
            selectedDate = validDays[0];
        } else
            selectedDate = now;

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DeliverySelectDateListener(this),
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH)
        );

        // The same array limits which days can be picked and marks them in the calendar.
        datePickerDialog.setSelectableDays(validDays);
        datePickerDialog.setHighlightedDays(validDays);

        datePickerDialog.setThemeDark(false);
        datePickerDialog.vibrate(false);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.Primary));
        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the address screen and 2 from the station screen; resultCode
        // is not checked, only whether data or a station is present.
        switch (requestCode) {
            case 1:
                // Without returned data, the stored address and city code stay as they were.
                if (data != null) {
                    String provinceShow = data.getStringExtra("provinces");
                    String cityShow = data.getStringExtra("city");
                    String countyShow = data.getStringExtra("country");
                    String addressShow = data.getStringExtra("address_up");
                    String cityCode = data.getStringExtra("city_code");

                    String infoAddress;
                    // Uses the same format as loadSavedInfo, so the address looks the same when it
                    // is rebuilt from preferences on a later visit.
                    if (cityShow.equals(countyShow)) {
                        infoAddress = provinceShow + " " + cityShow + " " + addressShow;
                    } else {
                        infoAddress = provinceShow + " " + cityShow + " " + countyShow + addressShow;
                    }
                    DebugLog.logInfo("wtf", infoAddress);
                    OrderInfo.getInstance().setUserAddress(infoAddress);
                    OrderInfo.getInstance().setDivisionCode(cityCode);
                    // All five parts are saved so loadSavedInfo can rebuild this address and city
                    // code next time.
                    preferences.edit().putString(AppConstants.KEY_SHOW_PROVINCE, provinceShow).apply();
                    preferences.edit().putString(AppConstants.KEY_SHOW_CITY, cityShow).apply();
                    preferences.edit().putString(AppConstants.KEY_SHOW_COUNTY, countyShow).apply();
                    preferences.edit().putString(AppConstants.KEY_SHOW_ADDRESS, addressShow).apply();
                    preferences.edit().putString(AppConstants.KEY_CITY_CODE, cityCode).apply();
                    expressAddressText.setText(infoAddress);
                }
                break;
            case 2:
                // Result from the station screen. The selection is read from stationProvider, not
                // from the intent. The station id goes into stationId and the city code into divisionCode,
                // which replaces the express city code until express is chosen again.
                if(!stationProvider.isEmpty()){
                    OrderInfo.getInstance().setStationId(stationProvider.getStationId());
                    OrderInfo.getInstance().setDivisionCode(stationProvider.getCityCode());
                    startTime = stationProvider.getStartTime();
                    endTime = stationProvider.getEndTime();
                    // A station buffer of -1 keeps the previous bufferHours, which is 3 unless an
                    // earlier station changed it.
                    if(stationProvider.getBufferHours() != -1)
                        bufferHours = stationProvider.getBufferHours();
                    communalLocationText.setText(stationProvider.getName());
                    // Choosing the same station again keeps the chosen time, and a new station
                    // clears it because its hours may differ.
                    if(lastStationId != stationProvider.getStationId()) {
                        communalTimeText.setText("");
                        OrderInfo.getInstance().setPickupTime("");
                        lastStationId = stationProvider.getStationId();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The raw time string is kept in pickupTime for the order, and a formatted version is shown to the
     * user.
     */
    @Override
    public void onTimePicked() {
        communalTimeText.setText(SpecLoader.formatChineseDateTime(timePicker.getSelectedTime()));
        OrderInfo.getInstance().setPickupTime(timePicker.getSelectedTime());
    }

    @Override
    public void onInputCancelled() {
        // Cancelling leaves both the views and OrderInfo unchanged.
        return;
    }

    @Override
    public void onInputConfirmed(String text) {
        // Express and communal layouts share one name and one phone, so both views and OrderInfo
        // are updated whichever field opened the dialog.
        switch (inputField) {
            case FIELD_EXPRESS_NAME:
            case FIELD_COMMUNAL_NAME:
                expressNameText.setText(text);
                communalNameText.setText(text);
                OrderInfo.getInstance().setUserName(text);
                break;
            case FIELD_EXPRESS_PHONE:
            case FIELD_COMMUNAL_PHONE:
                expressPhoneText.setText(text);
                communalPhoneText.setText(text);
                OrderInfo.getInstance().setUserPhone(text);
                break;
            default:
                break;
        }
    }

    @Override
    public void onInvalidInput() {
        // Called when the dialog's validator rejects the text; a toast asks again for a name or a
        // valid phone number, based on inputField.
        switch (inputField) {
            case FIELD_EXPRESS_NAME:
            case FIELD_COMMUNAL_NAME:
                AppUtils.showLongToast(context, getString(R.string.input_name));
                break;
            case FIELD_EXPRESS_PHONE:
            case FIELD_COMMUNAL_PHONE:
                AppUtils.showLongToast(context, getString(R.string.please_input_availability_phone_num));
                break;
            default:
                break;
        }
    }
}
