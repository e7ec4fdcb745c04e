/*
 * Shows the app's about screen. onCreate inflates the layout, initView looks up the rows and fills
 * in the version name, and initData wires the rows to this activity, which is both the click and
 * the long-click listener. onClick picks an action by view id: go back, open the guide, open a web
 * page, open the privacy page in WebInfoActivity, or check for updates. A long press on the
 * version row instead shows the analytics channel and copies the stored UUID to the clipboard.
 * checkForUpdate passes the result to an AboutUpdateListener rather than to Umeng's own popup.
 */
package com.cymezo.idpicture.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.util.AppUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * 关于界面
 *
 */
public class AboutActivity extends SystemBarActivity implements View.OnClickListener, View.OnLongClickListener {
	private ImageButton backButton;

	private TextView versionText;

	private RelativeLayout appDescLayout;

	private TextView linkText;

	Context context;

	private RelativeLayout versionLayout, updateLayout, secretLayout, privacyLayout;

	/**
	 * Counts taps on the secretLayout row. It goes back to 0 once it reaches 10, so between taps
	 * it stays in 0..9.
	 */
	private int clickCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before initView, which uses it to read the version name.
		context = this;
		setContentView(R.layout.activity_about);
		// This method only looks up views and fills in the version text;
		// initData needs these views.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		backButton = (ImageButton) findViewById(R.id.AboutActivity_Top_btn_back);
		versionText = (TextView) findViewById(R.id.AboutActivity_tv_version);
		appDescLayout = (RelativeLayout) findViewById(R.id.AboutActivity_rl_app_des);
		versionText.setText(AppUtils.getAppVersionName(context));

		linkText = (TextView) findViewById(R.id.AboutActivity_tv_link);
		versionLayout = (RelativeLayout) findViewById(R.id.AboutActivity_rl_version);
		updateLayout = (RelativeLayout) findViewById(R.id.AboutActivity_rl_update);
		secretLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		privacyLayout = (RelativeLayout) findViewById(R.id.AboutActivity_rl_privacy);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
		appDescLayout.setOnClickListener(this);
		linkText.setOnClickListener(this);
		// The version row is the only view given a long-click listener, so onLongClick does not
		// need to check which view it got.
		versionLayout.setOnLongClickListener(this);
		updateLayout.setOnClickListener(this);
		secretLayout.setOnClickListener(this);
		privacyLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.AboutActivity_Top_btn_back:
				onBackPressed();
				break;
			case R.id.AboutActivity_rl_app_des:
				// Turns splash-after-guide off before the guide screen opens.
				AppState.setSplashAfterGuide(false);
				startActivityWithFade(new Intent(context, GuideActivity.class));
				break;
			case R.id.AboutActivity_tv_link:
				startActivityWithFade(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.photo-studio.example")));
				break;
			case R.id.AboutActivity_rl_update:
				checkForUpdate();
				break;
			case R.id.AboutActivity_rl_privacy:
				startActivityWithFade(new Intent(context, WebInfoActivity.class).putExtra("url", "http://www.photo-studio.example/m/privacy/"));
				break;
			// This is the secretLayout row, which initView looks up by this generic id.
			case R.id.relativeLayout:
				clickCount++;
				if (clickCount >= 10){
					clickCount = 0;
				}
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onLongClick(View view) {
		// Replaces the version name with a fixed prefix and the analytics channel. The text stays
		// until initView sets the version name again.
		versionText.setText("2016-05-19T13:47Z:" + AnalyticsConfig.getChannel(context));
		MobclickAgent.onEvent(context, "LongClick");
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// Copies the value stored under AppConstants.KEY_UUID in the default shared preferences;
		// if nothing is stored, an empty string is copied.
		clipboardManager.setPrimaryClip(ClipData.newPlainText("uuid", PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext())
				.getString(AppConstants.KEY_UUID, "")
		));
		// Returning true consumes the long press, so no click is delivered after it.
		return true;
	}

	public void checkForUpdate() {

		// Uses the same analytics channel that the long press displays.
		UmengUpdateAgent.setChannel(AnalyticsConfig.getChannel(context));
		// Auto popup is off, so the check's result goes only to the listener set next; that
		// listener is in place before update starts the check.
		UmengUpdateAgent.setUpdateAutoPopup(false);

		UmengUpdateAgent.setUpdateListener(new AboutUpdateListener(this));
		UmengUpdateAgent.update(this);

	}

}
