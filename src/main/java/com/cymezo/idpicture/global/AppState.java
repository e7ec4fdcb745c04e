package com.cymezo.idpicture.global;

import com.cymezo.idpicture.data.ColorItem;
import com.cymezo.idpicture.data.PhotoCategory;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.data.SpecInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * App-wide state of the running process: the catalogue loaded from the server, the spec being
 * photographed, the order being paid and the storage folders (filled in by MyApplication).
 */
public final class AppState {

    // storage folders
    public static String appPath;
    /**
     * Every folder here is null until MyApplication.onCreate fills it. That runs before any
     * screen.
     */
    public static String appPicturesPath;
    public static String rootPath;
    public static String crashPath;
    public static String debugPath;
    /**
     * The folder pictures are saved to. It starts equal to appPicturesPath.
     */
    public static String saveDir;

    // once-per-process flags: the backdrops and the categories JSON are cached on the first answer
    public static boolean backdropsCached;
    /**
     * Both start false in each new process, so the first answer after every start is cached.
     */
    public static boolean categoriesCached;

    /**
     * True when the memory class is at least 128 MB. It is set once in MyApplication.onCreate.
     */
    public static boolean highMemoryDevice;
    /**
     * Starts true with every process.
     */
    public static boolean showTips = true;

    // category id -> its specs cache was written
    public static HashMap<Integer, Boolean> specsCachedMap = new HashMap<>();

    // spec id -> spec
    private static HashMap<Integer, PhotoConfig> specMap = new HashMap<>();
    // index -> backdrop colour
    private static HashMap<Integer, ColorItem> layerMap = new HashMap<>();
    // category id -> raw specs JSON
    private static HashMap<Integer, JSONObject> specsJsonMap = new HashMap<>();
    // category id -> category
    private static HashMap<Integer, PhotoCategory> categoryMap = new HashMap<>();

    // number of categories; the specs are complete when specsJsonMap holds that many
    private static int categoryCount;
    // id of the tapped category
    private static int selectedCategoryId;

    // specs of the chosen category (null before any) and the one being photographed
    private static ArrayList<PhotoConfig> specList;
    /**
     * Null until set. BaseActivity.getCurrentSpec returns this value, and isDualFace throws while
     * it is null.
     */
    private static PhotoConfig currentSpec;
    private static int selectedSpecIndex;
    // a spec was picked on the spec list screen
    private static boolean specPicked;

    // the guide opens the splash screen when closed (first run)
    private static boolean splashAfterGuide = true;

    // path of the original picture
    private static String picturePath;
    // id of the chosen backdrop
    private static int backdropId;

    // price of the electronic photo and of the print for the chosen delivery
    private static SpecInfo storagePrice;
    /**
     * Null until set. Both amounts are in cents, as in SpecInfo.
     */
    private static SpecInfo printPrice;

    // order number and price text shown on the pay result screen
    private static String orderNo;
    private static String priceText;
    // true: electronic photo order, false: print order
    private static boolean storageOrder;

    // province name -> (city name -> city code): self-print machines, pickup stations
    private static HashMap<String, HashMap<String, String>> diyDivisions;
    /**
     * Null until set. PickupType.getCityCode reads these maps and throws NullPointerException
     * while the map for its mode is null.
     */
    private static HashMap<String, HashMap<String, String>> pickupDivisions;

    /**
     * Only static members, so no instance is made. Everything lives in memory only: a new process
     * starts again from the defaults above.
     */
    private AppState() {
    }

    /**
     * The map getters return the live maps, not copies, so callers fill and read the same objects.
     */
    public static HashMap<Integer, PhotoConfig> getSpecMap() {
        return specMap;
    }

    public static HashMap<Integer, ColorItem> getLayerMap() {
        return layerMap;
    }

    public static HashMap<Integer, JSONObject> getSpecsJsonMap() {
        return specsJsonMap;
    }

    public static HashMap<Integer, PhotoCategory> getCategoryMap() {
        return categoryMap;
    }

    /**
     * Compare it with the size of getSpecsJsonMap. For example, 5 categories with 5 entries there
     * means the specs of every category are loaded.
     */
    public static int getCategoryCount() {
        return categoryCount;
    }

    public static void setCategoryCount(int categoryCount) {
        AppState.categoryCount = categoryCount;
    }

    public static void setSelectedCategoryId(int selectedCategoryId) {
        AppState.selectedCategoryId = selectedCategoryId;
    }

    /**
     * Null until the specs of a category were set.
     */
    public static ArrayList<PhotoConfig> getSpecList() {
        return specList;
    }

    public static void setSpecList(ArrayList<PhotoConfig> specList) {
        AppState.specList = specList;
    }

    public static PhotoConfig getCurrentSpec() {
        return currentSpec;
    }

    public static void setCurrentSpec(PhotoConfig currentSpec) {
        AppState.currentSpec = currentSpec;
    }

    public static int getSelectedSpecIndex() {
        return selectedSpecIndex;
    }

    public static void setSelectedSpecIndex(int selectedSpecIndex) {
        AppState.selectedSpecIndex = selectedSpecIndex;
    }

    public static boolean isSpecPicked() {
        return specPicked;
    }

    public static void setSpecPicked(boolean specPicked) {
        AppState.specPicked = specPicked;
    }

    public static boolean isSplashAfterGuide() {
        return splashAfterGuide;
    }

    public static void setSplashAfterGuide(boolean splashAfterGuide) {
        AppState.splashAfterGuide = splashAfterGuide;
    }

    public static String getPicturePath() {
        return picturePath;
    }

    public static void setPicturePath(String picturePath) {
        AppState.picturePath = picturePath;
    }

    /**
     * 0 until a backdrop is chosen.
     */
    public static int getBackdropId() {
        return backdropId;
    }

    public static void setBackdropId(int backdropId) {
        AppState.backdropId = backdropId;
    }

    public static SpecInfo getStoragePrice() {
        return storagePrice;
    }

    public static void setStoragePrice(SpecInfo storagePrice) {
        AppState.storagePrice = storagePrice;
    }

    public static SpecInfo getPrintPrice() {
        return printPrice;
    }

    public static void setPrintPrice(SpecInfo printPrice) {
        AppState.printPrice = printPrice;
    }

    public static String getOrderNo() {
        return orderNo;
    }

    public static void setOrderNo(String orderNo) {
        AppState.orderNo = orderNo;
    }

    public static String getPriceText() {
        return priceText;
    }

    public static void setPriceText(String priceText) {
        AppState.priceText = priceText;
    }

    public static boolean isStorageOrder() {
        return storageOrder;
    }

    public static void setStorageOrder(boolean storageOrder) {
        AppState.storageOrder = storageOrder;
    }

    public static HashMap<String, HashMap<String, String>> getDiyDivisions() {
        return diyDivisions;
    }

    public static void setDiyDivisions(HashMap<String, HashMap<String, String>> diyDivisions) {
        AppState.diyDivisions = diyDivisions;
    }

    public static HashMap<String, HashMap<String, String>> getPickupDivisions() {
        return pickupDivisions;
    }

    public static void setPickupDivisions(HashMap<String, HashMap<String, String>> pickupDivisions) {
        AppState.pickupDivisions = pickupDivisions;
    }
}
