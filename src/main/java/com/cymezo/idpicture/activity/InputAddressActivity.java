/*
 * Lets the user pick a province, city and county from three spinners and type a street address,
 * then hands the choice back to the calling activity. onCreate binds the views and wires the save
 * and back buttons. loadSavedAddress then restores the last saved street and province position
 * from the default SharedPreferences, fills the province spinner and attaches a
 * ProvinceSelectListener built with this activity. The chosen names, ids, cityCode and
 * addressPrefix sit in package-private fields that saveAndReturn reads when save is tapped; it
 * stores the ids and street and finishes with result code 1 and the values as extras.
 */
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

/**
 * Handles clicks for both top-bar controls itself, so one onClick switch serves the back button
 * and the save text.
 */
public class InputAddressActivity extends SystemBarActivity implements
        View.OnClickListener {

    private ImageButton backButton;
    /**
     * The three spinners are package-private rather than private, so code in the same package that
     * is given this activity can reach them.
     */
    Spinner provinceSpinner;
    Spinner citySpinner;
    Spinner countySpinner;
    private TextView saveTextView;// 保存按钮
    private EditText addressEditText;
    Integer selectedProvince;
    Integer selectedCity;
    /**
     * Sent back as intent extras by saveAndReturn; no method in this class assigns them, so they
     * stay null unless set from the same package.
     */
    String provinceName;
    String cityName;
    String countyName;
    private Context context;
    /**
     * Returned under the key "city_code"; null until assigned, like the names above.
     */
    String cityCode;

    /**
     * These are what savePreferences writes under the province, city and county keys; as longs
     * they default to 0.
     */
    long pendingProvinceId;
    long pendingCityId;
    long pendingCountyId;

    /**
     * Resource ids of 34 string arrays in a fixed order; provinceCityCodes lists the same regions
     * in the same order, so index i names one region in both, e.g. index 2 is 河北省 in each.
     */
    int[] provinceCityNames = new int[]{R.array.北京市, R.array.天津市,
            R.array.河北省, R.array.山西省, R.array.内蒙古自治区, R.array.辽宁省, R.array.吉林省,
            R.array.黑龙江省, R.array.上海市, R.array.江苏省, R.array.浙江省, R.array.安徽省,
            R.array.福建省, R.array.江西省, R.array.山东省, R.array.河南省, R.array.湖北省,
            R.array.湖南省, R.array.广东省, R.array.广西壮族自治区, R.array.海南省, R.array.重庆市,
            R.array.四川省, R.array.贵州省, R.array.云南省, R.array.西藏自治区, R.array.陕西省,
            R.array.甘肃省, R.array.青海省, R.array.宁夏回族自治区, R.array.新疆维吾尔自治区,
            R.array.台湾省, R.array.香港特别行政区, R.array.澳门特别行政区};
    /**
     * Parallel to provinceCityNames; keep both arrays in step when adding or reordering a region.
     */
    int[] provinceCityCodes = new int[]{R.array.北京市代码, R.array.天津市代码,
            R.array.河北省代码, R.array.山西省代码, R.array.内蒙古自治区代码, R.array.辽宁省代码,
            R.array.吉林省代码, R.array.黑龙江省代码, R.array.上海市代码, R.array.江苏省代码,
            R.array.浙江省代码, R.array.安徽省代码, R.array.福建省代码, R.array.江西省代码,
            R.array.山东省代码, R.array.河南省代码, R.array.湖北省代码, R.array.湖南省代码,
            R.array.广东省代码, R.array.广西壮族自治区代码, R.array.海南省代码, R.array.重庆市代码,
            R.array.四川省代码, R.array.贵州省代码, R.array.云南省代码, R.array.西藏自治区代码,
            R.array.陕西省代码, R.array.甘肃省代码, R.array.青海省代码, R.array.宁夏回族自治区代码,
            R.array.新疆维吾尔自治区代码, R.array.台湾省代码, R.array.香港特别行政区代码,
            R.array.澳门特别行政区代码};
    /**
     * Each of these arrays holds, for one province, the resource ids named after its
     * prefecture-level units; Beijing, Tianjin, Shanghai and Chongqing have a single 市辖区 entry.
     */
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
    int[] anhuiCities = new int[]{R.array.安徽省合肥市, R.array.安徽省芜湖市,
            R.array.安徽省蚌埠市, R.array.安徽省淮南市, R.array.安徽省马鞍山市, R.array.安徽省淮北市,
            R.array.安徽省铜陵市, R.array.安徽省安庆市, R.array.安徽省黄山市, R.array.安徽省滁州市,
            R.array.安徽省阜阳市, R.array.安徽省宿州市, R.array.安徽省六安市, R.array.安徽省亳州市,
            R.array.安徽省池州市, R.array.安徽省宣城市};
    int[] fujianCities = new int[]{R.array.福建省福州市, R.array.福建省厦门市,
            R.array.福建省莆田市, R.array.福建省三明市, R.array.福建省泉州市,
            R.array.福建省漳州市, R.array.福建省南平市, R.array.福建省龙岩市,
            R.array.福建省宁德市};
    int[] jiangxiCities = new int[]{R.array.江西省南昌市,
            R.array.江西省景德镇市, R.array.江西省萍乡市, R.array.江西省九江市,
            R.array.江西省新余市, R.array.江西省鹰潭市, R.array.江西省赣州市,
            R.array.江西省吉安市, R.array.江西省宜春市, R.array.江西省抚州市,
            R.array.江西省上饶市};
    int[] shandongCities = new int[]{R.array.山东省济南市, R.array.山东省青岛市,
            R.array.山东省淄博市, R.array.山东省枣庄市, R.array.山东省东营市, R.array.山东省烟台市,
            R.array.山东省潍坊市, R.array.山东省济宁市, R.array.山东省泰安市, R.array.山东省威海市,
            R.array.山东省日照市, R.array.山东省莱芜市, R.array.山东省临沂市, R.array.山东省德州市,
            R.array.山东省聊城市, R.array.山东省滨州市, R.array.山东省菏泽市};
    int[] henanCities = new int[]{R.array.河南省郑州市, R.array.河南省开封市,
            R.array.河南省洛阳市, R.array.河南省平顶山市, R.array.河南省安阳市, R.array.河南省鹤壁市,
            R.array.河南省新乡市, R.array.河南省焦作市, R.array.河南省濮阳市, R.array.河南省许昌市,
            R.array.河南省漯河市, R.array.河南省三门峡市, R.array.河南省南阳市, R.array.河南省商丘市,
            R.array.河南省信阳市, R.array.河南省周口市, R.array.河南省驻马店市, R.array.河南省济源市};
    int[] hubeiCities = new int[]{R.array.湖北省武汉市, R.array.湖北省黄石市,
            R.array.湖北省十堰市, R.array.湖北省宜昌市, R.array.湖北省襄阳市, R.array.湖北省鄂州市,
            R.array.湖北省荆门市, R.array.湖北省孝感市, R.array.湖北省荆州市, R.array.湖北省黄冈市,
            R.array.湖北省咸宁市, R.array.湖北省随州市, R.array.湖北省恩施土家族苗族自治州,
            R.array.湖北省仙桃市, R.array.湖北省潜江市, R.array.湖北省天门市, R.array.湖北省神农架林区};

    int[] hunanCities = new int[]{R.array.湖南省长沙市, R.array.湖南省株洲市,
            R.array.湖南省湘潭市, R.array.湖南省衡阳市, R.array.湖南省邵阳市,
            R.array.湖南省岳阳市, R.array.湖南省常德市, R.array.湖南省张家界市,
            R.array.湖南省益阳市, R.array.湖南省郴州市, R.array.湖南省永州市,
            R.array.湖南省怀化市, R.array.湖南省娄底市,
            R.array.湖南省湘西土家族苗族自治州};
    int[] guangdongCities = new int[]{R.array.广东省广州市, R.array.广东省韶关市,
            R.array.广东省深圳市, R.array.广东省珠海市, R.array.广东省汕头市, R.array.广东省佛山市,
            R.array.广东省江门市, R.array.广东省湛江市, R.array.广东省茂名市, R.array.广东省肇庆市,
            R.array.广东省惠州市, R.array.广东省梅州市, R.array.广东省汕尾市, R.array.广东省河源市,
            R.array.广东省阳江市, R.array.广东省清远市, R.array.广东省东莞市, R.array.广东省中山市,
            R.array.广东省潮州市, R.array.广东省揭阳市, R.array.广东省云浮市};
    int[] guangxiCities = new int[]{R.array.广西壮族自治区南宁市,
            R.array.广西壮族自治区柳州市, R.array.广西壮族自治区桂林市,
            R.array.广西壮族自治区梧州市, R.array.广西壮族自治区北海市,
            R.array.广西壮族自治区防城港市, R.array.广西壮族自治区钦州市,
            R.array.广西壮族自治区贵港市, R.array.广西壮族自治区玉林市,
            R.array.广西壮族自治区百色市, R.array.广西壮族自治区贺州市,
            R.array.广西壮族自治区河池市, R.array.广西壮族自治区来宾市,
            R.array.广西壮族自治区崇左市};
    int[] hainanCities = new int[]{R.array.海南省海口市, R.array.海南省三亚市,
            R.array.海南省三沙市, R.array.海南省五指山市, R.array.海南省琼海市, R.array.海南省儋州市,
            R.array.海南省文昌市, R.array.海南省万宁市, R.array.海南省东方市, R.array.海南省定安县,
            R.array.海南省屯昌县, R.array.海南省澄迈县, R.array.海南省临高县, R.array.海南省白沙黎族自治县,
            R.array.海南省昌江黎族自治县, R.array.海南省乐东黎族自治县, R.array.海南省陵水黎族自治县,
            R.array.海南省保亭黎族苗族自治县, R.array.海南省琼中黎族苗族自治县};
    int[] chongqingCities = new int[]{R.array.重庆市市辖区};
    int[] sichuanCities = new int[]{R.array.四川省成都市, R.array.四川省自贡市,
            R.array.四川省攀枝花市, R.array.四川省泸州市, R.array.四川省德阳市, R.array.四川省绵阳市,
            R.array.四川省广元市, R.array.四川省遂宁市, R.array.四川省内江市, R.array.四川省乐山市,
            R.array.四川省南充市, R.array.四川省眉山市, R.array.四川省宜宾市, R.array.四川省广安市,
            R.array.四川省达州市, R.array.四川省雅安市, R.array.四川省巴中市, R.array.四川省资阳市,
            R.array.四川省阿坝藏族羌族自治州, R.array.四川省甘孜藏族自治州, R.array.四川省凉山彝族自治州};
    int[] guizhouCities = new int[]{R.array.贵州省贵阳市, R.array.贵州省六盘水市,
            R.array.贵州省遵义市, R.array.贵州省安顺市, R.array.贵州省毕节市,
            R.array.贵州省铜仁市, R.array.贵州省黔西南布依族苗族自治州,
            R.array.贵州省黔东南苗族侗族自治州, R.array.贵州省黔南布依族苗族自治州};
    int[] yunnanCities = new int[]{R.array.云南省昆明市, R.array.云南省曲靖市,
            R.array.云南省玉溪市, R.array.云南省保山市, R.array.云南省昭通市, R.array.云南省丽江市,
            R.array.云南省普洱市, R.array.云南省临沧市, R.array.云南省楚雄彝族自治州,
            R.array.云南省红河哈尼族彝族自治州, R.array.云南省文山壮族苗族自治州, R.array.云南省西双版纳傣族自治州,
            R.array.云南省大理白族自治州, R.array.云南省德宏傣族景颇族自治州, R.array.云南省怒江傈僳族自治州,
            R.array.云南省迪庆藏族自治州};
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
    int[] xinjiangCities = new int[]{R.array.新疆维吾尔自治区乌鲁木齐市,
            R.array.新疆维吾尔自治区克拉玛依市, R.array.新疆维吾尔自治区吐鲁番市, R.array.新疆维吾尔自治区哈密地区,
            R.array.新疆维吾尔自治区昌吉回族自治州, R.array.新疆维吾尔自治区博尔塔拉蒙古自治州,
            R.array.新疆维吾尔自治区巴音郭楞蒙古自治州, R.array.新疆维吾尔自治区阿克苏地区,
            R.array.新疆维吾尔自治区克孜勒苏柯尔克孜自治州, R.array.新疆维吾尔自治区喀什地区,
            R.array.新疆维吾尔自治区和田地区, R.array.新疆维吾尔自治区伊犁哈萨克自治州,
            R.array.新疆维吾尔自治区塔城地区, R.array.新疆维吾尔自治区阿勒泰地区, R.array.新疆维吾尔自治区石河子市,
            R.array.新疆维吾尔自治区阿拉尔市, R.array.新疆维吾尔自治区图木舒克市, R.array.新疆维吾尔自治区五家渠市};
    /**
     * The last three regions each have one entry, written with the short array-initializer form.
     */
    int[] taiwanCities = {R.array.台湾省台湾};
    int[] hongKongCities = {R.array.香港特别行政区香港};
    int[] macauCities = {R.array.澳门特别行政区澳门};

    /**
     * Gates every setSelection call in loadSavedAddress and both populate methods; it starts true
     * and nothing in this class changes it, and when false a spinner keeps the default position
     * its adapter gives.
     */
    boolean selectionEnabled = true;

    /**
     * Filled by loadSavedAddress from the stored longs; 0 is used when nothing was saved yet,
     * which selects the first entry.
     */
    long savedProvincePosition = 0;
    long savedCityId = 0;
    long savedCountyId = 0;
    /**
     * Prepended to the typed street to form the "address" extra; while it stays empty the full
     * address equals the street text.
     */
    String addressPrefix = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout must be set before initView, because findViewById only finds views once the
        // content view exists.
        setContentView(R.layout.activity_input_address);
        // 初始化控件
        initView();
        // initData and loadSavedAddress both dereference the fields initView fills, so they must
        // run after it; loadSavedAddress comes last so the listeners are already in place.
        initData();
        loadSavedAddress();
    }

    @Override
    protected void initView() {
        // Each cast assumes the view with that id in activity_input_address has the matching
        // widget type; a mismatch throws ClassCastException here.
        backButton = (ImageButton) findViewById(R.id.Input_Address_Top_btn_back);
        saveTextView = (TextView) findViewById(R.id.Input_Address_Top_tv_save);
        addressEditText = (EditText) findViewById(R.id.Input_Address_et_street);
        provinceSpinner = (Spinner) findViewById(R.id.Input_Address_spinner1);
        citySpinner = (Spinner) findViewById(R.id.Input_Address_spinner2);
        countySpinner = (Spinner) findViewById(R.id.Input_Address_spinner3);
    }

    @Override
    protected void initData() {
        // Both buttons go to onClick, which tells them apart by view id.
        saveTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Restores the previous entry: street text with the cursor at its end, then the province
     * spinner set to the saved position before its listener is attached.
     */
    private void loadSavedAddress() {

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // KEY_PROVINCE holds whatever savePreferences stored from pendingProvinceId, and it is
        // used here directly as a spinner position after the int cast below.
        savedProvincePosition = sharedPref.getLong(AppConstants.KEY_PROVINCE,
                0);
        savedCityId = sharedPref.getLong(AppConstants.KEY_CITY, 0);
        savedCountyId = sharedPref.getLong(AppConstants.KEY_COUNTY, 0);
        String addressString = sharedPref.getString(AppConstants.KEY_ADDRESS, "");
        addressEditText.setText(addressString);
        // Placing the cursor after the restored text lets the user keep typing at the end instead
        // of at the start.
        addressEditText.setSelection(addressEditText.getText().length()); //将光标停留在内容的后面

        provinceSpinner.setPrompt("");
        // The province list comes from the R.array.省 string array; address_chooser_item draws the
        // closed spinner and address_chooser_item2 the dropdown rows.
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
        // Registered only after the saved position is set; the listener is given this activity.
        provinceSpinner.setOnItemSelectedListener(new ProvinceSelectListener(
                this));
    }

    /**
     * Replaces the spinner's adapter with a new one built from any string-array resource and
     * selects initialSelection with animation; each call discards the previous adapter and its
     * items.
     */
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

    /**
     * Same as populateSpinner except it calls setSelection without the animate flag, so the change
     * shows without the spinner animating to it.
     */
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
        // Ids other than the two top-bar controls fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.Input_Address_Top_btn_back:
                InputMethodManager im = (InputMethodManager) this
                        .getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is dismissed via the edit text's window token before leaving, so it
                // does not stay up after the activity closes.
                im.hideSoftInputFromWindow(addressEditText.getWindowToken(), 0);
                // No setResult is called on this path, so the caller gets RESULT_CANCELED with no
                // data.
                onBackPressed();
                break;
            case R.id.Input_Address_Top_tv_save:
                saveAndReturn();
                break;
        }
    }

    /**
     * Validates the street, persists the selection, then returns the address parts to the caller;
     * on blank input it only shows a toast and stays on this screen.
     */
    private void saveAndReturn() {
        InputMethodManager im = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(addressEditText.getWindowToken(), 0);
        // Trimmed first, so "  Room 5 " becomes "Room 5", and with an empty prefix the full
        // address is also "Room 5".
        String inputAddress = addressEditText.getText().toString().trim();
        String fullAddress =
                addressPrefix+ inputAddress;
        // Input made only of spaces counts as empty: nothing is saved and no result is set, so the
        // user can correct it.
        if (inputAddress.replace(" ", "").isEmpty()) {
            AppUtils.showLongToast(context,
                    getString(R.string.input_address));
            return;
        }
        // Only the typed street is stored, not the prefix, so loadSavedAddress later refills the
        // edit text with exactly what was typed.
        savePreferences(inputAddress);
        Intent intent = new Intent();
        // The county name travels under the key "country", and the bare street under "address_up";
        // the caller must read these exact keys.
        intent.putExtra("address", fullAddress);
        intent.putExtra("provinces", provinceName);
        intent.putExtra("city", cityName);
        intent.putExtra("country", countyName);
        intent.putExtra("address_up", inputAddress);
        intent.putExtra("city_code", cityCode);
        // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller has to
        // check for 1 specifically.
        setResult(1, intent);
        // Leaves through the same onBackPressed path as the back button, after the result is
        // already set.
        onBackPressed();
    }

    private void savePreferences(String street) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // Each value is written with its own editor and apply; apply updates the in-memory
        // preferences at once and writes to disk in the background, so the next loadSavedAddress
        // sees all four.
        sharedPref.edit()
                .putLong(AppConstants.KEY_PROVINCE, pendingProvinceId).apply();
        sharedPref.edit()
                .putLong(AppConstants.KEY_CITY, pendingCityId).apply();
        sharedPref.edit()
                .putLong(AppConstants.KEY_COUNTY, pendingCountyId).apply();
        sharedPref.edit()
                .putString(AppConstants.KEY_ADDRESS, street).apply();
    }

    @Override
    protected void onResume() {
        // Only defers to the base class; nothing is refreshed when the screen returns.
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Nothing is stored on pause, so a selection reaches preferences only through the save
        // button.
        super.onPause();
    }
}
