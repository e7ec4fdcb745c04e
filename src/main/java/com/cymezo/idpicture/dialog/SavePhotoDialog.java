/*
 * Dialog offering ways to save a photo: a paid first method whose price appears in its texts, and
 * a second method made of three share targets. Taps on the share entries and on the first method
 * go to a SavePhotoListener without closing the dialog. A tap on the outer layout hides it.
 */
package com.cymezo.idpicture.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.util.PriceFormatter;

public class SavePhotoDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout mainLayout;
    private RelativeLayout method1Layout;
    private RelativeLayout method2Layout;
    private TextView method1Text;
    private TextView method1ButtonText;
    private TextView pyqText;
    private TextView weiboText;
    private TextView qqZoneText;
    private TextView method1TipsText;
    private TextView method2TipsText;
    private Context context;
    private SavePhotoListener listener;
    /**
     * Read from AppState once, when the object is created, so a later price change does not reach
     * this instance.
     */
    private int savePrice = AppState.getStoragePrice().getPrice();

    public SavePhotoDialog(Context context) {
        super(context, R.style.PhotoDialog);
        this.context = context;

    }

    public interface SavePhotoListener {

        void onPyqClicked();

        void onWeiboClicked();

        void onQqZoneClicked();

        void onMethod1Clicked();
    }

    public SavePhotoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Views exist only after onCreate, which runs on the first show; setOnlyMethod1 called
     * earlier would hit null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before texts are filled and listeners attached. Context must be an
        // Activity for the cast in resizeToScreen.
        setContentView(R.layout.dialog_how_to_save_photo);
        bindViews();
        fillMethodTexts();
        setClickListeners();
        resizeToScreen();

    }

    /**
     * The price is formatted with PriceFormatter's two-argument overload and placed into both the
     * description and the button label.
     */
    private void fillMethodTexts() {
        String price = PriceFormatter.formatPrice(savePrice, false);
        method1Text.setText(context.getString(R.string.how_to_save_method1, price));
        method1ButtonText.setText(context.getString(R.string.how_to_save_button1, price));
    }

    /**
     * Only the width is taken from the display; the height is left to the theme and layout.
     */
    private void resizeToScreen() {
        Activity activity = (Activity) context;

        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        int w = size.x;
        params.width = w;
    }

    private void bindViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.rl_how_to_save_main);
        method1Layout = (RelativeLayout) findViewById(R.id.rl_how_to_save_method1);
        pyqText = (TextView) findViewById(R.id.tv_pyq);
        weiboText = (TextView) findViewById(R.id.tv_weibo);
        qqZoneText = (TextView) findViewById(R.id.tv_qqzone);
        method1Text = (TextView) findViewById(R.id.tv_how_to_save_method1);
        method1ButtonText = (TextView) findViewById(R.id.tv_how_to_save_method1_button);
        method1TipsText = (TextView) findViewById(R.id.tv_method1_tips0);
        method2TipsText = (TextView) findViewById(R.id.tv_method2_tips);
        method2Layout = (RelativeLayout) findViewById(R.id.rl_how_to_save_method2);
    }

    /**
     * Hiding method 2 also hides the first method's tip text. Passing false makes all three views
     * visible again.
     */
    public void setOnlyMethod1(boolean onlyMethod1) {
        method2TipsText.setVisibility(onlyMethod1 ? View.GONE : View.VISIBLE);
        method2Layout.setVisibility(onlyMethod1 ? View.GONE : View.VISIBLE);
        method1TipsText.setVisibility(onlyMethod1 ? View.GONE : View.VISIBLE);
    }

    private void setClickListeners() {
        mainLayout.setOnClickListener(this);
        method1Layout.setOnClickListener(this);
        pyqText.setOnClickListener(this);
        weiboText.setOnClickListener(this);
        qqZoneText.setOnClickListener(this);
    }

    @Override
    public void show() {
        Window window = this.getWindow();
        // The dialog_anim style is applied on every show, before super.show opens the window.
        window.setWindowAnimations(R.style.dialog_anim);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // hide keeps the dialog and its views, so a later show reopens the same state without
            // running onCreate again.
            case R.id.rl_how_to_save_main:
                hide();
                break;
            case R.id.tv_qqzone:
                if (listener != null) {
                    listener.onQqZoneClicked();
                }
                break;
            case R.id.tv_pyq:
                if (listener != null) {
                    listener.onPyqClicked();
                }
                break;
            case R.id.tv_weibo:
                if (listener != null) {
                    listener.onWeiboClicked();
                }
                break;
            // No branch dismisses the dialog; closing it after a choice is left to the listener.
            case R.id.rl_how_to_save_method1:
                if (listener != null) {
                    listener.onMethod1Clicked();
                }
                break;
        }
    }

    /**
     * Without a listener, every tap other than the outer layout does nothing.
     */
    public void setListener(SavePhotoListener listener) {
        this.listener = listener;
    }

}
