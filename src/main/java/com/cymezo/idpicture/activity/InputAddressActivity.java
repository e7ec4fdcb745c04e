package com.cymezo.idpicture.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.util.AppUtils;

public class InputAddressActivity extends SystemBarActivity implements
        View.OnClickListener {

    private ImageButton backButton;
    Spinner provinceSpinner;
    Spinner citySpinner;
    Spinner countrySpinner;
    private TextView saveTextView;// 保存按钮
    private EditText addressEditText;
    Integer selectedProvince;
    Integer selectedCity;
    String provinceName;
    String cityName;
    String countryName;
    private Context context;
    String cityCode;

    long pendingProvinceId;
    long pendingCityId;
    long pendingCountryId;

    int[] firstPlaceholderCities = new int[]{};
    int[] secondPlaceholderCities = new int[]{};
    int[] beijingCities = new int[]{R.array.北京市市辖区};
    int[] tianjinCities = new int[]{R.array.天津市市辖区};
    int[] hebeiCities = new int[]{R.array.河北省石家庄市,
            R.array.河北省唐山市, R.array.河北省秦皇岛市, R.array.河北省邯郸市,
            R.array.河北省邢台市, R.array.河北省保定市, R.array.河北省张家口市,
            R.array.河北省承德市, R.array.河北省沧州市, R.array.河北省廊坊市,
            R.array.河北省衡水市, R.array.河北省定州市, R.array.河北省辛集市};
    int[] shanxiCities = new int[]{R.array.山西省太原市,
            R.array.山西省大同市, R.array.山西省阳泉市, R.array.山西省长治市,
            R.array.山西省晋城市, R.array.山西省朔州市, R.array.山西省晋中市,
            R.array.山西省运城市, R.array.山西省忻州市, R.array.山西省临汾市,
            R.array.山西省吕梁市};
    int[] innerMongoliaCities = new int[]{R.array.内蒙古自治区呼和浩特市,
            R.array.内蒙古自治区包头市, R.array.内蒙古自治区乌海市,
            R.array.内蒙古自治区赤峰市, R.array.内蒙古自治区通辽市,
            R.array.内蒙古自治区鄂尔多斯市, R.array.内蒙古自治区呼伦贝尔市,
            R.array.内蒙古自治区巴彦淖尔市, R.array.内蒙古自治区乌兰察布市,
            R.array.内蒙古自治区兴安盟, R.array.内蒙古自治区锡林郭勒盟,
            R.array.内蒙古自治区阿拉善盟};
    int[] liaoningCities = new int[]{R.array.辽宁省沈阳市,
            R.array.辽宁省大连市, R.array.辽宁省鞍山市, R.array.辽宁省抚顺市,
            R.array.辽宁省本溪市, R.array.辽宁省丹东市, R.array.辽宁省锦州市,
            R.array.辽宁省营口市, R.array.辽宁省阜新市, R.array.辽宁省辽阳市,
            R.array.辽宁省盘锦市, R.array.辽宁省铁岭市, R.array.辽宁省朝阳市,
            R.array.辽宁省葫芦岛市};
    int[] jilinCities = new int[]{R.array.吉林省长春市, R.array.吉林省吉林市,
            R.array.吉林省四平市, R.array.吉林省辽源市, R.array.吉林省通化市,
            R.array.吉林省白山市, R.array.吉林省松原市, R.array.吉林省白城市,
            R.array.吉林省延边朝鲜族自治州};
    int[] heilongjiangCities = new int[]{R.array.黑龙江省哈尔滨市,
            R.array.黑龙江省齐齐哈尔市, R.array.黑龙江省鸡西市,
            R.array.黑龙江省鹤岗市, R.array.黑龙江省双鸭山市, R.array.黑龙江省大庆市,
            R.array.黑龙江省伊春市, R.array.黑龙江省佳木斯市,
            R.array.黑龙江省七台河市, R.array.黑龙江省牡丹江市, R.array.黑龙江省黑河市,
            R.array.黑龙江省绥化市, R.array.黑龙江省大兴安岭地区};
    int[] shanghaiCities = new int[]{R.array.上海市市辖区};
    int[] jiangsuCities = new int[]{R.array.江苏省南京市, R.array.江苏省无锡市,
            R.array.江苏省徐州市, R.array.江苏省常州市, R.array.江苏省苏州市,
            R.array.江苏省南通市, R.array.江苏省连云港市, R.array.江苏省淮安市,
            R.array.江苏省盐城市, R.array.江苏省扬州市, R.array.江苏省镇江市,
            R.array.江苏省泰州市, R.array.江苏省宿迁市};
    int[] zhejiangCities = new int[]{R.array.浙江省杭州市, R.array.浙江省宁波市,
            R.array.浙江省温州市, R.array.浙江省嘉兴市, R.array.浙江省湖州市,
            R.array.浙江省绍兴市, R.array.浙江省金华市, R.array.浙江省衢州市,
            R.array.浙江省舟山市, R.array.浙江省台州市, R.array.浙江省丽水市};
    int[] anhuiCities = new int[]{};
    int[] fujianCities = new int[]{R.array.福建省福州市, R.array.福建省厦门市,
            R.array.福建省莆田市, R.array.福建省三明市, R.array.福建省泉州市,
            R.array.福建省漳州市, R.array.福建省南平市, R.array.福建省龙岩市,
            R.array.福建省宁德市};
    int[] jiangxiCities = new int[]{R.array.江西省南昌市,
            R.array.江西省景德镇市, R.array.江西省萍乡市, R.array.江西省九江市,
            R.array.江西省新余市, R.array.江西省鹰潭市, R.array.江西省赣州市,
            R.array.江西省吉安市, R.array.江西省宜春市, R.array.江西省抚州市,
            R.array.江西省上饶市};
    int[] shandongCities = new int[]{};
    int[] henanCities = new int[]{};
    int[] hubeiCities = new int[]{};

    int[] hunanCities = new int[]{R.array.湖南省长沙市, R.array.湖南省株洲市,
            R.array.湖南省湘潭市, R.array.湖南省衡阳市, R.array.湖南省邵阳市,
            R.array.湖南省岳阳市, R.array.湖南省常德市, R.array.湖南省张家界市,
            R.array.湖南省益阳市, R.array.湖南省郴州市, R.array.湖南省永州市,
            R.array.湖南省怀化市, R.array.湖南省娄底市,
            R.array.湖南省湘西土家族苗族自治州};
    int[] guangdongCities = new int[]{};
    int[] guangxiCities = new int[]{R.array.广西壮族自治区南宁市,
            R.array.广西壮族自治区柳州市, R.array.广西壮族自治区桂林市,
            R.array.广西壮族自治区梧州市, R.array.广西壮族自治区北海市,
            R.array.广西壮族自治区防城港市, R.array.广西壮族自治区钦州市,
            R.array.广西壮族自治区贵港市, R.array.广西壮族自治区玉林市,
            R.array.广西壮族自治区百色市, R.array.广西壮族自治区贺州市,
            R.array.广西壮族自治区河池市, R.array.广西壮族自治区来宾市,
            R.array.广西壮族自治区崇左市};
    int[] hainanCities = new int[]{};
    int[] chongqingCities = new int[]{R.array.重庆市市辖区};
    int[] sichuanCities = new int[]{};
    int[] guizhouCities = new int[]{R.array.贵州省贵阳市, R.array.贵州省六盘水市,
            R.array.贵州省遵义市, R.array.贵州省安顺市, R.array.贵州省毕节市,
            R.array.贵州省铜仁市, R.array.贵州省黔西南布依族苗族自治州,
            R.array.贵州省黔东南苗族侗族自治州, R.array.贵州省黔南布依族苗族自治州};
    int[] yunnanCities = new int[]{};
    int[] tibetCities = new int[]{R.array.西藏自治区拉萨市,
            R.array.西藏自治区日喀则市, R.array.西藏自治区昌都地区,
            R.array.西藏自治区山南地区, R.array.西藏自治区那曲地区,
            R.array.西藏自治区阿里地区, R.array.西藏自治区林芝地区};
    int[] shaanxiCities = new int[]{R.array.陕西省西安市, R.array.陕西省铜川市,
            R.array.陕西省宝鸡市, R.array.陕西省咸阳市, R.array.陕西省渭南市,
            R.array.陕西省延安市, R.array.陕西省汉中市, R.array.陕西省榆林市,
            R.array.陕西省安康市, R.array.陕西省商洛市};
    int[] gansuCities = new int[]{R.array.甘肃省兰州市, R.array.甘肃省嘉峪关市,
            R.array.甘肃省金昌市, R.array.甘肃省白银市, R.array.甘肃省天水市,
            R.array.甘肃省武威市, R.array.甘肃省张掖市, R.array.甘肃省平凉市,
            R.array.甘肃省酒泉市, R.array.甘肃省庆阳市, R.array.甘肃省定西市,
            R.array.甘肃省陇南市, R.array.甘肃省临夏回族自治州,
            R.array.甘肃省甘南藏族自治州};
    int[] qinghaiCities = new int[]{R.array.青海省西宁市, R.array.青海省海东市,
            R.array.青海省海北藏族自治州, R.array.青海省黄南藏族自治州,
            R.array.青海省海南藏族自治州, R.array.青海省果洛藏族自治州,
            R.array.青海省玉树藏族自治州, R.array.青海省海西蒙古族藏族自治州};
    int[] ningxiaCities = new int[]{R.array.宁夏回族自治区银川市,
            R.array.宁夏回族自治区石嘴山市, R.array.宁夏回族自治区吴忠市,
            R.array.宁夏回族自治区固原市, R.array.宁夏回族自治区中卫市};
    int[] xinjiangCities = new int[]{};
    int[] taiwanCities = {R.array.台湾省台湾};
    int[] hongKongCities = {R.array.香港特别行政区香港};
    int[] macauCities = {R.array.澳门特别行政区澳门};

    boolean selectionEnabled = true;

    long savedProvincePosition = 0;
    long savedCityId = 0;
    long savedCountryId = 0;
    String addressPrefix = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_input_address);
        // 初始化控件
        showLoadingDialog();
        initData();
        onSelectionChanged();
    }

    @Override
    protected void showLoadingDialog() {
        backButton = (ImageButton) findViewById(R.id.Input_Address_Top_btn_back);
        saveTextView = (TextView) findViewById(R.id.Input_Address_Top_tv_save);
        addressEditText = (EditText) findViewById(R.id.Input_Address_et_street);
        provinceSpinner = (Spinner) findViewById(R.id.Input_Address_spinner1);
        citySpinner = (Spinner) findViewById(R.id.Input_Address_spinner2);
        countrySpinner = (Spinner) findViewById(R.id.Input_Address_spinner3);
    }

    @Override
    protected void initData() {
        saveTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void onSelectionChanged() {

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        savedProvincePosition = sharedPref.getLong(AppConstants.KEY_PROVINCE,
                0);
        savedCityId = sharedPref.getLong(AppConstants.KEY_CITY, 0);
        savedCountryId = sharedPref.getLong(AppConstants.KEY_COUNTY, 0);
        String addressString = sharedPref.getString(AppConstants.KEY_ADDRESS, "");
        addressEditText.setText(addressString);
        addressEditText.setSelection(addressEditText.getText().length()); //将光标停留在内容的后面

        provinceSpinner.setPrompt("");
        ArrayAdapter<CharSequence> provinceAdapter = ArrayAdapter
                .createFromResource(this, R.array.省,
                        R.layout.address_chooser_item);
        // Specify the layout to use when the list of choices appears
        provinceAdapter
                .setDropDownViewResource(R.layout.address_chooser_item2);
        // Apply the adapter to the spinner
        provinceSpinner.setAdapter(provinceAdapter);
        if (selectionEnabled) {
            provinceAdapter.notifyDataSetChanged();
            provinceSpinner.setSelection((int) savedProvincePosition);
        }
        provinceSpinner.setOnItemSelectedListener(new ProvinceSelectListener(
                this));
    }

    final void populateSpinner(Spinner toBePopulated, int spinnerValuesId,
                               int initialSelection) {
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter
                .createFromResource(this, spinnerValuesId,
                        R.layout.address_chooser_item);
        arrayAdapter.setDropDownViewResource(R.layout.address_chooser_item2);
        toBePopulated.setAdapter(arrayAdapter);
        if (selectionEnabled) {
            toBePopulated.setSelection(initialSelection, true);
        }
    }

    final void populateSpinnerWithoutAnimation(Spinner toBePopulated,
                                               int spinnerValuesId, int initialSelection) {
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter
                .createFromResource(this, spinnerValuesId,
                        R.layout.address_chooser_item);
        arrayAdapter.setDropDownViewResource(R.layout.address_chooser_item2);
        toBePopulated.setAdapter(arrayAdapter);
        if (selectionEnabled) {
            toBePopulated.setSelection(initialSelection);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Input_Address_Top_btn_back:
                InputMethodManager im = (InputMethodManager) this
                        .getSystemService(INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(addressEditText.getWindowToken(), 0);
                onBackPressed();
                break;
            case R.id.Input_Address_Top_tv_save:
                saveAndReturn();
                break;
        }
    }

    private void saveAndReturn() {
        InputMethodManager im = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(addressEditText.getWindowToken(), 0);
        String inputAddress = addressEditText.getText().toString().trim();
        String account_address =
                addressPrefix+ inputAddress;
        if (inputAddress.replace(" ", "").isEmpty()) {
            AppUtils.showLongToast(context,
                    getString(R.string.input_address));
            return;
        }
        savePreferences(inputAddress);
        Intent intent = new Intent();
        intent.putExtra("address", account_address);
        intent.putExtra("provinces", provinceName);
        intent.putExtra("city", cityName);
        intent.putExtra("country", countryName);
        intent.putExtra("address_up", inputAddress);
        intent.putExtra("city_code", cityCode);
        setResult(1, intent);
        onBackPressed();
    }

    private void savePreferences(String street) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        sharedPref.edit()
                .putLong(AppConstants.KEY_PROVINCE, pendingProvinceId).apply();
        sharedPref.edit()
                .putLong(AppConstants.KEY_CITY, pendingCityId).apply();
        sharedPref.edit()
                .putLong(AppConstants.KEY_COUNTY, pendingCountryId).apply();
        sharedPref.edit()
                .putString(AppConstants.KEY_ADDRESS, street).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
