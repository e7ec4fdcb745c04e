/*
 * Shows a composed ID photo and its paper preview, and drives the save, send-to-PC and print
 * actions for it. onCreate loads the spec, starts a session and wires the views, then composes the
 * photo on a background thread; the result arrives in showPreviewImage, which sets imageUri and
 * opens the save path. Saving goes isLoggedIn, then handleSave, then either a server share-state
 * query or the save dialog, and a chosen method calls createOrder. createOrder builds the order
 * and submits it at once if a valid location is already known; otherwise it waits for onLocated or
 * a retry posted 5000 ms later. Handler messages 19 and 20 and all request results are handled by
 * the Preview* helper classes.
 */
package com.cymezo.idpicture.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.LocationInfo;
import com.cymezo.idpicture.data.MaxLengthValidator;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.data.PrintOrder;
import com.cymezo.idpicture.state.PendingPhotoState;
import com.cymezo.idpicture.dialog.InputDialog;
import com.cymezo.idpicture.dialog.SavePhotoDialog;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.BitmapProcessor;
import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.DeviceIdentifier;
import com.cymezo.idpicture.util.ImageUtils;
import com.cymezo.idpicture.util.LocationHelper;
import com.cymezo.idpicture.util.NetworkUtils;
import com.cymezo.idpicture.util.SpecLoader;
import com.cymezo.idpicture.util.UrlBuilder;
import com.cymezo.idpicture.view.BoundsImageViews;
import com.cymezo.idpicture.view.ShareHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

