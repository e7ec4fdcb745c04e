/*
 * Opens the tip's link in WebInfoActivity, passing it as the "url" extra, when the link button of
 * the startup tips dialog is pressed. The tips dialog stays open behind it. The context must be a
 * BaseActivity.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cymezo.idpicture.activity.WebInfoActivity;
import com.cymezo.idpicture.global.BaseActivity;
import com.cymezo.idpicture.util.DebugLog;

class TipsLinkClickListener implements View.OnClickListener {
    final StartupTipsChecker checker;
    final String url;
    final Context context;

    TipsLinkClickListener(StartupTipsChecker startupTipsChecker, String url, Context context) {
        this.checker = startupTipsChecker;
        this.url = url;
        this.context = context;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        DebugLog.logInfo("UMTips", this.url);
        BaseActivity baseActivity = (BaseActivity) this.context;
        baseActivity.startActivityWithFade(new Intent(this.context, WebInfoActivity.class).putExtra("url", this.url));
    }
}
