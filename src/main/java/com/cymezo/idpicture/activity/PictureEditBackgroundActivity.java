/*
 * Changes the background of the current photo to a chosen color, and lets the user touch up the
 * person mask. On resume it builds a paint shader from BitmapProcessor's original bitmap. If no
 * usable mask exists, one thread builds the mask and another steps through the loading tips.
 * Otherwise the last chosen color is restored from BitmapProcessor. The mask is edited through
 * MaskPainterView with brush, eraser, three sizes and undo, and results come back through the
 * MaskPainterListener callbacks. UI changes go through handler messages 10 to 14. canExit decides
 * whether back leaves at once or asks through the save dialog, and bitmaps are recycled in onPause
 * and onDestroy.
 */
package com.cymezo.idpicture.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.BackColorAdapter;
import com.cymezo.idpicture.adapter.BackColorAdapter.OnColorSelectedListener;
import com.cymezo.idpicture.data.ColorItem;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.layout.ScreenWidthLinearLayoutManager;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.BitmapProcessor;
import com.cymezo.idpicture.view.BottomLineButton;
import com.cymezo.idpicture.view.BoundsImageViews;
import com.cymezo.idpicture.view.CircleRadioButton;
import com.cymezo.idpicture.view.MaskPainterView;
import com.cymezo.idpicture.view.RoundedImageView;

import java.util.ArrayList;

