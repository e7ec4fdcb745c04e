/*
 * Runs two independent checks against online config values from OnlineConfigAgent. A "checkTips"
 * JSON object becomes a notice dialog, and a "checkUpdate" object can raise a forced-update
 * dialog; if both apply, both are shown, tips first. Each check has its own try block, so bad or
 * absent JSON in one still lets the other run. Listener classes handle the buttons:
 * TipsConfirmClickListener records dismissed tip ids, TipsLinkClickListener opens the link, and
 * the ForcedUpdate listeners finish the activity or open the store.
 */
package com.cymezo.idpicture.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cymezo.idpicture.BuildConfig;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.DebugLog;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.lang.ref.WeakReference;

/**
 * 启动时按在线配置显示给用户的提醒对话框和强制更新对话框
 */
public class StartupTipsChecker {

    /**
     * Held weakly so the checker does not keep a finished activity alive; checkStartupDialogs does
     * nothing once it has been collected.
     */
    WeakReference<Context> contextRef;

    public StartupTipsChecker(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public void checkStartupDialogs() {

        Context context = this.contextRef.get();
        if (context != null) {
            //配置的UMTips格式：  "{"id":"tip_1","title":"标题","body":"内容","url":"http://baidu.com"}"
            String umTips = OnlineConfigAgent.getInstance().getConfigParams(context, "checkTips");
            try {
                DebugLog.logDebug("umStartTips:" + umTips);
                org.json.JSONObject json = new org.json.JSONObject(umTips);
                String tipId = json.getString("id");
                String title = json.getString("title");
                String body = json.getString("body");
                // isNull is true both for a missing key and for a JSON null, so either one leaves
                // url null.
                String url = json.isNull("url") ? null : json.getString("url"); //可选字段

                SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                String showedId = defaultPreferences.getString("um_tips_id", "");
                // The stored id is written only when the user ticks the checkbox, so a tip keeps
                // coming back until then, and a new id shows again.
                if (!showedId.equals(tipId)) {
                    showTipsDialog(context, tipId, title, body, url);
                } else {
                    DebugLog.logDebug("提示与上次相同");
                }
            } catch (org.json.JSONException | NullPointerException e) {
                e.printStackTrace();
            }

            String umUpdate = OnlineConfigAgent.getInstance().getConfigParams(context, "checkUpdate");
            try {
                DebugLog.logSilent(umUpdate);
                org.json.JSONObject updateJson = new org.json.JSONObject(umUpdate);
                int minimumVersionCode = updateJson.getInt("minVCode");
                String forcedUpdateTips = context.getString(R.string.update_forced_tips);
                //如果umUpdate配置了tips，就显示json中的tips内容
                if (updateJson.has("tips")) {
                    if (!updateJson.isNull("tips")) {
                        forcedUpdateTips = updateJson.getString("tips");
                    }
                }
                // Example: minVCode 12 with VERSION_CODE 10 shows the dialog, while a minVCode of
                // 10 or lower does not.
                if (minimumVersionCode > BuildConfig.VERSION_CODE) {
                    showForcedUpdateDialog(context, forcedUpdateTips);
                }
            } catch (org.json.JSONException | NullPointerException e) {
                e.printStackTrace();
            }

        }

    }

    private void showTipsDialog(Context context, final String tipId, String title, String body, String url) {
        Dialog dialog = new Dialog(context, R.style.PhotoDialog);
        dialog.setContentView(R.layout.dialog_start_tips);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        TextView tvTips = (TextView) dialog.findViewById(R.id.message);
        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkbox);
        Button btnLink = (Button) dialog.findViewById(R.id.button_left);
        Button btnOK = (Button) dialog.findViewById(R.id.button_right);

        tvTitle.setText(title);
        tvTips.setText(body);
        tvTips.setMovementMethod(new ScrollingMovementMethod());

        // A disabled button fires no clicks, so the link listener set below does not run without a
        // url.
        if (url == null || url.isEmpty()) {
            btnLink.setEnabled(false);
            btnLink.setBackgroundResource(R.drawable.btn_white_bg_with_gray_2);
            btnLink.setTextColor(context.getResources().getColor(R.color.Text_3));
        }

        btnLink.setOnClickListener(
                new TipsLinkClickListener(this, url, context));
        btnOK.setOnClickListener(
                new TipsConfirmClickListener(this, checkBox, context, tipId, dialog));
        // Touches outside do not close it; the back key still does, since cancelable is left at
        // its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showForcedUpdateDialog(Context context, String tips) {

        // The dialog cannot be cancelled by the back key or an outside touch, so the user must
        // pick a button; OK keeps it open through ForcedUpdateOkListener.
        new AlertDialog.Builder(context)
                .setTitle(R.string.update_forced_title)
                .setMessage(tips)
                .setCancelable(false)
                .setNegativeButton(R.string.update_forced_btn_cancel, new ForcedUpdateCancelListener(this, context))
                .setPositiveButton(R.string.update_forced_btn_ok, new ForcedUpdateOkListener(this, context))
                .create().show();
    }

}
