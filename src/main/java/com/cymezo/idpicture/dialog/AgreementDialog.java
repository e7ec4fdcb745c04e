/*
 * Shows a full-screen dialog that displays a bundled HTML agreement in a WebView and reports
 * whether the user tapped agree or disagree. The one-argument constructor inflates the layout,
 * wires both buttons to this dialog, sizes the window from the display and then loads the page.
 * onClick dismisses the dialog and passes a boolean to the AgreementListener set through
 * setListener. A missing listener only produces a warning log.
 */
package com.cymezo.idpicture.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.DebugLog;

public class AgreementDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private WebView webView;
    private AgreementListener listener;

    /**
     * The layout must be set first because bindButtons, resizeToScreen and loadAgreement all look
     * views or the window up by id. Context must be an Activity, or the cast in resizeToScreen
     * throws.
     */
    public AgreementDialog(Context context) {
        super(context, R.style.PhotoDialog);
        this.context = context;
        this.setContentView(R.layout.activity_recharge_dialog_provision);
        bindButtons();
        resizeToScreen();
        loadAgreement();
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }


    /**
     * Unlike the one-argument constructor, this one sets no layout, binds no buttons, loads no
     * page and leaves context null.
     */
    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AgreementDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void bindButtons() {
        Button negative = (Button) findViewById(R.id.RechargeActivity_Top_btn_disagree);
        Button positive = (Button) findViewById(R.id.RechargeActivity_Top_btn_agree);
        positive.setOnClickListener(this);
        negative.setOnClickListener(this);
    }

    private void loadAgreement() {
        webView = (WebView) findViewById(R.id.web_info);
        webView.setHorizontalScrollbarOverlay(false);
        // Single-column layout makes the page reflow to the WebView width instead of needing
        // horizontal scrolling.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl("file:///android_asset/agreement.html");
    }

    /**
     * Copies the default display's pixel width and height into the window's layout params object.
     * The cast throws ClassCastException if the dialog was built with a non-Activity context.
     */
    private void resizeToScreen() {
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        int w = size.x;
        int h = size.y;
        params.width = w;
        params.height = h;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss before notifying, so the listener runs while the dialog is already
        // closing. Agree passes true and disagree passes false.
        switch (v.getId()) {
            case R.id.RechargeActivity_Top_btn_disagree:
                this.dismiss();
                if (listener != null) {
                    listener.onProvisionResult(false);
                } else {
                    DebugLog.logWarn("not set provisionListener !");
                }
                break;
            case R.id.RechargeActivity_Top_btn_agree:
                this.dismiss();
                if (listener != null) {
                    listener.onProvisionResult(true);
                } else {
                    DebugLog.logWarn("not set provisionListener !");
                }
                break;
        }
    }

    public interface AgreementListener {
        void onProvisionResult(boolean agree);
    }

}
