/*
 * Takes the source image for an ID photo from the live camera preview or from a gallery pick, runs
 * face location and a size check on it, then either opens PictureRateActivity or shows a toast and
 * goes back to the preview. A shutter press clears canTakePhoto and asks CameraPreview for a
 * picture. onPictureTaken hands the bytes to SaveCaptureTask on processExecutor, which rotates and
 * mirrors the image, writes a JPEG and calls loadPicture. A gallery result goes through
 * BitmapLoadTask and onBitmapLoaded to LoadBitmapTask on the same executor. Both paths end in
 * processBitmap, which stores the image in the shared BitmapProcessor.INSTANCE and posts message
 * 23 to handler; handleResult turns a status into either RateCheckTask on saveExecutor or
 * finishWithMessage.
 */
package com.cymezo.idpicture.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.ImmersiveActivity;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.BitmapLoadTask;
import com.cymezo.idpicture.util.BitmapProcessor;
import com.cymezo.idpicture.util.CameraFeatures;
import com.cymezo.idpicture.util.ClickThrottle;
import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.ImageUtils;
import com.cymezo.idpicture.util.WakeLockManager;
import com.cymezo.idpicture.view.CameraFocusView;
import com.cymezo.idpicture.view.CameraPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TakePhotoActivity extends ImmersiveActivity implements BitmapLoadTask.LoadCallback, CameraPreview.CameraListener,
        CameraPreview.ZoomListener, CameraPreview.SurfaceReadyListener {
    /**
     * Built once by createResultDialog from initView; its two button listeners are given this
     * activity.
     */
    Dialog dialog;
    private WakeLockManager wakeLockManager;
    private PhotoConfig config;
    private CameraPreview cameraPreview;
    private CameraFocusView focusView;
    private ImageButton switchCameraButton, flashButton, takePhotoButton, albumButton, backButton;
    private ImageView baseLine;
    private RelativeLayout bottomLayout, topLayout;
    /**
     * Cleared only by showNoCamera; once false, onResume no longer calls reOpenCamera, so the
     * preview stays released for the rest of this instance.
     */
    private boolean cameraAvailable = true;
    /**
     * Set by processBitmap: true for camera captures (loadPicture) and false for gallery images
     * (LoadBitmapTask). It gates both deleteOriginal and AppState.setPicturePath, so a picked
     * gallery file is never deleted or recorded.
     */
    private boolean keepOriginal = false;
    private String picturePath = "";
    /**
     * takePhoto clears this before each capture, so later presses, including hardware keys, are
     * ignored until it is set true again.
     */
    boolean canTakePhoto = true;
    boolean resumed = true;
    /**
     * Each executor has a single thread, so captures and gallery images are processed one at a
     * time in submission order; rating checks queue separately on saveExecutor.
     */
    ExecutorService processExecutor = Executors.newSingleThreadExecutor();
    ExecutorService saveExecutor = Executors.newSingleThreadExecutor();
    /**
     * Status values reach handleResult from the face-location calls in processBitmap or are forced
     * there: STATUS_TOO_LARGE for an oversized face area and STATUS_ERROR for an unreadable image.
     */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 0;
    public static final int STATUS_NO_FACE = 2;
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_TOO_LARGE = -2;
    /**
     * Read once in onCreate; it selects the Mrg variants of the face calls, the marriage base line
     * drawable, and which status continues in handleResult.
     */
    private boolean isMarriage;
    /**
     * Set when a gallery image is picked. onActivityResult runs before the following onResume, so
     * that onResume's reOpenCamera only clears the flag and leaves the camera released while the
     * image loads.
     */
    private boolean skipReopen = false;
    /**
     * False while the gallery picker is open; onBackPressed and the back key do nothing until a
     * cancel or a load failure sets it true again.
     */
    boolean backEnabled = true;
    Context context;
    String[] tipTexts;
    TextView tipsView;

    /**
     * Run on a fresh Thread at every onResume.
     */
    Runnable tipRotator = new TakePhotoTipRotator(this);

    /**
     * Created with no explicit Looper, so it is bound to the thread that builds the activity, and
     * messages sent from the executor threads are handled there.
     */
    Handler handler = new Handler(new TakePhotoMessageHandler(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logSilent("oncreate");
        context = this;
        // If isDualFace throws NullPointerException, the activity goes back to the main screen and
        // returns before any layout is set, so none of the later setup runs.
        config = getCurrentSpec();
        try {
            isMarriage = isDualFace();
        } catch (NullPointerException e) {
            backToMain();
            return;
        }
        // The orientation must be requested before choosing a layout, because isPortrait reads the
        // requested value, not the current screen.
        applyOrientation();
        if (isPortrait()) {
            setContentView(R.layout.activity_takephoto);
        } else {
            setContentView(R.layout.activity_takephoto_landscape);
        }
        tipTexts = new String[]{getString(R.string.take_photo_tips1), getString(R.string.take_photo_tips2),
                getString(R.string.take_photo_tips3), getString(R.string.take_photo_tips4)};
        // initView must come first: initData and setupCameraUi use the views it looks up, and
        // setupCameraUi may release the camera that initView started.
        wakeLockManager = new WakeLockManager(context);
        initView();
        initData();
        setupCameraUi();
    }

    private void applyOrientation() {
        if (config.getOrientation() == PhotoConfig.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Any requested orientation other than portrait, including unspecified, is treated as
     * landscape.
     */
    private boolean isPortrait() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected void initView() {
        cameraPreview = (CameraPreview) findViewById(R.id.TP_CP_preview);
        focusView = (CameraFocusView) findViewById(R.id.TP_cfv_focusView);
        switchCameraButton = (ImageButton) findViewById(R.id.TP_btn_switch_camera);
        flashButton = (ImageButton) findViewById(R.id.TP_btn_flash);
        takePhotoButton = (ImageButton) findViewById(R.id.TP_btn_tackPhoto);
        albumButton = (ImageButton) findViewById(R.id.TP_btn_album);
        backButton = (ImageButton) findViewById(R.id.TP_btn_back);
        baseLine = (ImageView) findViewById(R.id.TP_img_baseLine);
        bottomLayout = (RelativeLayout) findViewById(R.id.TP_rl_bottom);
        topLayout = (RelativeLayout) findViewById(R.id.TP_rl_Top);
        tipsView = (TextView) findViewById(R.id.TP_tv_tips);
        cameraPreview.setCameraListener(this);
        cameraPreview.setSurfaceReadyListener(this);
        cameraPreview.setCanFocus(true);
        cameraPreview.initOrientationSensor(this);
        cameraPreview.setZoomListener(this);
        // Starts on the back camera; setupCameraUi switches to the front camera when the spec asks
        // for it.
        cameraPreview.setDefaultCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        cameraPreview.startCamera();
        // The dialog is only built here, not shown.
        createResultDialog(getString(R.string.take_photo_result_dialog_tips1), getString(R.string.re_shooting), getString(R.string.Picture_Rate_Activity_Next));
    }

    @Override
    protected void initData() {
        flashButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupCameraUi() {
        // SIDES_BOTH hides only the controls the device lacks, or the whole top bar if it has
        // neither a front camera nor a flash. SIDES_FRONT hides the top bar and needs a front
        // camera. SIDES_REAR hides the switch button and also hides the bar when there is no
        // flash. SIDES_NONE disables the camera, and unknown values leave the UI as laid out.
        if (CameraFeatures.hasCamera(this)) {
            switch (config.getSides()) {
                case PhotoConfig.SIDES_BOTH:
                    if (CameraFeatures.hasFrontCamera(this) || CameraFeatures.hasFlash(this)) {
                        if (!CameraFeatures.hasFrontCamera(this)) {
                            switchCameraButton.setVisibility(View.GONE);
                        }
                        if (!CameraFeatures.hasFlash(this)) {
                            flashButton.setVisibility(View.GONE);
                        }
                    } else {
                        topLayout.setVisibility(View.GONE);
                    }
                    break;
                case PhotoConfig.SIDES_FRONT:
                    topLayout.setVisibility(View.GONE);
                    if (!CameraFeatures.hasFrontCamera(this)) {
                        showNoCamera();
                    } else {
                        // Toggles away from the back camera that initView set as default.
                        switchCamera();
                    }
                    break;
                case PhotoConfig.SIDES_REAR:
                    switchCameraButton.setVisibility(View.GONE);
                    if (!CameraFeatures.hasFlash(this)) {
                        topLayout.setVisibility(View.GONE);
                    }
                    break;
                case PhotoConfig.SIDES_NONE:
                    showNoCamera();
                    break;
                default:
                    break;
            }
        } else {
            showNoCamera();
        }
    }

    /**
     * Releases the camera and stops the orientation sensor, blanks the base line, and clears
     * cameraAvailable so later resumes do not reopen it.
     */
    private void showNoCamera() {
        topLayout.setVisibility(View.GONE);
        hideFocusView();
        if (cameraPreview != null) {
            cameraPreview.setOrientationSensorEnabled(false);
            cameraPreview.releaseCamera();
        }
        baseLine.setBackgroundResource(0);
        cameraAvailable = false;
        AppUtils.showToast(context, getString(R.string.no_camera_to_use), false);
    }

    /**
     * Called after every camera change (flash toggle, switch, reopen), so it also hides a pending
     * focus marker and redraws the base line for the current camera.
     */
    private void updateFlashIcon() {
        hideFocusView();
        if (cameraPreview != null) {
            if (cameraPreview.isFlashOn()) {
                flashButton.setImageResource(R.drawable.flash_lamp);
            } else {
                flashButton.setImageResource(R.drawable.no_flash_lamp);
            }
            updateBaseLine();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.logSilent("onResume");
        // The wake lock is held only between onResume and onPause.
        wakeLockManager.setHeld(true);
        resumed = true;
        new Thread(tipRotator).start();
        if (cameraAvailable) {
            reOpenCamera();
        }
    }

    /**
     * If skipReopen is set, the call does nothing except reset the flag, so the next call reopens
     * normally. Otherwise it restarts the orientation sensor and preview. updateFlashIcon still
     * runs when the preview is null because it checks for null itself.
     */
    final void reOpenCamera() {
        if (!skipReopen) {
            if (cameraPreview != null) {
                DebugLog.logSilent("reOpenCamera  preview is not null");
                cameraPreview.setOrientationSensorEnabled(true);
                cameraPreview.startPreview();
            } else {
                DebugLog.logSilent("reOpenCamera preview is null");
            }
            updateFlashIcon();
        } else {
            skipReopen = false;
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause and reopened by onResume; the base line is blanked
        // so no overlay is left without a preview.
        DebugLog.logSilent("onPause");
        hideFocusView();
        wakeLockManager.setHeld(false);
        resumed = false;
        if (cameraPreview != null) {
            cameraPreview.setOrientationSensorEnabled(false);
            cameraPreview.releaseCamera();
        }
        baseLine.setBackgroundResource(0);
        super.onPause();
    }

    public void openAlbum() {
        Intent albumIntent = new Intent();
        albumIntent.setAction(Intent.ACTION_PICK);
        albumIntent.setType("image/*");
        // The picker is started only if some app can handle the intent, and the back button is
        // disabled only in that case.
        if (albumIntent.resolveActivity(getPackageManager()) != null) {
            // Request code 26 is matched in onActivityResult.
            startActivityForResult(albumIntent, 26);
            backEnabled = false;
        } else {
            AppUtils.showToast(context, getString(R.string.no_album), false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TP_btn_switch_camera:
                switchCamera();
                break;
            case R.id.TP_btn_flash:
                if (cameraPreview != null) {
                    if (cameraPreview.isFlashOn()) {
                        cameraPreview.setFlashLight(false);
                    } else {
                        cameraPreview.setFlashLight(true);
                    }
                }
                updateFlashIcon();
                break;
            case R.id.TP_btn_tackPhoto:
                takePhoto();
                break;
            case R.id.TP_btn_album:
                openAlbum();
                break;
            case R.id.TP_btn_back:
                onBackPressed();
                break;
        }
    }

    private void switchCamera() {
        if (cameraPreview != null) {
            if (cameraPreview.switchCameraFacing()) {
                updateFlashIcon();
            } else {
                AppUtils.showToast(this, getString(R.string.no_double_camera), false);
            }
        }
    }

    /**
     * The throttle check runs before the canTakePhoto check, so a rapid second press is only
     * logged and changes no state.
     */
    private void takePhoto() {
        if (!ClickThrottle.isRapidClick()) {
            if (cameraPreview != null && canTakePhoto) {
                // Analytics event recorded for each capture that is started.
                com.umeng.analytics.MobclickAgent.onEvent(context, "takePhoto");
                canTakePhoto = false;
                cameraPreview.takePicture();
            }
        } else {
            DebugLog.logDebug("点击太快了，慢点呦！");
        }
    }

    /**
     * Preview frames are not used here.
     */
    @Override
    public void onFrameAvailable(byte[] data, Camera cam) {
    }

    @Override
    public void onPictureTaken(byte[] data, Camera cam) {
        if (cameraPreview != null) {
            showLoadingText(getString(R.string.TP_text_dialog_tip));
            try {
                // The preview is passed along so the task reads the picture angle and camera
                // facing when it runs. If the executor rejects the task, message 24 is posted
                // instead.
                processExecutor.execute(new SaveCaptureTask(data, cameraPreview));
            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(24).sendToTarget();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logDebug("activityResult");
        if (requestCode == 26) {
            // On cancel or missing data, skipReopen is cleared so the onResume that follows
            // reopens the preview, and back is enabled again.
            if (resultCode == RESULT_OK && data != null) {
                Uri imageUri = data.getData();
                skipReopen = true;
                DebugLog.logError("相册返回的地址", imageUri.toString());
                // BitmapLoadTask reports back through onBitmapLoaded or onLoadFailed.
                new BitmapLoadTask(this).execute(imageUri);
            } else {
                skipReopen = false;
                backEnabled = true;
            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        showLoadingText(getString(R.string.TP_text_dialog_tip));
        // Analytics event for a picked gallery image.
        com.umeng.analytics.MobclickAgent.onEvent(context, "Album");
        try {
            processExecutor.execute(new LoadBitmapTask(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
            handler.obtainMessage(24).sendToTarget();
        }
    }

    @Override
    public void onLoadFailed() {
        // When onResume has already consumed skipReopen, this call restarts the preview.
        backEnabled = true;
        reOpenCamera();
        AppUtils.showToast(context, getString(R.string.loading_picture_fail), false);
    }

    @Override
    public void onTapFocus(float x, float y) {
        // Centres a square marker on the tap using the width for both axes. With width 100 and a
        // tap at (300, 500) the bounds are (250, 450, 350, 550). getWidth() / 2 is integer
        // division, so width 101 still gives a 100-pixel box.
        focusView.layout(Math.round(x - focusView.getWidth() / 2), Math
                .round(y - focusView.getWidth() / 2), Math.round(focusView.getWidth() / 2 + x),
                Math.round(focusView.getWidth() / 2 + y));
        focusView.setVisibility(View.VISIBLE);
        focusView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.focus_anim));
    }

    final void hideFocusView() {
        focusView.clearAnimation();
        focusView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAutoFocusDone() {
        hideFocusView();
    }

    @Override
    public void onZoomChanged(int index, int max_zoom) {
    }

    @Override
    public void onSurfaceReady() {
        // Stretches the bottom bar to fill the space the preview leaves, but only if that space
        // exceeds 80 dp. For example, bar bottom 1920 and preview bottom 1440 give 480 px, which
        // is above 80 dp at density 3 (240 px), so the bar height becomes 480. In landscape the
        // same is done with right edges and width.
        if (cameraPreview != null) {
            if (isPortrait()) {
                int menuDelta = bottomLayout.getBottom() - cameraPreview.getBottom();
                if (menuDelta > AppUtils.dpToPx(context, 80.0F)) {
                    RelativeLayout.LayoutParams sizeParams = (RelativeLayout.LayoutParams) bottomLayout
                            .getLayoutParams();
                    sizeParams.height = menuDelta;
                    bottomLayout.setLayoutParams(sizeParams);
                    bottomLayout.invalidate();
                }
            } else {
                int menuDelta = bottomLayout.getRight() - cameraPreview.getRight();
                if (menuDelta > AppUtils.dpToPx(context, 80.0F)) {
                    RelativeLayout.LayoutParams sizeParams = (RelativeLayout.LayoutParams) bottomLayout
                            .getLayoutParams();
                    sizeParams.width = menuDelta;
                    bottomLayout.setLayoutParams(sizeParams);
                    bottomLayout.invalidate();
                }
            }
            updateBaseLine();
        }
    }

    /**
     * Only landscape single-face and portrait marriage specs are resized, scaling the window's
     * short side by the preview's aspect ratio. For example, height 1080 and ratio 1.333 give
     * width (int) 1439.64 = 1439. Other combinations keep the layout size.
     */
    private void adjustBaseLineSize() {
        if (!isPortrait() && !isMarriage) {
            WindowManager windowManager = getWindowManager();
            Point windowSize = new Point();
            windowManager.getDefaultDisplay().getSize(windowSize);
            int windowHeight = windowSize.y;
            double lineRate = cameraPreview.getAspectRatio();
            FrameLayout.LayoutParams lineParams = (FrameLayout.LayoutParams) baseLine.getLayoutParams();
            lineParams.width = (int) (lineRate * windowHeight);
            baseLine.setLayoutParams(lineParams);
        }
        if (isPortrait() && isMarriage) {
            WindowManager windowManager = getWindowManager();
            Point windowSize = new Point();
            windowManager.getDefaultDisplay().getSize(windowSize);
            int windowWidth = windowSize.x;
            double lineRate = cameraPreview.getAspectRatio();
            FrameLayout.LayoutParams lineParams = (FrameLayout.LayoutParams) baseLine.getLayoutParams();
            lineParams.height = (int) (lineRate * windowWidth);
            baseLine.setLayoutParams(lineParams);
        }
    }

    private void updateBaseLine() {
        adjustBaseLineSize();
        if (cameraPreview.isUsingFrontCamera()) {
            // Marriage specs use one drawable for both cameras; single-face specs use a front or
            // back variant.
            baseLine.setBackgroundResource(isMarriage ? R.drawable.base_line_marriage : R.drawable.base_line_front);
        } else {
            baseLine.setBackgroundResource(isMarriage ? R.drawable.base_line_marriage : R.drawable.base_line_back);
        }
    }

    private void loadPicture(String picturePath) {
        // 720 and 960 are passed as the target width and height. keepOriginal is true because the
        // file is this activity's own capture.
        int[] dimens = {720, 960};
        Bitmap bitmap = AppUtils.loadScaledBitmap(picturePath, dimens[0], dimens[1]);
        processBitmap(picturePath, bitmap, true);
    }

    /**
     * Runs on the processing executor and reports back only through handler messages: 23 with the
     * status, or 25 with an error text followed by 23 with STATUS_ERROR.
     */
    private void processBitmap(String picturePath, Bitmap bitmap, Boolean keepOriginal) {
        // Old bitmaps are released before the new one is stored, because BitmapProcessor.INSTANCE
        // is shared state read later by processPhoto and PictureRateActivity.
        if (bitmap != null) {
            int status;
            DebugLog.logWarn("bitmap:" + bitmap.getWidth() + "--"
                    + bitmap.getHeight());
            BitmapProcessor.INSTANCE.releaseBitmaps(context);
            BitmapProcessor.INSTANCE.setOriginalBitmap(bitmap);
            BitmapProcessor.INSTANCE.setDimensions(new int[]{bitmap.getWidth(), bitmap.getHeight()});
            this.keepOriginal = keepOriginal;
            this.picturePath = picturePath;
            if (isMarriage) {
                status = MyApplication.getIdPhoto().LQ_Face_LocMrg(
                        BitmapProcessor.INSTANCE.getOriginalBitmap());
            } else {
                status = MyApplication.getIdPhoto().LQ_Face_Loc(
                        BitmapProcessor.INSTANCE.getOriginalBitmap());
            }
            Rect faceRectTemp;
            if (isMarriage) {
                faceRectTemp = BitmapProcessor.toRect(MyApplication.getIdPhoto().LQ_GetAreaMrg());
            } else {
                faceRectTemp = BitmapProcessor.toRect(MyApplication.getIdPhoto().LQ_GetArea());
            }
            if (faceRectTemp != null) {
                // Widens the returned area by one pixel at the right and bottom. For example, left
                // 10 and right 209 gives width() 200 instead of 199.
                faceRectTemp.right += 1;
                faceRectTemp.bottom += 1;
                BitmapProcessor.INSTANCE.setFaceRect(faceRectTemp);
            } else {
                AppUtils.showToast(context, "application error !", false);
            }
            Rect faceRect = BitmapProcessor.INSTANCE.getFaceRect();
            DebugLog.logWarn("maxRect:" + faceRect.width() + "--" + faceRect.height());
            // Either side above the limit overrides the face-location status. A 2000×1500 area is
            // too large on a normal device (limit 1800) but passes on a high-memory one (limit
            // 2500).
            if (!AppState.highMemoryDevice) {
                if (faceRect.width() > 1800 || faceRect.height() > 1800) {
                    status = STATUS_TOO_LARGE;
                }
            } else {
                if (faceRect.width() > 2500 || faceRect.height() > 2500) {
                    status = STATUS_TOO_LARGE;
                }
            }
            // The status travels as the message's boxed Integer object.
            handler.obtainMessage(23, status).sendToTarget();
        } else {
            // Nothing was read, so no kept capture of an earlier shot is deleted for it.
            this.keepOriginal = false;
            handler.obtainMessage(25, getString(R.string.read_file_fail)).sendToTarget();
            handler.obtainMessage(23, STATUS_ERROR).sendToTarget();
        }
    }

    /**
     * Single-face specs continue only on STATUS_SUCCESS, and marriage specs only on
     * STATUS_NO_FACE; every other case, including unknown codes, ends in finishWithMessage. On the
     * path that continues, the capture path is stored only for camera images.
     */
    void handleResult(int status) {
        String displayMessage;
        switch (status) {
            case STATUS_SUCCESS:
                if (!isMarriage) {
                    saveExecutor.execute(new RateCheckTask());
                    if (keepOriginal) {
                        AppState.setPicturePath(picturePath);
                    }
                } else {
                    displayMessage = getString(R.string.take_photo_marriage_result_tips2);
                    finishWithMessage(displayMessage);
                }
                break;
            case STATUS_NO_FACE:
                if (!isMarriage) {
                    displayMessage = getString(R.string.take_photo_result_tips4);
                    finishWithMessage(displayMessage);
                } else {
                    saveExecutor.execute(new RateCheckTask());
                    if (keepOriginal) {
                        AppState.setPicturePath(picturePath);
                    }
                }
                break;
            case STATUS_FAILED:
                displayMessage = isMarriage ? getString(R.string.take_photo_marriage_result_tips1) : getString(R.string.take_photo_result_tips2);
                finishWithMessage(displayMessage);
                break;
            case STATUS_ERROR:
                displayMessage = getString(R.string.take_photo_result_tips1);
                finishWithMessage(displayMessage);
                break;
            case STATUS_TOO_LARGE:
                displayMessage = getString(R.string.take_photo_result_tips3);
                finishWithMessage(displayMessage);
                break;
            default:
                displayMessage = isMarriage ? getString(R.string.take_photo_marriage_result_tips3) : getString(R.string.take_photo_result_tips4);
                finishWithMessage(displayMessage);
                break;
        }
    }

    /**
     * Restarts the preview before the toast, removes the capture that was kept, then clears the
     * loading view.
     */
    private void finishWithMessage(String message) {
        reOpenCamera();
        AppUtils.showToast(context, message, false);
        deleteOriginal();
        refreshView();
    }

    /**
     * Hides the loading indicator and reapplies the immersive system UI flags to the decor view.
     */
    final void refreshView() {
        hideLoading();
        applyImmersiveFlags(getWindow().getDecorView());
    }

    /**
     * Deletes only camera captures. picturePath is the last value set by processBitmap.
     */
    final void deleteOriginal() {
        if (keepOriginal) {
            if (ImageUtils.deleteMediaFile(context, picturePath)) {
                DebugLog.logDebug("原图已删除!");
            }
        }
    }

    /**
     * Crops the shared original and, on high-memory devices only, also saves it internally as PNG
     * under "ORG_BITMAP" before scoring. Single-face: top is the minimum of scores 0 to 3 and the
     * space check is off (-1). Marriage: top is the minimum of 1 to 3 and space the minimum of 4
     * and 5. For example, marriage scores {_, 50, 40, 70, 65, 55} give top 40 and space 55 < 60,
     * so the kept capture is deleted. The scores are stored either way.
     */
    private void processPhoto() {
        BitmapProcessor.INSTANCE.cropOriginal();
        if(AppState.highMemoryDevice) {
            ImageUtils.saveBitmapToInternal(context, BitmapProcessor.INSTANCE.getOriginalBitmap(), "ORG_BITMAP", Bitmap.CompressFormat.PNG);
        }
        int[] faceRegion;
        int spaceQualify;
        int topQualify;
        if (isMarriage) {
            MyApplication.getIdPhoto().LQ_SetImageMrg(BitmapProcessor.INSTANCE.getOriginalBitmap());
            faceRegion = MyApplication.getIdPhoto().LQ_Judge_EnvMrg();
            topQualify = PictureRateActivity.minOf(faceRegion[1], faceRegion[2], faceRegion[3]);
            spaceQualify = PictureRateActivity.minOf(new int[]{faceRegion[4], faceRegion[5]});
        } else {
            MyApplication.getIdPhoto().LQ_SetImage(BitmapProcessor.INSTANCE.getOriginalBitmap());
            spaceQualify = -1;
            faceRegion = MyApplication.getIdPhoto().LQ_Judge_Env();
            topQualify = PictureRateActivity.minOf(
                    faceRegion[0], faceRegion[1], faceRegion[2], faceRegion[3]);
        }
        if (topQualify < 35) {
            deleteOriginal();
        }
        if (spaceQualify != -1 && spaceQualify < 60) {
            deleteOriginal();
        }
        BitmapProcessor.INSTANCE.setRateValues(faceRegion);
    }

    /**
     * Guarded to API level 16 and above; on older devices no flags are set.
     */
    private static void applyImmersiveFlags(View original) {
        if (Build.VERSION.SDK_INT >= 16) {
            original.setSystemUiVisibility(5894);
        }
    }

    /**
     * The confirm button gets the retake label and the share button the next label, each with its
     * own listener.
     */
    private void createResultDialog(String content, String retakeText, String nextText) {
        dialog = new Dialog(context, R.style.GetActivationCodeDialog);
        dialog.setContentView(R.layout.dialog_normal);
        Button button = (Button) dialog.findViewById(R.id.dialog_button_confirm);
        button.setText(retakeText);
        Button buttonShare = (Button) dialog.findViewById(R.id.dialog_button_share);
        buttonShare.setText(nextText);
        button.setOnClickListener(new TakePhotoDialogConfirmListener(this));
        TextView tv = (TextView) dialog.findViewById(R.id.tv_dialog);
        tv.setText(content);
        buttonShare.setOnClickListener(new TakePhotoDialogNextListener(this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled. The listed keys start a capture and are consumed, so
        // the volume does not change. Back goes through onBackPressed so the backEnabled gate
        // applies, and all other events reach super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_CAMERA:
                    takePhoto();
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    onBackPressed();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // While the picker is open, back presses are dropped.
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    /**
     * Passes an empty path and keepOriginal false, so a gallery image is never deleted or recorded
     * as the picture path.
     */
    public class LoadBitmapTask implements Runnable {
        private Bitmap bitmap;

        public LoadBitmapTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            processBitmap("", bitmap, false);
        }

    }

    public class SaveCaptureTask implements Runnable {
        private byte[] imageData;
        private CameraPreview preview;

        public SaveCaptureTask(byte[] imageData, CameraPreview preview) {
            this.imageData = imageData;
            this.preview = preview;
        }

        @Override
        public void run() {
            // The captured bytes are decoded, rotated by the preview's picture angle, and flipped
            // horizontally (scale -1, 1) when the front camera was used.
            Bitmap picture = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            int rotation = preview.getPictureAngle();
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(),
                        matrix, false);
            }
            if (preview.isUsingFrontCamera()) {
                Matrix matrix = new Matrix();
                matrix.postScale(-1, 1);
                Bitmap newPicture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(),
                        matrix, false);
                picture.recycle();
                picture = newPicture;
                System.gc();
            }
            // AppState.rootPath is the base that buildCameraFilePath receives.
            String picturePath = AppState.rootPath;
            try {
                picturePath = AppUtils.buildCameraFilePath(getApplication(), picturePath);
                FileOutputStream out = new FileOutputStream(picturePath);
                picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                picture.recycle();
                System.gc();
                // Processing continues only if the file exists after writing.
                if (new File(picturePath).exists()) {
                    DebugLog.logDebug(picturePath);
                    // The file is registered with the media scanner, then loaded and processed on
                    // this same worker thread.
                    ImageUtils.scanMediaFile(picturePath, context);
                    loadPicture(picturePath);
                    return;
                }
            } catch (IOException e) {
                DebugLog.logDebug(e.getMessage());
            }
            // A capture that was not written is reported as a processing error, which reopens the
            // preview and enables shooting again; no earlier kept capture is deleted for it.
            keepOriginal = false;
            handler.obtainMessage(23, STATUS_ERROR).sendToTarget();
        }

    }

    /**
     * Runs processPhoto first, then checks the cropped original against the spec's pixel size. For
     * example, a 413×579 spec with a 600×800 image opens PictureRateActivity, while a 400×500
     * image sends 28. A NullPointerException anywhere in the check returns to the main screen.
     */
    public class RateCheckTask implements Runnable {
        @Override
        public void run() {
            processPhoto();
            int bitmapWidth = BitmapProcessor.INSTANCE.getOriginalBitmap().getWidth();
            int bitmapHeight = BitmapProcessor.INSTANCE.getOriginalBitmap().getHeight();
            try {
                // Moves on only if the image is at least as large as the spec's pixel width and
                // height; otherwise message 28 is sent.
                if (config.getWidthPx() <= bitmapWidth && config.getHeightPx() <= bitmapHeight) {
                    Intent intent = new Intent(context, PictureRateActivity.class);
                    startActivityWithFade(intent);
                    // Message 24 follows the start of the rating screen.
                    handler.obtainMessage(24).sendToTarget();
                } else {
                    handler.obtainMessage(28).sendToTarget();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                backToMain();
            }
        }

    }
}