public class PictureEditBackgroundActivity extends SystemBarActivity implements
        OnColorSelectedListener, MaskPainterView.MaskPainterListener {


    Dialog dialog;
    private PhotoConfig pictureData;

    /**
     * Counts steps of LoadingAnimRunnable; the field starts at 0.
     */
    private int loadingStep;
    int tipIndex;


    Bitmap originalBitmap;
    /**
     * Holds {color, altColor, index into colorList}, as built in onColorSelected.
     */
    int[] currentColor;
    ArrayList<ColorItem> colorList;
    private BackColorAdapter colorAdapter;


    boolean dualFace;
    Context context;
    private ImageButton backButton;
    TextView completeText;

    BoundsImageViews pictureView;
    MaskPainterView maskPainter;

    private RelativeLayout magnifier;
    private RoundedImageView magnifierImage;
    ImageView bigPreview;

    private BottomLineButton backColorButton, eraseBackgroundButton;
    private RelativeLayout colorsPanel;
    private LinearLayout erasePanel;

    private CircleRadioButton smallBrushButton, middleBrushButton, bigBrushButton;

    private ImageButton eraserButton, brushButton;
    ImageButton revokeButton;

    Bitmap displayBitmap;
    Bitmap resultBitmap;
    Canvas canvas;

    private Paint paint;
    String[] loadingTips = null;

    /**
     * While true, back leaves directly; false routes back through the save dialog.
     */
    Boolean canExit = true;
    /**
     * Brush widths for the small, middle and large buttons, sent as the object of message 14;
     * initView starts with the middle one, 10.
     */
    private int[] brushSizes = new int[]{5, 10, 20};
    /**
     * Index into colorList; the last index stands for keeping the original picture.
     */
    int selectedIndex = 0;
    boolean erasePanelShown = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        pictureData = getCurrentSpec();
        try {
            // A NullPointerException from isDualFace sends the user back to main and returns
            // before any layout or view exists.
            dualFace = isDualFace();
        } catch (NullPointerException e) {
            backToMain();
            return;
        }
        setContentView(R.layout.activity_picture_edit_background);
        paint = new Paint();
        loadingTips = new String[]{
                getString(R.string.background_loading_anim_tips2),
                getString(R.string.background_loading_anim_tips3),
                getString(R.string.background_loading_anim_tips4)};
        // This override looks up every view and builds the adapters; initData
        // must run after it because it attaches listeners to those views.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // colorList has to be read before the adapter and the layout manager, since both use it
        // and its size.
        colorList = pictureData.getColors();
        backButton = (ImageButton) findViewById(R.id.PEB_Top_btn_back);
        completeText = (TextView) findViewById(R.id.PEB_Top_tv_complete);
        completeText.setVisibility(View.GONE);
        pictureView = (BoundsImageViews) findViewById(R.id.PEB_iv_Picture);
        maskPainter = (MaskPainterView) findViewById(R.id.PEB_painter);
        magnifier = (RelativeLayout) findViewById(R.id.PEB_rl_magnifier);
        magnifierImage = (RoundedImageView) findViewById(R.id.PEB_IV_Magnifier);
        bigPreview = (ImageView) findViewById(R.id.PEB_ChangeBg_showBig);
        magnifier.setVisibility(View.GONE);

        eraseBackgroundButton = (BottomLineButton) findViewById(R.id.PEB_blb_back_erase_background);
        backColorButton = (BottomLineButton) findViewById(R.id.PEB_blb_back_color);
        colorsPanel = (RelativeLayout) findViewById(R.id.PEB_rl_colors);
        erasePanel = (LinearLayout) findViewById(R.id.PEB_ll_erase);

        RecyclerView colorRecyclerView = (RecyclerView) findViewById(R.id.PEB_rv_colors);
        colorAdapter = new BackColorAdapter(context, colorList);
        colorAdapter.setOnColorSelectedListener(this);
        int paddingIntervals = colorRecyclerView.getPaddingLeft() + colorRecyclerView.getPaddingRight();
        // The layout manager gets the item count and the total left-plus-right padding of the
        // list.
        ScreenWidthLinearLayoutManager layoutManager = new ScreenWidthLinearLayoutManager(
                context, colorList.size(), paddingIntervals);
        colorRecyclerView.setLayoutManager(layoutManager);
        colorRecyclerView.setAdapter(colorAdapter);

        smallBrushButton = (CircleRadioButton) findViewById(R.id.PEB_crb_small);
        middleBrushButton = (CircleRadioButton) findViewById(R.id.PEB_crb_middle);
        bigBrushButton = (CircleRadioButton) findViewById(R.id.PEB_crb_big);
        brushButton = (ImageButton) findViewById(R.id.PEB_ib_brush);
        eraserButton = (ImageButton) findViewById(R.id.PEB_ib_eraser);
        revokeButton = (ImageButton) findViewById(R.id.PEB_ib_revoke);
        // Building the dialog up front lets showExitDialog normally just show it.
        createSaveDialog(getString(R.string.save_dialog_tips),
                getString(R.string.save_dialog_btn_1),
                getString(R.string.save_dialog_btn_2));
        handler.obtainMessage(14, brushSizes[1]).sendToTarget();
        // Message 10 is the same one showPreview(true) sends, so the page opens showing the
        // original picture.
        handler.obtainMessage(10).sendToTarget();
    }


    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        completeText.setOnClickListener(this);
        backColorButton.setOnClickListener(this);
        eraseBackgroundButton.setOnClickListener(this);
        brushButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        revokeButton.setOnClickListener(this);
        smallBrushButton.setOnClickListener(this);
        middleBrushButton.setOnClickListener(this);
        bigBrushButton.setOnClickListener(this);
        maskPainter.setMaskListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, before the preview is rebuilt.
        AppUtils.restartToMain(context);
        refreshPreview();
    }

    @Override
    protected void onPause() {
        // Bitmaps are released while paused; onResume rebuilds the shader from BitmapProcessor's
        // original bitmap instead.
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        // On devices not marked high-memory, the processor's mask is released too; on high-memory
        // devices it is kept.
        if (!AppState.highMemoryDevice) BitmapProcessor.INSTANCE.recycleMaskBitmap();
        System.gc();
        super.onPause();
    }

    private void refreshPreview() {
        // CLAMP shader over the original photo; drawGradientOverlay draws with this paint.
        paint.setShader(new BitmapShader(BitmapProcessor.INSTANCE.getOriginalBitmap(),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With no usable mask, mask building and the tip animation run on background threads;
        // canExit stays false until onMaskEdited, so back asks to confirm instead of leaving
        // mid-load.
        if (BitmapProcessor.INSTANCE.isNoUseMask()) {
            // Back asks for confirmation while the mask is being built, because canExit is false.
            canExit = false;
            showLoadingText(getString(R.string.background_loading_anim_tips1));
            new Thread(new LoadingAnimRunnable()).start();
            new Thread(new BackgroundMaskRunnable(this)).start();
        } else {
            // currentColor holds what onColorSelected stores: {color, altColor, list index}, so
            // colors[2] restores the chosen color after a resume.
            int[] colors = BitmapProcessor.INSTANCE.getCurrentColor();
            if (colors != null) {
                // colors[2] is the list index stored by onColorSelected; message 11 then
                // re-applies that ColorItem.
                selectedIndex = colors[2];
                if (colorAdapter != null) colorAdapter.setSelectedIndex(selectedIndex);
                handler.obtainMessage(11, colorList.get(selectedIndex)).sendToTarget();
            }
        }
    }

    @Override
    public void onColorSelected(int index) {
        selectedIndex = index;
        // Example: tapping index 2 stores {color, altColor, 2} both here and in BitmapProcessor,
        // which is what refreshPreview restores from.
        currentColor = new int[]{
                colorList.get(index).getColor(),
                colorList.get(index).getAltColor(),
                index};
        BitmapProcessor.INSTANCE.setCurrentColor(currentColor);
        // The last entry shows the original picture; any other index redraws with the chosen
        // color.
        if (index == colorList.size() - 1) {
            showPreview(true);
        } else {
            showPreview(false);
        }
    }

    private void showPreview(boolean isOriginalBitmap) {
        // Undo is clickable only while a colored result is shown.
        setRevokeEnabled(!isOriginalBitmap);
        if (isOriginalBitmap) {
            handler.obtainMessage(10).sendToTarget();
        } else {
            resultBitmap = maskPainter.getMaskBitmap();
            // On high-memory devices a flattened black copy of the current mask goes back into
            // BitmapProcessor, matching onPause, which keeps the processor's mask on those
            // devices.
            if (AppState.highMemoryDevice)
                BitmapProcessor.INSTANCE.setMaskBitmap(BitmapProcessor.flattenToBlack(resultBitmap));
            // Draws only when a live mask exists: the overlay goes to canvas, then displayBitmap
            // is shown.
            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                BitmapProcessor.drawGradientOverlay(canvas, resultBitmap, currentColor, paint);
                pictureView.setImageBitmap(displayBitmap);
            }
        }
    }

    private void resetToolButtons() {
        eraserButton.setBackgroundResource(R.drawable.circle_gary_35);
        brushButton.setBackgroundResource(R.drawable.circle_gary_35);
    }

    private void selectEraser() {
        resetToolButtons();
        eraserButton.setBackgroundResource(R.drawable.circle_blue_35);
        // Alpha 0 makes strokes erase the mask; selectBrush uses 255 to paint it back.
        maskPainter.setBrushAlpha(0);
    }

    private void selectBrush() {
        resetToolButtons();
        brushButton.setBackgroundResource(R.drawable.circle_blue_35);
        maskPainter.setBrushAlpha(255);
    }

    private void setRevokeEnabled(boolean enabled) {
        revokeButton.setClickable(enabled);
    }

    /**
     * Both flags start true, so the first touch near the top may move the magnifier either way;
     * after that, each move flips them.
     */
    private boolean magnifierOnRight = true;
    private boolean magnifierOnLeft = true;

    // Moves the magnifier to the side opposite the touch point when the touch is near the top
    private void updateMagnifierPosition(int x, int y, int viewWidth) {
        // Only touches within 100 dp plus 10 px of the top move the magnifier. Touches right of
        // center move it to translationX 0, and touches left of center move it to screen width
        // minus 100 dp, over 300 ms.
        int border = AppUtils.dpToPx(context, 100.0F);
        int screenWidth = AppUtils.getScreenSize(context)[0];
        if (y <= border + 10) {
            boolean moveToRight = x > (viewWidth / 2);
            if (moveToRight && magnifierOnRight) {
                magnifier.animate().translationX(0).setDuration(300).start();
                magnifierOnRight = false;
                magnifierOnLeft = true;
            }
            if (!moveToRight && magnifierOnLeft) {
                magnifier.animate().translationX(screenWidth - border).setDuration(300).start();
                magnifierOnRight = true;
                magnifierOnLeft = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.PEB_Top_btn_back:
                // The same rule as the hardware back key in onKeyDown.
                if (canExit) onBackPressed();
                else showExitDialog();
                break;
            case R.id.PEB_Top_tv_complete:
                startBeauty();
                break;
            case R.id.PEB_blb_back_color:
                // The color panel turns mask touch editing off; the erase panel turns it back on.
                maskPainter.setTouchable(false);
                if (erasePanelShown) {
                    erasePanel.setVisibility(View.GONE);
                    erasePanel.startAnimation(AnimationUtils.loadAnimation(context, R.anim.left_to_right_anim_0));
                    colorsPanel.setVisibility(View.VISIBLE);
                    colorsPanel.startAnimation(AnimationUtils.loadAnimation(context, R.anim.left_to_right_anim_100_));
                    erasePanelShown = false;
                }
                break;
            case R.id.PEB_blb_back_erase_background:
                // Erasing is refused while the original picture is selected: the color tab is
                // checked again and a tip is shown.
                if (selectedIndex == colorList.size() - 1) {
                    backColorButton.setChecked(true);
                    AppUtils.showLongToast(context, getString(R.string.change_back_tips_1));
                    break;
                }
                maskPainter.setTouchable(true);
                if (!erasePanelShown) {
                    erasePanel.setVisibility(View.VISIBLE);
                    erasePanel.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim_100));
                    colorsPanel.setVisibility(View.GONE);
                    colorsPanel.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_anim_0));
                    erasePanelShown = true;
                }
                break;
            case R.id.PEB_crb_small:
                handler.obtainMessage(14, brushSizes[0]).sendToTarget();
                break;
            case R.id.PEB_crb_middle:
                handler.obtainMessage(14, brushSizes[1]).sendToTarget();
                break;
            case R.id.PEB_crb_big:
                handler.obtainMessage(14, brushSizes[2]).sendToTarget();
                break;
            case R.id.PEB_ib_eraser:
                selectEraser();
                break;
            case R.id.PEB_ib_brush:
                selectBrush();
                break;
            case R.id.PEB_ib_revoke:
                // After an undo, the revoke button is drawn in its inactive look.
                revokeButton.setBackgroundResource(R.drawable.circle_gary_35);
                revokeButton.setImageResource(R.drawable.revoke_no_click);
                maskPainter.undo();
                break;
            default:
                break;
        }
    }

    private void showExitDialog() {
        // The dialog is created in initView; if it is still null, it is built here before
        // showing.
        try {
            // If dialog is still null, the catch builds it and shows it.
            dialog.show();
        } catch (NullPointerException e) {
            createSaveDialog(getString(R.string.save_dialog_tips),
                    getString(R.string.save_dialog_btn_1),
                    getString(R.string.save_dialog_btn_2));
            e.printStackTrace();
            dialog.show();
        }
    }


    private void startBeauty() {
        showLoadingText(getString(R.string.prepare_for_beauty));
        // Saving runs on a background thread behind a loading text.
        new Thread(new BackgroundSaveRunnable(this)).start();
    }

    private void createSaveDialog(String messageText, String btnOneText, String btnTwoText) {
        dialog = new Dialog(context, R.style.GetActivationCodeDialog);
        dialog.setContentView(R.layout.dialog_normal);
        Button btn_one = (Button) dialog.findViewById(R.id.dialog_button_confirm);
        btn_one.setText(btnOneText);
        Button btn_two = (Button) dialog.findViewById(R.id.dialog_button_share);
        btn_two.setText(btnTwoText);
        // Button one leaves through BackgroundExitClickListener, and button two only dismisses the
        // dialog.
        btn_one.setOnClickListener(new BackgroundExitClickListener(this));
        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_dialog);
        tv_message.setText(messageText);
        btn_two.setOnClickListener(new BackgroundDialogDismissListener(this));
    }

    @Override
    public void onMaskResult(Bitmap result) {
        resultBitmap = result;
        // Touch editing is enabled only when a color other than the original is selected.
        if (selectedIndex == colorList.size() - 1) {
            maskPainter.setTouchable(false);
            showPreview(true);
        } else {
            maskPainter.setTouchable(true);
            showPreview(false);
        }
    }

    @Override
    public void showMagnifier(Bitmap bmp, int magnifierX, int magnifierY, int viewWidth) {
        magnifier.setVisibility(View.VISIBLE);
        magnifierImage.setImageBitmap(bmp);
        updateMagnifierPosition(magnifierX, magnifierY, viewWidth);
    }

    @Override
    public void hideMagnifier() {
        magnifier.setVisibility(View.GONE);
    }

    @Override
    public void onMaskEdited() {
        // Any mask edit means unsaved work, so back now asks first; message 12 reports the edit to
        // the handler.
        canExit = false;
        handler.obtainMessage(12).sendToTarget();
    }

    public class LoadingAnimRunnable implements Runnable {
        @Override
        public void run() {
            // Seven steps of 1.5 s each, about 10.5 s in total; message 13 is sent only on steps 0
            // to 4, so five tips are shown.
            while (loadingStep < 7) {
                if (loadingStep < 5) handler.obtainMessage(13).sendToTarget();
                loadingStep++;
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canExit) onBackPressed();
            else showExitDialog();
            // Back is consumed here so it never reaches the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        maskPainter = null;
        // The view's image is cleared before the bitmaps are recycled, so it does not keep showing
        // a recycled bitmap.
        if (pictureView != null) pictureView.setImageBitmap(null);
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        super.onDestroy();
    }

    /**
     * The callback gets this activity and runs on the main thread, where the field is initialized.
     */
    Handler handler = new Handler(new BackgroundEditHandler(this));
}
