/*
 * Settings screen whose rows each trigger one action: a share dialog, the store listing, a dialer,
 * feedback, two web pages in WebInfoActivity, the about screen, or copying a contact account to
 * the clipboard. initView creates the ShareHelper and finds the rows, and initData makes this
 * activity the click listener of each one. onClick then dispatches on the view id. After the
 * default handling, every activity result is also passed to ShareHelper.
 */
package com.cymezo.idpicture.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.view.ShareHelper;

public class SettingActivity extends SystemBarActivity implements ShareHelper.ShareCallback {

    private ImageButton backButton;
    private LinearLayout feedbackLayout, aboutLayout, raidersLayout, rateLayout, weChatLayout;
    private RelativeLayout problemLayout, recommendLayout, phoneLayout;
    private Context context;
    private ShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context = this;
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // Created before the listeners are attached, since the recommend row reaches it through
        // showShareDialog.
        shareHelper = new ShareHelper(this);
        shareHelper.setShareCallback(this);
        backButton = (ImageButton) findViewById(R.id.btn_setting_back);
        recommendLayout = (RelativeLayout) findViewById(R.id.rl_setting_recommend);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_setting_customer_service_phone_number);
        problemLayout = (RelativeLayout) findViewById(R.id.rl_setting_problem);
        rateLayout = (LinearLayout) findViewById(R.id.ll_setting_rate);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_setting_feedback);
        aboutLayout = (LinearLayout) findViewById(R.id.ll_setting_about);
        weChatLayout = (LinearLayout) findViewById(R.id.ll_setting_we_chat);
        raidersLayout = (LinearLayout) findViewById(R.id.ll_setting_raiders);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        problemLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        weChatLayout.setOnClickListener(this);
        raidersLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting_back:
                onBackPressed();
                break;

            case R.id.rl_setting_recommend:
                showShareDialog();
                break;

            case R.id.ll_setting_rate:
                openAppStore(context);
                break;

            case R.id.ll_setting_we_chat:
                // Copies a fixed account name as plain text under a fixed label so the user can
                // paste it elsewhere, then confirms with a toast.
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData;
                clipData = ClipData.newPlainText("weixin", "example_account");
                clipboardManager.setPrimaryClip(clipData);
                AppUtils.showLongToast(context, getString(R.string.copy_wxNum));
                break;

            case R.id.rl_setting_customer_service_phone_number:
                Intent intent;
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed. If no app handles it, the thrown ActivityNotFoundException
                // becomes a toast instead of a crash.
                try {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-00000000"));
                    // setFlags replaces any flags already on the intent rather than adding to
                    // them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityWithFade(intent);
                } catch (ActivityNotFoundException ex) {
                    AppUtils.showLongToast(context, getString(R.string.no_call_app));
                }
                break;

            case R.id.ll_setting_feedback:
                AppUtils.startFeedback(context);
                break;

            case R.id.rl_setting_problem:
                // Both help pages reuse WebInfoActivity, which receives the page address through
                // the "url" extra.
                startActivityWithFade(new Intent(context, WebInfoActivity.class).putExtra("url", "http://www.studio.example/m/question/"));
                break;

            case R.id.ll_setting_about:
                startActivityWithFade(new Intent(context, AboutActivity.class));
                break;

            case R.id.ll_setting_raiders:
                startActivityWithFade(new Intent(context, WebInfoActivity.class).putExtra("url", "http://www.studio.example/m/guide/"));
                break;
        }
    }

    /**
     * Required by ShareHelper.ShareCallback; a completed share needs no follow-up on this screen.
     */
    @Override
    public void onShareSuccess() {
        // do nothing
    }


    /**
     * Static, so any Context can open this package's store listing through the market: URI. If no
     * installed app resolves that URI, a toast is shown instead. Otherwise the intent is started
     * with FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs to start an activity.
     */
    public static void openAppStore(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
        // would throw when nothing can handle the URI.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            AppUtils.showToast(context, context.getString(R.string.no_appStore), true);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void showShareDialog() {
        shareHelper.openShareDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ShareHelper regardless of request code, so any filtering by code is
        // left to it.
        shareHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
