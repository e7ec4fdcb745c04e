package com.cymezo.idpicture.global;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.activity.MainActivity;
import com.cymezo.idpicture.data.PhotoConfig;

/**
 * Base of every screen: it is the screen's click listener, declares the two steps each screen runs
 * from its onCreate (find the views, then bind them), and offers the fade transitions, the loading
 * dialog and the way back to the main screen.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    private Dialog loadingDialog;
    private TextView loadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so exitApp can finish every open screen.
        MyApplication.getInstance().activities.add(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so a destroyed screen does not stay listed.
        MyApplication.getInstance().activities.remove(this);
        super.onDestroy();
    }

    /**
     * Finds the screen's views.
     */
    protected abstract void initView();

    /**
     * Sets the listeners and fills the views.
     */
    protected abstract void initData();

    public void startActivityWithFade(Intent intent) {
        startActivity(intent);
        applyFadeInTransition();
    }

    // the next screen fades in
    public void applyFadeInTransition() {
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    // this screen fades out
    public void applyFadeOutTransition() {
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    protected void createLoadingDialog(boolean cancelableOnTouchOutside) {
        // The dialog is built once per screen and then reused. Later calls only change whether a
        // touch outside dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.loading_dialog);
            loadingDialog.setContentView(R.layout.loading_dialog_save);
            ImageView imageView = (ImageView) loadingDialog.findViewById(R.id.img_loading);
            imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_animation));
            loadingText = (TextView) loadingDialog.findViewById(R.id.tipTextView);
        }
        loadingDialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
    }

    protected void showLoadingText(String text) {
        if (loadingDialog == null) {
            createLoadingDialog(true);
        }
        // The dialog exists by now, so loadingText is set too.
        loadingText.setText(text);
        loadingDialog.show();
    }

    public void showLoading() {
        showLoadingText(getString(R.string.load_data_ing));
    }

    public void showLoading(String text, boolean cancelable) {
        // Applies the outside-touch setting to an existing dialog before it is shown.
        createLoadingDialog(cancelable);
        showLoadingText(text);
    }

    public void hideLoading() {
        // Does nothing when no dialog was ever made.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Goes back to the main screen (the one already open, closing those above it).
     */
    public void backToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings the open main screen forward and closes the
        // screens above it. The intent reaches that screen's onNewIntent instead of a new instance
        // being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityWithFade(intent);
        finish();
        // Called after finish, since overridePendingTransition takes effect only right after
        // startActivity or finish.
        applyFadeOutTransition();
    }

    /**
     * The spec being photographed; null once the process lost its state.
     */
    protected PhotoConfig getCurrentSpec() {
        return AppState.getCurrentSpec();
    }

    /**
     * Whether the spec being photographed takes two faces; throws a NullPointerException when
     * there is none.
     */
    protected boolean isDualFace() {
        return getCurrentSpec().getFaceCount() == 2;
    }
}
