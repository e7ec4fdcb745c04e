/*
 * Lets the user tune eye, mouth, skin and whitening settings on the photo held by
 * BitmapProcessor.INSTANCE, for one face or for two. On each resume the working bitmap is rebuilt
 * from the processor's original image, or from a blank face-sized bitmap when the mask flag is
 * set, and the seek bar is synced to the chosen setting. Releasing the seek bar writes the value
 * into the BeautyParams slot of the selected face and re-renders. After each render, handler
 * message 10 is posted. The slide switch toggles between cleared parameters and the stored ones,
 * and completing hands the result back to the processor, computes a merge rectangle and composes
 * the preview on a background thread.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.BeautyParams;
import com.cymezo.idpicture.data.FaceRegion;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.BitmapProcessor;
import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.ImageUtils;
import com.cymezo.idpicture.view.BoundsImageViews;
import com.cymezo.idpicture.view.SlideSwitch;

import java.io.File;

public class PictureEditBeautifyActivity extends SystemBarActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    BoundsImageViews pictureView;
    /**
     * Decoded from the ORG_BITMAP file only on high-memory devices; recycled in onPause and again
     * before composing in startPreview.
     */
    Bitmap orgBitmap;
    private ImageButton backButton;
    private TextView completeText;
    private RadioGroup paramGroup;
    private RadioButton leftEyeRadio;
    private RadioButton rightEyeRadio;
    private RadioButton mouthRadio;
    private RadioButton skinRadio;
    private RadioButton whiteningRadio;
    private SeekBar paramSeekBar;
    private TextView minValueText, maxValueText;
    private TextView contrastText;
    SlideSwitch beautySwitch;
    TextView tipsText;
    Context context;
    boolean dualFace;
    /**
     * Working image: every render replaces it with what BitmapProcessor returns, and completeEdit
     * stores it back as the processor's original.
     */
    Bitmap resultBitmap = null;

    /**
     * Selected setting: 1 left eye, 2 right eye, 3 mouth, 4 skin, 5 whitening. applyCurrentParam
     * and onStopTrackingTouch both switch on this code.
     */
    private int currentParam = 1;
    /**
     * Recycled and cleared in onPause, together with originalPreview, so neither survives a pause.
     */
    Bitmap beautifiedPreview = null;
    Bitmap originalPreview = null;
    /**
     * Radio id remembered by closeBeautify before the group is cleared, so openBeautify can
     * restore the same selection.
     */
    private int savedCheckedId;
    boolean needsRefresh = true;
    /**
     * Guards closeBeautify and openBeautify so a repeated call in the same state does nothing.
     * buildResultBitmap also reads it to choose the stored or cleared parameters.
     */
    private boolean beautifyOn = true;
    /**
     * In dual-face mode, picks which static slot edits go to: the saved slot for the first face,
     * the defaults slot for the second.
     */
    boolean firstFaceSelected = true;
    private PhotoConfig picData;
    /**
     * Render results are announced through this handler with message 10, and the contrast button
     * posts message 16 while pressed.
     */
    Handler handler = new Handler(new BeautifyHandlerCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If isDualFace throws, the activity returns to the main screen before any layout is set,
        // so initView and initData never run.
        super.onCreate(savedInstanceState);
        picData = getCurrentSpec();
        try {
            dualFace = isDualFace();
        } catch (NullPointerException e) {
            backToMain();
            return;
        }
        setContentView(R.layout.activity_picture_edit_beauity);
        context = this;
        initView();
        initData();
    }

    @Override
    protected void initView() {
        pictureView = (BoundsImageViews) findViewById(R.id.PEB_iv_Picture);
        backButton = (ImageButton) findViewById(R.id.PEB_Top_btn_back);
        completeText = (TextView) findViewById(R.id.PEB_Top_tv_complete);

        paramSeekBar = (SeekBar) findViewById(R.id.PEB_sb_bar);
        paramGroup = (RadioGroup) findViewById(R.id.PEB_rg_param);
        leftEyeRadio = (RadioButton) findViewById(R.id.PEB_rb_lefteye);
        rightEyeRadio = (RadioButton) findViewById(R.id.PEB_rb_righteye);
        mouthRadio = (RadioButton) findViewById(R.id.PEB_rb_mouth);
        skinRadio = (RadioButton) findViewById(R.id.PEB_rb_skin);
        whiteningRadio = (RadioButton) findViewById(R.id.PEB_rb_whitening);
        minValueText = (TextView) findViewById(R.id.PEB_sb_v1);
        maxValueText = (TextView) findViewById(R.id.PEB_sb_v2);
        contrastText = (TextView) findViewById(R.id.PEB_tv_btn_contrast);
        beautySwitch = (SlideSwitch) findViewById(R.id.PEB_switch_btn_beauty);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        // The tip text starts hidden.
        tipsText.setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        completeText.setOnClickListener(this);
        leftEyeRadio.setOnClickListener(this);
        rightEyeRadio.setOnClickListener(this);
        mouthRadio.setOnClickListener(this);
        skinRadio.setOnClickListener(this);
        whiteningRadio.setOnClickListener(this);
        paramSeekBar.setOnSeekBarChangeListener(this);
        // The contrast button only reacts to touch on high-memory devices, matching the original
        // bitmap being decoded only there.
        if (AppState.highMemoryDevice) {
            contrastText.setOnTouchListener(this);
        }
        beautySwitch.setSlideListener(new BeautifySlideListener(this));

        // Face detection is called before the two face rectangles are read and handed to the view,
        // which then reports selection changes to the bounds listener.
        if (dualFace) {
            pictureView.setNeedRect(true);
            pictureView.setBoundsListener(new BeautifyBoundsListener(this));
            BitmapProcessor.INSTANCE.detectFaceRects();
            pictureView.setFirstRect(FaceRegion.FIRST_FACE.getRect());
            pictureView.setSecondRect(FaceRegion.SECOND_FACE.getRect());
        }
    }

    final void placeOverlays() {
        // Overlay placement runs 500 ms after this call instead of immediately.
        handler.postDelayed(new BeautifyLayoutRunnable(this), 500);
    }

    private void buildResultBitmap() {
        if (AppState.highMemoryDevice) {
            orgBitmap = ImageUtils.decodeFile(context.getFilesDir().getPath() + File.separator + "ORG_BITMAP");
        }

        // The mask flag is consumed here: it is switched off first, so only the next rebuild takes
        // this branch. Later rebuilds copy the original image instead.
        if (BitmapProcessor.INSTANCE.isMaskEnabled()) {
            BitmapProcessor.INSTANCE.setMaskEnabled(false);
            // Blank ARGB_8888 canvas sized to the face rectangle; the beautify call fills it
            // rather than reading pixels from the original.
            resultBitmap = Bitmap.createBitmap(
                    BitmapProcessor.INSTANCE.getFaceRect().width(),
                    BitmapProcessor.INSTANCE.getFaceRect().height(),
                    Bitmap.Config.ARGB_8888
            );
            // Both face slots, or the single-face slot, are reset to defaults before rendering, so
            // edits made before this rebuild are dropped.
            if (dualFace) {
                BeautyParams.getSaved().applyDefaults();
                BeautyParams.getDefaults().applyDefaults();
                resultBitmap = BitmapProcessor.INSTANCE.beautifyTwoPersons(resultBitmap, BeautyParams.getSaved(), BeautyParams.getDefaults());
            } else {
                BeautyParams.getCurrent().applyDefaults();
                resultBitmap = BitmapProcessor.INSTANCE.beautifyBitmap(resultBitmap, BeautyParams.getCurrent());
            }
        } else {
            // Works on a mutable copy, so the processor's original bitmap is not passed to the
            // beautify calls directly.
            resultBitmap = BitmapProcessor.INSTANCE.getOriginalBitmap().copy(Bitmap.Config.ARGB_8888, true);
            if (beautifyOn) {
                if (dualFace) {
                    resultBitmap = BitmapProcessor.INSTANCE.beautifyTwoPersons(resultBitmap, BeautyParams.getSaved(), BeautyParams.getDefaults());
                } else {
                    resultBitmap = BitmapProcessor.INSTANCE.beautifyBitmap(resultBitmap, BeautyParams.getCurrent());
                }
            } else {
                // With beautify switched off, a cleared parameter set is rendered, and in
                // dual-face mode the same empty set is used for both faces.
                BeautyParams tempBeautyParams = new BeautyParams();
                tempBeautyParams.clear();
                if (dualFace) {
                    resultBitmap = BitmapProcessor.INSTANCE.beautifyTwoPersons(resultBitmap, tempBeautyParams, tempBeautyParams);
                } else {
                    resultBitmap = BitmapProcessor.INSTANCE.beautifyBitmap(resultBitmap, tempBeautyParams);
                }
            }
        }
        // Syncs the seek bar to whichever parameter set the rebuild just used.
        applyCurrentParam();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bitmap is rebuilt and message 10 sent on every resume, because onPause recycles the
        // bitmaps this screen decodes.
        AppUtils.restartToMain(context);
        buildResultBitmap();
        handler.obtainMessage(10).sendToTarget();

        // The buttons slide back in only if onPause hid them, so a first resume with them already
        // shown does not replay the animation.
        if (AppState.highMemoryDevice && !contrastText.isShown()) {
            contrastText.setVisibility(View.VISIBLE);
            contrastText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim_100));
        }
        if (!beautySwitch.isShown()) {
            beautySwitch.setVisibility(View.VISIBLE);
            beautySwitch.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim_100));
        }
    }

    @Override
    protected void onPause() {
        if (AppState.highMemoryDevice && contrastText.isShown()) {
            contrastText.setVisibility(View.GONE);
            contrastText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.left_to_right_anim_0));
        }

        if (beautySwitch.isShown()) {
            beautySwitch.setVisibility(View.GONE);
            beautySwitch.startAnimation(AnimationUtils.loadAnimation(context, R.anim.left_to_right_anim_0));
        }

        // Each bitmap is checked for null and for already recycled before release, so a second
        // pause without a rebuild does not recycle twice.
        if (orgBitmap != null && !orgBitmap.isRecycled()) {
            orgBitmap.recycle();
            orgBitmap = null;
        }
        if (beautifiedPreview != null && !beautifiedPreview.isRecycled()) {
            beautifiedPreview.recycle();
            beautifiedPreview = null;
        }
        if (originalPreview != null && !originalPreview.isRecycled()) {
            originalPreview.recycle();
            originalPreview = null;
        }
        System.gc();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detaches the bitmap from the view before the activity is torn down.
        if (pictureView != null)
            pictureView.setImageBitmap(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Radio taps only change which setting the seek bar edits and re-sync it; nothing is
            // rendered until the bar is released.
            case R.id.PEB_Top_btn_back:
                onBackPressed();
                break;
            case R.id.PEB_Top_tv_complete:
                completeEdit();
                break;
            case R.id.PEB_rb_lefteye:
                currentParam = 1;
                applyCurrentParam();
                break;
            case R.id.PEB_rb_righteye:
                currentParam = 2;
                applyCurrentParam();
                break;
            case R.id.PEB_rb_mouth:
                currentParam = 3;
                applyCurrentParam();
                break;
            case R.id.PEB_rb_skin:
                currentParam = 4;
                applyCurrentParam();
                break;
            case R.id.PEB_rb_whitening:
                currentParam = 5;
                applyCurrentParam();
                break;
            default:
                break;
        }
    }

    private void setRangeLabels(final String minLabel, final String maxLabel) {
        minValueText.setText(minLabel);
        maxValueText.setText(maxLabel);
    }

    /**
     * Maps the stored value of the selected setting onto the seek bar's 0..max range and sets the
     * matching end labels. The cast truncates toward zero, and an unknown setting code leaves the
     * bar unchanged.
     */
    final void applyCurrentParam() {
        BeautyParams beautyParams = getCurrentBeautyData();
        double max = paramSeekBar.getMax();

        switch (currentParam) {
            case 1: {
                // Eyes and mouth span -5..5. With max 100, a value of 0 gives 100*(0+5)/10 = 50,
                // -5 gives 0 and 5 gives 100.
                int value = (int) (max * (beautyParams.getLeftEye() - -5D) / 10D);
                paramSeekBar.setProgress(value);
                setRangeLabels(
                        getString(R.string.value_fu100),
                        getString(R.string.value_zh100)
                );
                break;
            }
            case 2: {
                int value = (int) (max * (beautyParams.getRightEye() - -5D) / 10D);
                paramSeekBar.setProgress(value);
                setRangeLabels(
                        getString(R.string.value_fu100),
                        getString(R.string.value_zh100)
                );
                break;
            }
            case 3: {
                int value = (int) (max * (beautyParams.getMouth() - -5D) / 10D);
                paramSeekBar.setProgress(value);
                setRangeLabels(
                        getString(R.string.value_fu100),
                        getString(R.string.value_zh100)
                );
                break;
            }
            case 4: {
                // Skin spans 0..2, so with max 100 a value of 1 gives 50.
                int value = (int) (max * (beautyParams.getSkin() - 0D) / 2D);
                paramSeekBar.setProgress(value);
                setRangeLabels(
                        getString(R.string.value_0),
                        getString(R.string.value_zh100)
                );
                break;
            }
            case 5: {
                // Whitening spans 0..10, so with max 100 a value of 3 gives 30.
                int value = (int) (max * (beautyParams.getWhitening() - 0D) / 10D);
                paramSeekBar.setProgress(value);
                setRangeLabels(
                        getString(R.string.value_0),
                        getString(R.string.value_zh100)
                );
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        BeautyParams beautyParams = getCurrentBeautyData();
        switch (currentParam) {
            case 1:
                // Each setter gets the scale 100 and the raw progress, whatever the bar's own max
                // is.
                beautyParams.setLeftEyeRatio(100, seekBar.getProgress());
                break;
            case 2:
                beautyParams.setRightEyeRatio(100, seekBar.getProgress());
                break;
            case 3:
                beautyParams.setMouthRatio(100, seekBar.getProgress());
                break;
            case 4:
                beautyParams.setSkinRatio(100, seekBar.getProgress());
                break;
            case 5:
                beautyParams.setWhiteningRatio(100, seekBar.getProgress());
                break;
            default:
                break;
        }
        // The possibly modified set is written back to its static slot and rendered.
        applyBeautyParams(beautyParams);
    }

    /**
     * Stores the edited set in the slot chosen by getCurrentBeautyData, renders resultBitmap with
     * it and posts message 10.
     */
    private void applyBeautyParams(BeautyParams beautyParams) {
        if (dualFace) {
            // whitening is shared by both faces
            if (firstFaceSelected) {
                BeautyParams.setSaved(beautyParams);
                // The first face's set goes to the saved slot and its whitening is copied into the
                // second face's slot, keeping whitening equal for both faces.
                BeautyParams.getDefaults().setWhitening(beautyParams.getWhitening());
            } else {
                BeautyParams.setDefaults(beautyParams);
                BeautyParams.getSaved().setWhitening(beautyParams.getWhitening());
            }
            // Renders from the current resultBitmap with both face sets.
            resultBitmap = BitmapProcessor.INSTANCE.beautifyTwoPersons(resultBitmap, BeautyParams.getSaved(), BeautyParams.getDefaults());
        } else {
            BeautyParams.setCurrent(beautyParams);
            resultBitmap = BitmapProcessor.INSTANCE.beautifyBitmap(resultBitmap, BeautyParams.getCurrent());
        }
        handler.obtainMessage(10)
                .sendToTarget();
    }

    final void closeBeautify() {
        if (beautifyOn) {
            DebugLog.logWarn("closeBeautiful!");
            // Must be read before clearCheck below, otherwise the remembered id would be the empty
            // selection.
            savedCheckedId = paramGroup.getCheckedRadioButtonId();
            BeautyParams tempBeautyParams = new BeautyParams();
            tempBeautyParams.clear();
            if (dualFace) {
                resultBitmap = BitmapProcessor.INSTANCE.beautifyTwoPersons(resultBitmap, tempBeautyParams, tempBeautyParams);
                handler.obtainMessage(10).sendToTarget();
                // Face rectangles are hidden and the face selection is reset while beauty is off.
                pictureView.toggleRects(false);
                pictureView.resetSelection();
            } else {
                resultBitmap = BitmapProcessor.INSTANCE.beautifyBitmap(resultBitmap, tempBeautyParams);
                handler.obtainMessage(10).sendToTarget();
            }
            // Radios and seek bar stay disabled until openBeautify, so stored parameters cannot be
            // edited while the cleared render is shown.
            setRadioEnabled(false);
            beautifyOn = false;
            paramGroup.clearCheck();
            paramSeekBar.setEnabled(false);
        }
    }

    private void setRadioEnabled(boolean enabled) {
        leftEyeRadio.setEnabled(enabled);
        mouthRadio.setEnabled(enabled);
        rightEyeRadio.setEnabled(enabled);
        skinRadio.setEnabled(enabled);
        whiteningRadio.setEnabled(enabled);
    }

    final void openBeautify() {
        if (!beautifyOn) {
            DebugLog.logWarn("openBeautiful!");
            // Restores the radio that was checked when beauty was turned off.
            paramGroup.check(savedCheckedId);
            if (dualFace) {
                resultBitmap = BitmapProcessor.INSTANCE.beautifyTwoPersons(resultBitmap, BeautyParams.getSaved(), BeautyParams.getDefaults());
                handler.obtainMessage(10).sendToTarget();
                pictureView.toggleRects(true);
            } else {
                // Single-face mode goes through applyBeautyParams, which re-stores the current
                // set, renders it and posts message 10.
                applyBeautyParams(BeautyParams.getCurrent());
            }
            beautifyOn = true;
            setRadioEnabled(true);
            paramSeekBar.setEnabled(true);
        }
    }

    private void completeEdit() {
        DebugLog.logSilent("完成");
        // The finished render becomes the processor's original image before the merge rectangle is
        // computed and the preview is composed.
        BitmapProcessor.INSTANCE.setOriginalBitmap(resultBitmap);
        System.gc();

        adjustFaceRect();
        startPreview();
    }

    private void startPreview() {
        showLoadingText(getString(R.string.preview_preparing));
        if (AppState.highMemoryDevice) {
            contrastText.setVisibility(View.GONE);
            contrastText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.left_to_right_anim_0));
        }

        // Element 2 of the current colour array is used as an index into the spec's colour list,
        // and that colour's id becomes the backdrop id.
        int selectedColor = BitmapProcessor.INSTANCE.getCurrentColor()[2];
        AppState.setBackdropId(picData.getColors().get(selectedColor).getId());
        if (orgBitmap != null) {
            orgBitmap.recycle();
            orgBitmap = null;
        }
        // Composition runs on a new thread; orgBitmap has already been released above so it is not
        // held during that work.
        new Thread(new BeautifyComposeRunnable(this)).start();
    }

    /**
     * Asks the native photo object for adjusted areas, using the single- or dual-face variant, and
     * stores the last one, shifted to face-rect coordinates, as the processor's merge rectangle.
     */
    private void adjustFaceRect() {
        // Fallback: if the returned array holds fewer than four ints, this 1x1 rectangle at the
        // origin is stored.
        Rect mergeRect = new Rect(0, 0, 1, 1);
        Rect faceRect = BitmapProcessor.INSTANCE.getFaceRect();
        int[] rectsData;
        if (dualFace) {
            rectsData = MyApplication.getIdPhoto().LQ_AdjustAreaMrg(BitmapProcessor.INSTANCE.getResultBitmap(),
                            faceRect.left,
                            faceRect.top
            );
        } else {
            rectsData = MyApplication.getIdPhoto().LQ_AdjustArea(BitmapProcessor.INSTANCE.getResultBitmap(),
                            faceRect.left,
                            faceRect.top
            );
        }
        // keeps the last returned area, relative to the face rect
        for (int i = 0; i < (rectsData.length / 4); i++) {
            // Each group of four ints is read as left, top, right, bottom in the same space as the
            // face rect. For example, face rect left 100, top 50 and group 120, 80, 300, 400 give
            // 20, 30, 200, 350.
            Rect rect = new Rect(
                    rectsData[i * 4],
                    rectsData[i * 4 + 1],
                    rectsData[i * 4 + 2],
                    rectsData[i * 4 + 3]
            );
            int l = rect.left - faceRect.left;
            int t = rect.top - faceRect.top;
            int r = rect.right - faceRect.left;
            int b = rect.bottom - faceRect.top;
            mergeRect = new Rect(l, t, r, b);
        }

        DebugLog.logDebug(faceRect.toString() +
                        "@@@@@" +
                        mergeRect.toString()
        );
        BitmapProcessor.INSTANCE.setMergeRect(mergeRect);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressing the contrast button posts message 16 and releasing it posts message 10.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                handler.obtainMessage(16).sendToTarget();
                break;
            }
            case MotionEvent.ACTION_UP: {
                handler.obtainMessage(10).sendToTarget();
                break;
            }
        }
        // Returning true consumes ACTION_DOWN, which is needed for the view to go on receiving the
        // matching ACTION_UP.
        return true;
    }

    /**
     * Dual-face mode edits the saved slot for the first face and the defaults slot for the second;
     * single-face mode always edits the current slot.
     */
    private BeautyParams getCurrentBeautyData() {
        return dualFace
                ? (firstFaceSelected
                ? BeautyParams.getSaved()
                : BeautyParams.getDefaults())
                : BeautyParams.getCurrent();
    }
}