public class PreviewActivity extends SystemBarActivity implements SavePhotoDialog.SavePhotoListener,
        InputDialog.InputDialogListener, LocationHelper.LocationCallback, BoundsImageViews.OnRectDrawListener,
        ShareHelper.ShareCallback {
    private ImageButton backButton;
    private TextView reshotText;
    private ImageView saveButton;
    private ImageView sendToPcButton;
    private ImageView printButton;
    private TextView printText;
    private Button closeButton;
    private Button seeButton;
    private TextView idCardText;

    private BoundsImageViews photoView;
    private ImageView paperView;
    Dialog saveDialog;
    TextView savePathTips;

    private SavePhotoDialog shareDialog;
    public InputDialog idCardDialog;

    private boolean noReshot = false;
    private boolean isPaid = false;
    private boolean sendToPcEnabled = false;
    public boolean fromStorage = false;
    boolean sendToPcMode;

    URI imageUri;
    /**
     * Handler callbacks go to PreviewHandler; this activity posts messages 19 and 20 to it, as
     * well as delayed retry and send runnables that onDestroy removes.
     */
    public Handler handler = new Handler(new PreviewHandler(this));
    ArrayList<String> savedPaths;

    PhotoConfig photoSpec;
    SharedPreferences prefs;
    Bitmap bitmap;
    Context context;
    Dialog oneButtonDialog;

    private String paperPath;
    LocationHelper locationHelper;
    private ShareHelper shareHelper;
    /**
     * Empty means no caption. The value is also sent as id_card_number with every order.
     */
    String idCardNumber = "";
    private boolean isInstant = false;
    PrintOrder order;
    /**
     * Starts true, and onLocated sets it to false, so the location callback submits the order at
     * most once for this screen.
     */
    boolean canCreateOrder = true;
    boolean orderRequested = false;
    private String clientId;
    public static boolean isShowing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;

        // 初始化数据
        photoSpec = getCurrentSpec();
        context = this;
        // The device id is used as the path segment of the share-state URL and as client_id in the
        // order body.
        clientId = new DeviceIdentifier(context).getDeviceUniqueId();

        // 预览效果图地址
        paperPath = context.getFilesDir().getPath() + File.separator + "PAPER_PREVIEW";
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // prepareSession reads prefs and uses context, so it has to come after both are assigned.
        prepareSession();
        setContentView(R.layout.activity_preview);
        // This override only looks up the views and builds the dialogs; initData
        // and readIntent depend on these fields being set here first.
        initView();
        initData();
        readIntent();
        loadData();
        // Runs after readIntent because it reads noReshot and isPaid, which readIntent sets from
        // the extras.
        updateButtons();
    }

    private boolean isLoggedIn() {
        // Saving and printing need both a stored token and a loaded storage price. When either is
        // missing, a new session is requested and this click is refused, so the user has to tap
        // again.
        if (prefs.getString(AppConstants.KEY_TOKEN, "").equals("") || AppState.getStoragePrice() == null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                AppUtils.showLongToast(context, context.getString(R.string.no_internet));
            } else {
                AppUtils.showLongToast(context, getString(R.string.preview_tips_1));
                prepareSession();
            }
            return false;
        }
        return true;
    }

    /**
     * 提前初始化相关数据
     */
    private void prepareSession() {
        // 读取本地规格数据
        SpecLoader.loadStorage(context);
        // 如果token为空，立即尝试获取
        if (prefs.getString(AppConstants.KEY_TOKEN, "").equals("")) {
            SpecLoader.requestToken(context);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.restartToMain(context);
    }

    @Override
    protected void initView() {
        // Must run first, because the close, see and save-path views below are looked up inside
        // saveDialog rather than in the activity layout.
        initSaveDialog();
        backButton = (ImageButton) this.findViewById(R.id.ib_preview_back);
        reshotText = (TextView) this.findViewById(R.id.tv_preview_reshot);
        saveButton = (ImageView) this.findViewById(R.id.iv_preview_save);
        sendToPcButton = (ImageView) this.findViewById(R.id.iv_preview_sentToPC);
        printButton = (ImageView) this.findViewById(R.id.iv_preview_print_now);
        printText = (TextView) findViewById(R.id.tv_print);
        idCardText = (TextView) this.findViewById(R.id.Preview_tv_addInfo);
        idCardText.setVisibility(View.GONE);
        closeButton = (Button) saveDialog.findViewById(R.id.dialog_btn_preview_close);
        seeButton = (Button) saveDialog.findViewById(R.id.dialog_btn_preview_see);
        savePathTips = (TextView) saveDialog.findViewById(R.id.dialog_tv_savePath_tips);
        savePathTips.setText("");
        photoView = (BoundsImageViews) this.findViewById(R.id.Preview_biv_preview);
        photoView.setDrawListener(this);
        paperView = (ImageView) this.findViewById(R.id.Preview_iv_show_paper);
        String msg = photoSpec.getLabel() + getString(R.string.doNot_need_print);
        // The dialog is only built here, with the spec label in its message; nothing in onCreate
        // shows it.
        createConfirmDialog(msg, getString(R.string.ok));
        savedPaths = new ArrayList<>();
        shareHelper = new ShareHelper(PreviewActivity.this);
        // onActivityResult forwards its results to this helper, and share results come back
        // through onShareSuccess.
        shareHelper.setShareCallback(PreviewActivity.this);
    }

    private void updateButtons() {
        // The reshoot link is only ever hidden here, never shown again. Send-to-PC is enabled
        // exactly when the photo is paid.
        if (noReshot) {
            reshotText.setVisibility(View.GONE);
        }
        if (!isPaid) {
            setSendToPcState(false);
        } else {
            setSendToPcState(true);
        }
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        reshotText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        sendToPcButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        seeButton.setOnClickListener(this);
        paperView.setOnClickListener(this);
        idCardText.setOnClickListener(this);
        savePathTips.setOnClickListener(this);
        disablePrintIfUnavailable();
    }

    /**
     * 读取启动参数
     */
    private void readIntent() {
        Intent intent = getIntent();
        noReshot = intent.getBooleanExtra("no_reshot", false);
        isPaid = intent.getBooleanExtra("isPaid", false);
        // The "IsSaveStorage" extra overrides the two extras above: it forces noReshot, takes
        // isPaid from its own value and sets fromStorage. That flag makes showPreviewImage call
        // finishSaving as soon as the preview is displayed.
        if (intent.hasExtra("IsSaveStorage")) {
            noReshot = true;
            isPaid = intent.getBooleanExtra("IsSaveStorage", false);
            fromStorage = true;
        }
        // For an instant photo the pending ID card number becomes the caption text, and the caption
        // label becomes read-only in showPreview.
        if (PendingPhotoState.INSTANT.isIdCardNumberSet()) {
            idCardNumber = PendingPhotoState.INSTANT.getIdCardNumber();
            // Inside this branch isIdCardNumberSet is true, so isInstant is always true here.
            isInstant = PendingPhotoState.INSTANT.isIdCardNumberSet();
        }
    }

    private void loadData() {
        loadPreviewImage();
    }

    /**
     * The uri is only stored as imageUri. The photo shown is the bitmap field, which the compose
     * runnable is expected to have filled.
     */
    void showPreviewImage(Uri uri) {
        photoView.setImageBitmap(bitmap);
        isShowing = true;
        if (photoSpec.isCaptionRequired()) {
            idCardText.setVisibility(View.VISIBLE);
            idCardText.setClickable(!isInstant);
            idCardText.setText(idCardNumber);
            // Instant mode with no ID card number hides the caption even though the spec asks for
            // one.
            if (!PendingPhotoState.INSTANT.hasIdCardNumber() && isInstant) {
                idCardText.setVisibility(View.GONE);
            }
        }
        // The layout size is divided by 10 and treated as dp; for example, a width of 1525 becomes
        // 152 dp through integer division, and dpToPx converts that for the screen.
        int dpWidth = photoSpec.getLayout().getWidth() / 10;
        int dpHeight = photoSpec.getLayout().getHeight() / 10;
        int width = AppUtils.dpToPx(context, dpWidth);
        int height = AppUtils.dpToPx(context, dpHeight);
        Bitmap paper = AppUtils.loadScaledBitmap(paperPath, width, height);
        paperView.setImageBitmap(paper);
        // saveImageToFile does nothing while imageUri is null, so a save requested before this
        // point is ignored.
        imageUri = URI.create(uri.toString());
        hideLoading();
        // The bitmap is scaled to the spec's pixel size and its encoded size is checked against
        // the spec's KB range. If it falls outside, a dialog that can't be cancelled offers only a
        // reshoot.
        if (!canSaveImage()) {
            Dialog cantSaveDialog = new Dialog(context, R.style.PhotoDialog);
            cantSaveDialog.setContentView(R.layout.dialog_one_button_tips);
            TextView tips = (TextView) cantSaveDialog.findViewById(R.id.tv_tips);
            Button btn_ok = (Button) cantSaveDialog.findViewById(R.id.btn_ok);
            tips.setText(R.string.cant_save_tips);
            btn_ok.setText(R.string.re_shooting);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TakePhotoActivity.class);
                    startActivityWithFade(intent);
                    finish();
                }
            });
            cantSaveDialog.setCancelable(false);
            cantSaveDialog.show();
        }
        if (fromStorage) {
            // imageUri was set above, so the save started by finishSaving can proceed.
            finishSaving();
        }
    }

    private void loadPreviewImage() {
        showLoadingText(getString(R.string.loading_preview));
        // The loading text stays up until showPreviewImage calls hideLoading.
        new Thread(new PreviewComposeRunnable(this)).start();
    }

    /**
     * 拼接照片
     */
    public static Bitmap composeIdPhoto(PhotoConfig photoSpec, Bitmap bitmap, String idCardText) {

        // The spec's pixel width and height are used here as the output photo's pixel width and
        // height.
        int width = photoSpec.getWidthPx();
        int height = photoSpec.getHeightPx();
        int idCardExtraHeight = 0;
        int paddingBottom;
        // An empty caption adds no extra height. Otherwise the canvas grows by getCaptionHeight pixels
        // and the text is drawn in that strip.
        if (idCardText.isEmpty()) {
            paddingBottom = 0;
        } else {
            paddingBottom = photoSpec.getCaptionHeight();
            idCardExtraHeight = paddingBottom;
        }

        int textSize = photoSpec.getCaptionTextSize();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        // The canvas height is the photo height plus the caption strip; for example, a 413x579
        // spec with a 60 px caption gives a 413x639 bitmap.
        Bitmap bm = Bitmap.createBitmap(width, height + idCardExtraHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bm);

        canvas.drawColor(Color.WHITE);
        // With a null source rect the whole input bitmap is stretched into width by height,
        // whatever its own aspect ratio.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), paint);

        if (!idCardText.isEmpty()) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();

            float top = fontMetrics.ascent;
            float bottom = fontMetrics.descent;
            // The text box is centred vertically in the strip. Example: ascent -30, descent 8,
            // strip 60, height 579 gives (60-38)/2 + 579 + 30 = 620, so the text spans 590 to 628
            // inside the strip from 579 to 639.
            float baseLineY = (idCardExtraHeight - (bottom - top)) / 2 + height - top;

            // With CENTER alignment, x = width / 2 centres the caption horizontally; the integer
            // division drops half a pixel on odd widths.
            canvas.drawText(idCardText, width / 2, baseLineY, paint);
        }

        return bm;
    }

    @Override
    protected void onDestroy() {
        // The paper preview is detached from its view, and the composed bitmap is recycled and
        // cleared.
        paperView.setImageResource(0);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
        // Clearing the pending state keeps the next preview from inheriting this ID card number in
        // readIntent.
        PendingPhotoState.INSTANT.clear();
        // A location wait for an order ends with the screen.
        if (locationHelper != null) locationHelper.stop();
        // This drops the delayed location retry and the delayed send-to-PC runnable, so neither
        // runs after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    final void backToTakePhoto() {
        // CLEAR_TOP with SINGLE_TOP returns to an existing TakePhotoActivity in the task instead
        // of stacking a new one.
        Intent intent = new Intent(context, TakePhotoActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityWithFade(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.ib_preview_back:
                onBackPressed();
                break;

            case R.id.tv_preview_reshot:
                backToTakePhoto();
                break;

            case R.id.Preview_tv_addInfo:
                // The dialog is created once and reused. Its texts, input type and length limits
                // are set again on every open.
                if (idCardDialog == null) {
                    idCardDialog = new InputDialog(context).setAllowEmpty(true);
                    idCardDialog.setListener(this);
                }
                idCardDialog.show();
                idCardDialog.setTexts(getString(R.string.tips_input_idCardNum),
                        getString(android.R.string.cancel), getString(android.R.string.ok));
                idCardDialog.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                idCardDialog.setFilterChinese(true);
                idCardDialog.setMaxLength(photoSpec.getCaptionMaxLength());
                // The spec's caption limit caps typing and also validates the confirmed text; a
                // rejected input reaches onInvalidInput.
                idCardDialog.setInputChecker(new MaxLengthValidator(context).setMaxLength(photoSpec.getCaptionMaxLength()));
                break;

            case R.id.Preview_iv_show_paper:
                Intent intent = new Intent(context, ShowImageActivity.class);
                intent.putExtra("image_path", paperPath);
                startActivity(intent);
                break;

            case R.id.iv_preview_save:
                if (isLoggedIn()) {
                    // Records which action started the flow, so the save and send paths can tell
                    // them apart later.
                    sendToPcMode = false;
                    handleSave();
                }
                break;

            case R.id.iv_preview_sentToPC:
                // This flag is kept by setSendToPcState, so an unpaid photo only gets a hint
                // toast.
                if (sendToPcEnabled) {
                    sendToPcMode = true;
                    sendToPc();
                } else {
                    AppUtils.showLongToast(context, getString(R.string.sendTo_pc_tips));
                }
                break;

            case R.id.iv_preview_print_now:
                if (isLoggedIn()) {
                    requestPrint();
                }
                break;

            case R.id.dialog_btn_preview_see:
                saveDialog.hide();
                // Opens the first saved path, so it relies on a finished save having added one to
                // savedPaths.
                openImageFile(savedPaths.get(0));
                break;

            case R.id.dialog_btn_preview_close:
                saveDialog.dismiss();
                break;
        }
    }

    public void openImageFile(String fPath) {
        File file = new File(fPath);
        Intent intent = new Intent("android.intent.action.VIEW");
        // The file is handed to an image viewer with the image/png type.
        intent.setDataAndType(Uri.fromFile(file), "image/png");
        startActivityWithFade(intent);
    }

    private boolean isShareSaved() {
        // Reads the locally cached share flag; a missing key counts as false.
        return (prefs.contains("device_is_share_saved") && prefs.getBoolean("device_is_share_saved", false));
    }

    private void queryShareState() {
        // The request goes to clients/{clientId}/shared; the share listener and the fallback error
        // listener decide what happens next.
        String url = new UrlBuilder(ApiConfig.apiBaseUrl, "clients")
                .appendPath(clientId)
                .appendPath("shared")
                .build();

        // 请求方法 0 = GET
        PreviewGetRequest shareStateRequest = new PreviewGetRequest(PreviewActivity.this, Request.Method.GET, url,
                new PreviewDeviceShareListener(this),
                new PreviewErrorFallbackListener(this)
        );
        MyApplication.getInstance().addToRequestQueue(shareStateRequest);
    }

    private void handleSave() {
        // A cached share flag skips the network query and goes straight to the dialog.
        if (isShareSaved()) {
            showShareDialog();
        } else {
            queryShareState();
        }
    }

    final void showShareDialog() {
        // Unpaid photos get a new save dialog each time, limited to the first method when the
        // device has already shared. Paid photos skip the dialog and save directly.
        if (!isPaid) {
            shareDialog = new SavePhotoDialog(context);
            shareDialog.setListener(this);
            shareDialog.show();
            shareDialog.setOnlyMethod1(prefs.getBoolean("device_is_share_saved", false));
        } else {
            finishSaving();
        }
    }

    private void initSaveDialog() {
        //初始化拍照成功下载预览图对话框
        saveDialog = new Dialog(context, R.style.PhotoDialog);
        saveDialog.setContentView(R.layout.dialog_save_photo);
        saveDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onMethod1Clicked() {
        // The first save method creates an order not marked as shared; onShareSuccess creates a
        // shared one.
        createOrder(false);
    }

    private void createOrder(boolean isShare) {
        super.createLoadingDialog(false); // false 点击外部不消失
        showLoadingText(getString(R.string.creating_order));
        // The order is built before the location check so that onLocated can submit the same
        // object later.
        order = buildOrder(isShare);
        // Without a valid location, the location helper is started and a retry runnable is posted
        // for 5000 ms later. onLocated submits the order at most once.
        if (!LocationInfo.INSTANCE.isValid()) {
            locationHelper = new LocationHelper(context);
            locationHelper.setCallback(PreviewActivity.this).start();
            handler.postDelayed(new PreviewRetryRunnable(this), 5000);
        } else {
            submitOrder(order);
        }
    }

    public void submitOrder(PrintOrder order) {
        // When offline, the loading dialog is closed and no request is made.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppUtils.showLongToast(context, context.getString(R.string.no_internet));
            hideLoading();
            return;
        }
        String url = ApiConfig.apiBaseUrl + "orders/storage";
        DebugLog.logInfo("wtf", "" + url);
        org.json.JSONObject orderInfo = new org.json.JSONObject();
        try {
            orderInfo.put("spec_id", order.getSpecId());
            org.json.JSONArray jsonArray = new org.json.JSONArray();
            // Copies the order's backdrop ids, one per layout slot, into the JSON array.
            for (int i = 0; i < order.getBackdropIds().size(); i++) {
                jsonArray.put(order.getBackdropIds().get(i));
            }
            orderInfo.put("backdrop_ids", jsonArray);
            orderInfo.put("shared", order.isShared());
            // The back and mask images are sent as the string contents of the files whose paths
            // buildOrder chose.
            orderInfo.put("back_image", AppUtils.readFileAsString(order.getBackImagePath()));
            orderInfo.put("mask_image", AppUtils.readFileAsString(order.getMaskImagePath()));

            // Coordinates are included only when a valid location is known; otherwise the order
            // goes without them.
            if (LocationInfo.INSTANCE.isValid()) {
                orderInfo.put("longitude", LocationInfo.INSTANCE.getLongitude());
                orderInfo.put("latitude", LocationInfo.INSTANCE.getLatitude());
            }
            orderInfo.put("client_id", clientId);
            orderInfo.put("id_card_number", idCardNumber);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            AppUtils.showRetryError(context);
        }
        // 请求方法 1 = POST
        PreviewOrderRequest requestOrder = new PreviewOrderRequest(PreviewActivity.this, Request.Method.POST, url, orderInfo,
                new PreviewOrderListener(this), new PreviewOrderErrorListener(this));
        MyApplication.getInstance().addToRequestQueue(requestOrder);
    }

    /**
     * 把raw数据上传到服务器
     */
    void uploadRawImage(int orderId) {
        // Builds the URL orders/{orderId}/raw for the raw-image upload.
        String url = new UrlBuilder(ApiConfig.apiBaseUrl, "orders").appendPath(orderId).appendPath("raw").build();
        org.json.JSONObject jsonObject = null;
        try {
            DebugLog.logDebug(AppState.getPicturePath());
            String raw64 = AppUtils.encodeFileToBase64(AppState.getPicturePath());
            // If the picture file encodes to an empty string, the upload is skipped and nothing is
            // queued.
            if (raw64.isEmpty()) {
                return;
            }
            jsonObject = new org.json.JSONObject().put("image", raw64);
        } catch (org.json.JSONException | IOException e) {
            e.printStackTrace();
        }
        // 请求方法 2 = PUT
        PreviewRawUploadRequest request = new PreviewRawUploadRequest(PreviewActivity.this, Request.Method.PUT, url, jsonObject,
                new PreviewLoadListener(this), new PreviewErrorListener(this));
        MyApplication.getInstance().addToRequestQueue(request);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this activity is brought back with a new intent, a true "IsSaveStorage" extra
        // completes the save as a paid result would.
        handleSaveIntent(intent);
    }

    private void handleSaveIntent(Intent intent) {
        if (intent.hasExtra("IsSaveStorage")) {
            if (intent.getBooleanExtra("IsSaveStorage", false)) {
                com.umeng.analytics.MobclickAgent.onEvent(context, "savePaySuccess");
                finishSaving();
            }
        }
    }

    @Override
    public void onPyqClicked() {
        // Each share button delegates to ShareHelper; a successful share comes back through
        // onShareSuccess.
        shareHelper.shareFriendToWeixinCircle();
    }

    @Override
    public void onWeiboClicked() {
        shareHelper.shareFriendToSina();
    }

    @Override
    public void onQqZoneClicked() {
        shareHelper.shareToQzone();
    }

    private void saveImageToFile(boolean sendToPcAfterSave) {
        if (imageUri != null) {
            showLoadingText(getString(R.string.save_ing));
            // The runnable is told whether to continue with send-to-PC once the file is written.
            new Thread(new PreviewSaveRunnable(this, sendToPcAfterSave)).start();
        }
    }

    private boolean canSaveImage() {
        // Checks a copy scaled to the spec's pixel size, so the size check matches the output
        // dimensions, not the raw bitmap.
        return ImageUtils.isWithinSizeLimit(BitmapProcessor.scaleBitmap(photoSpec.getWidthPx(),
                photoSpec.getHeightPx(), bitmap), photoSpec.getMinSizeKb(),
                photoSpec.getMaxSizeKb());
    }

    private PrintOrder buildOrder(boolean isShared) {
        // Both images are referenced by file paths in the app's internal files directory and read
        // only when submitOrder runs.
        String maskPath = context.getFilesDir().getPath() + File.separator + "orgString64";
        String backPath = context.getFilesDir().getPath() + File.separator + "coverString64";
        ArrayList<Integer> sizeArray = new ArrayList<>();
        // One backdrop id per layout slot, all the same value; for example, an 8-slot layout
        // yields eight copies of the current backdrop id.
        for (int i = 0; i < photoSpec.getLayout().getSlots().size(); i++) {
            sizeArray.add(AppState.getBackdropId());
        }
        return new PrintOrder(photoSpec.getSpecId(), sizeArray, isShared, maskPath, backPath);
    }

    final void sendToPc() {
        DebugLog.logSilent("sendTOPC");
        // If the package named below is missing, message 20 goes to the handler and nothing is
        // sent.
        if (!AppUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
            // 未安装 QQ
            handler.obtainMessage(20).sendToTarget();
        } else if (savedPaths.size() > 0) {
            // An existing saved file is sent after a 500 ms delay. With no saved file, it saves
            // first and asks the save runnable to send afterwards.
            handler.postDelayed(new PreviewSendToComputerRunnable(this), 500);
            com.umeng.analytics.MobclickAgent.onEvent(context, "sendToPc");
        } else {
            saveImageToFile(true);
        }
    }

    final void finishSaving() {
        if (!isPaid) {
            // shareDialog is only created on the unpaid path of showShareDialog; a preview opened
            // from storage unpaid has none to dismiss.
            if (shareDialog != null) shareDialog.dismiss();
            // Saving unlocks send-to-PC for an unpaid photo.
            setSendToPcState(true);
        }
        saveImageToFile(false);
        // The save button stays disabled until onInputConfirmed sees a changed caption.
        setSaveState(false);
    }

    private void requestPrint() {
        // When offline only a toast is shown; otherwise message 19 goes to the handler to open the
        // print order flow.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppUtils.showLongToast(context, getString(R.string.no_internet));
            return;
        }
        // 显示打印订单对话框
        handler.obtainMessage(19).sendToTarget();
    }

    private void setSendToPcState(boolean state) {
        sendToPcEnabled = state;
        // Updates both the flag that onClick checks and the button's background and icon, so the
        // two stay in step.
        sendToPcButton.setBackgroundResource(state ? R.drawable.circle_gary_pressed
                : R.drawable.circle_gary_35);
        com.squareup.picasso.Picasso.with(context)
                .load(state ? R.drawable.button_pc : R.drawable.button_pc_nor)
                .into(sendToPcButton);
    }

    private void setSaveState(boolean state) {
        // Disabling the view blocks further save clicks; Picasso swaps in the matching icon.
        saveButton.setEnabled(state);
        com.squareup.picasso.Picasso.with(context)
                .load(state ? R.drawable.button_save : R.drawable.button_save_nor)
                .into(saveButton);
    }

    private void disablePrintIfUnavailable() {
        // A spec that does not support printing gets a greyed-out printer button.
        if (!photoSpec.isPrintable()) {
            printButton.setClickable(false);
            printButton.setEnabled(false);
            com.squareup.picasso.Picasso.with(context)
                    .load(R.drawable.button_printer_nor)
                    .into(printButton);
            printText.setText(getString(R.string.unprintable));
        }
    }

    private void createConfirmDialog(String msg, String btnTxt) {
        oneButtonDialog = new Dialog(context, R.style.GetActivationCodeDialog);
        oneButtonDialog.setContentView(R.layout.dialog_one_button);
        Button confirmButton = (Button) oneButtonDialog
                .findViewById(R.id.dialog_button_confirm);
        confirmButton.setText(btnTxt);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to the existing TakePhotoActivity with the same flags as
                // backToTakePhoto, then closes this dialog.
                final Intent intent = new Intent(context, TakePhotoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityWithFade(intent);
                finish();
                oneButtonDialog.dismiss();
            }
        });
        TextView showMsg = (TextView) oneButtonDialog
                .findViewById(R.id.tv_dialog);
        showMsg.setText(msg);
    }

    @Override
    public void onRectDraw(RectF cropRect) {
        DebugLog.logError("rect", cropRect.width() + "_" + cropRect.height());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) idCardText.getLayoutParams();
        // The caption label takes the width of the drawn crop rect so it lines up under the photo,
        // and its ems are limited to the caption maximum.
        params.width = (int) cropRect.width();
        idCardText.setLayoutParams(params);
        idCardText.setMaxEms(photoSpec.getCaptionMaxLength());
    }

    @Override
    public void onInputCancelled() {

    }

    @Override
    public void onInputConfirmed(String number) {
        DebugLog.logWarn(number);
        // A changed caption makes the old payment void: isPaid is cleared, saving is enabled again
        // and send-to-PC is disabled. The photo is composed again even when the text is unchanged.
        if (!idCardNumber.equals(number)) {
            isPaid = false;
            setSaveState(true);
            updateButtons();
            idCardNumber = number;
        }
        idCardText.setText(number);
        loadData();
    }

    @Override
    public void onInvalidInput() {
        AppUtils.showLongToast(context, getString(R.string.tpis_input_error_idCardNum));
    }

    @Override
    public void onShareSuccess() {
        // 分享到wx circle
        com.umeng.analytics.MobclickAgent.onEvent(context, "saveShareWxCircleSuccess");
        createOrder(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLocated() {
        // Only the first location fix submits the stored order; later fixes are ignored.
        if (canCreateOrder) {
            canCreateOrder = false;
            orderRequested = true;
            submitOrder(order);
        }
    }

    /**
     * Implements the share listener with all three callbacks left empty, so any result is ignored.
     */
    class SendToComputerListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(UiError error) {
        }

    }

}
