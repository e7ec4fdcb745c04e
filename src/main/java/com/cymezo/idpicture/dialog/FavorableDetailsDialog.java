/*
 * Dialog listing a price and a count for three order types, plus a final discounted price. Callers
 * fill it through the chained setType1, setType2, setType3 and setLastPrice, each formatting its
 * numbers into a string resource, and then call show. show refuses to open unless all seven text
 * views hold text, so every setter must run first. Tapping the OK button or the outer layout
 * closes it, as does a touch outside the window.
 */
package com.cymezo.idpicture.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.PriceFormatter;

public class FavorableDetailsDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout mainLayout;
    private TextView type1PriceText;
    private TextView type1NumText;
    private TextView type2PriceText;
    private TextView type2NumText;
    private TextView type3PriceText;
    private TextView type3NumText;
    private TextView lastPriceText;
    private Button okButton;
    private Context context;

    /**
     * Order matters: views must be bound before listeners attach to them. Context must be an
     * Activity for the cast in resizeToScreen.
     */
    public FavorableDetailsDialog(Context context) {
        super(context, R.style.PhotoDialog);
        this.context = context;
        this.setContentView(R.layout.dialog_order_favorable_details);
        bindViews();
        setListeners();
        resizeToScreen();
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        type1PriceText = (TextView) findViewById(R.id.tv_type_1_price);
        type1NumText = (TextView) findViewById(R.id.tv_type_1_num);
        type2PriceText = (TextView) findViewById(R.id.tv_type_2_price);
        type2NumText = (TextView) findViewById(R.id.tv_type_2_num);
        type3PriceText = (TextView) findViewById(R.id.tv_type_3_price);
        type3NumText = (TextView) findViewById(R.id.tv_type_3_num);
        lastPriceText = (TextView) findViewById(R.id.tv_last_favorable_price);
        okButton = (Button) findViewById(R.id.btn_ok);
    }

    private void setListeners() {
        mainLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Only the width is taken from the display; the height is left as the theme and layout give
     * it.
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The root layout is clickable, so a tap anywhere on it closes the dialog, the same as
            // OK.
            case R.id.rl_main:
                this.dismiss();
                break;
            case R.id.btn_ok:
                this.dismiss();
                break;
        }
    }

    /**
     * True when any of the seven fields is blank, for example when setType3 was never called. The
     * check looks only at text length, so any text already present in the layout counts as filled.
     */
    private boolean hasEmptyField() {
        return type1PriceText.getText().toString().isEmpty()
                || type1NumText.getText().toString().isEmpty()
                || type2PriceText.getText().toString().isEmpty()
                || type2NumText.getText().toString().isEmpty()
                || type3PriceText.getText().toString().isEmpty()
                || type3NumText.getText().toString().isEmpty()
                || lastPriceText.getText().toString().isEmpty();
    }

    @Override
    public void show() {
        // When a field is empty the call does nothing: no exception, no log and no window.
        if (!hasEmptyField()) {
            Window window = this.getWindow();
            window.setWindowAnimations(R.style.dialog_anim);
            WindowManager.LayoutParams params = window.getAttributes();
            // Writes the current attributes back unchanged after the animation style is set.
            window.setAttributes(params);
            super.show();
        }
    }


    /**
     * Returns this so calls can be chained. num goes through the order_type_num pattern, and
     * price, an int passed to PriceFormatter.formatPrice, goes through favorable_yuan.
     */
    public FavorableDetailsDialog setType1(int num, int price) {
        type1NumText.setText(context.getString(R.string.order_type_num, String.valueOf(num)));
        type1PriceText.setText(context.getString(R.string.favorable_yuan, PriceFormatter.formatPrice(price)));
        return this;
    }

    public FavorableDetailsDialog setType2(int num, int price) {
        type2NumText.setText(context.getString(R.string.order_type_num, String.valueOf(num)));
        type2PriceText.setText(context.getString(R.string.favorable_yuan, PriceFormatter.formatPrice(price)));
        return this;
    }

    public FavorableDetailsDialog setType3(int num, int price) {
        type3NumText.setText(context.getString(R.string.order_type_num, String.valueOf(num)));
        type3PriceText.setText(context.getString(R.string.favorable_yuan, PriceFormatter.formatPrice(price)));
        return this;
    }

    /**
     * Uses order_yuan rather than favorable_yuan, so the last price uses a different string
     * pattern from the per-type prices.
     */
    public FavorableDetailsDialog setLastPrice(int price) {
        lastPriceText.setText(context.getString(R.string.order_yuan, PriceFormatter.formatPrice(price)));
        return this;
    }
}
