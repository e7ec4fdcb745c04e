/*
 * Shows a splash screen of four images, starts a location lookup, then sends the user either to
 * the guide screen or, after a delay, to a posted navigation task. On first run it makes a random
 * UUID without dashes, stores it in the default preferences and requests a token. A version name
 * saved in the separate "start_info" preferences decides the route. Any change, including a first
 * launch with nothing stored, opens the guide and finishes at once. Otherwise a SplashNavigateTask
 * is posted on the shared handler after splashDelayMs, and onDestroy removes it and clears the
 * images.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.ImmersiveActivity;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.LocationHelper;
import com.cymezo.idpicture.util.SpecLoader;

import java.util.UUID;

public class SplashActivity extends ImmersiveActivity {

    /**
     * Delay in milliseconds before the navigation task runs; it applies only when the version is
     * unchanged.
     */
    private static final int splashDelayMs = 1750;

    private Context context;

    private ImageView animView;

    private ImageView appNameView;

    private ImageView firstEpisodeView;

    private ImageView wordView;

    /**
     * Created with no arguments, so it is tied to the looper of the thread that builds the
     * activity; it holds the delayed task so onDestroy can cancel it.
     */
    private final Handler handler = new Handler();

    @SuppressWarnings("javadoc")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // Runs before the layout is set and is given the application context, not this activity.
        new LocationHelper(getApplicationContext()).start();

        setContentView(R.layout.activity_splash);
        // ---------------------------------------

        // Logo动画
        animView = (ImageView) this.findViewById(R.id.SplashActivity_iv_splash_anim);

        // AppName
        appNameView = (ImageView) findViewById(R.id.SplashActivity_iv_splash_appName);

        // First Episode
        firstEpisodeView = (ImageView) findViewById(R.id.SplashActivity_iv_splash_first_episode);

        // Word
        wordView = (ImageView) findViewById(R.id.SplashActivity_iv_splash_word);

        // -----------------------------------

        // Logo
        animView.setImageResource(R.drawable.logo);

        // AppName
        appNameView.setImageResource(R.drawable.splash_appname);

        // First Episode
        int episodeDrawableId = getDrawableId("splash_first_episode");
        // A missing drawable yields -1 from getDrawableId, which is mapped to 0 so the view simply
        // shows no image.
        firstEpisodeView.setImageResource(episodeDrawableId == -1 ? 0 : episodeDrawableId);

        // Word
        wordView.setImageResource(R.drawable.splash_word);

        // -----------------------------------

        initAndNavigate();
    }

    private int getDrawableId(String name) {
        int drawableId = -1;
        try {
            // Looks up the static field by name through reflection; for a static field getInt
            // ignores the instance passed. Any failure, such as NoSuchFieldException for an absent
            // name, leaves the result at -1.
            drawableId = R.drawable.class.getField(name).getInt(new R.drawable());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawableId;
    }

    /**
     * 初始化数据
     * <p/>
     * 包含生成uuid、跳转界面
     */
    private void initAndNavigate() {

        SharedPreferences globalPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String uuid = globalPreferences.getString(AppConstants.KEY_UUID, "");

        // The empty default means no UUID has been stored, so the token is requested only on that
        // first generation.
        if (uuid.equals("")) {
            // 尚未生成uuid，生成之
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
            // apply writes to disk in the background, but the new value is readable from the
            // preferences at once.
            globalPreferences.edit().putString(AppConstants.KEY_UUID, uuid).apply();
            SpecLoader.requestToken(context);
        }

        if (isVersionChanged()) {
            // 版本发生变化，打开指南
            openGuide();

            // Finishing removes the splash from the back stack, so pressing back in the guide does
            // not return here.
            finish();
        } else {
            // 版本未发生变化，正常打开
            openMainAfterDelay();
        }

    }

    /**
     * 打开指南
     */
    private void openGuide() {
        Intent intent = new Intent(context, GuideActivity.class);

        startActivityWithFade(intent);
    }

    /**
     * 延时跳转到下一个界面
     */
    private void openMainAfterDelay() {
        handler.postDelayed(new SplashNavigateTask(this), splashDelayMs);
    }

    /**
     * 标记版本并判断版本是否发生变化<br>
     * 初始情况下一定会是true
     *
     * @return 版本是否发生变化
     */
    private boolean isVersionChanged() {
        SharedPreferences globalPreferences = getSharedPreferences("start_info", MODE_PRIVATE);

        // 记录上次的版本号
        String lastVersionName = globalPreferences.getString("Version", "");

        String curVersionName = AppUtils.getAppVersionName(context);

        // The current version is saved before the comparison, so a second call in the same launch
        // returns false. Example: stored "" against "1.2" gives true, then "1.2" against "1.2"
        // gives false.
        globalPreferences.edit().putString("Version", curVersionName).apply();

        return !lastVersionName.equals(curVersionName);
    }

    @SuppressWarnings("javadoc")
    @Override
    protected void onDestroy() {
        // A splash left before the delay opens no main screen.
        handler.removeCallbacksAndMessages(null);

        // Setting resource 0 drops each view's drawable before the activity is torn down.
        animView.setImageResource(0);
        appNameView.setImageResource(0);
        firstEpisodeView.setImageResource(0);
        wordView.setImageResource(0);

        System.gc();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The empty overrides satisfy ImmersiveActivity; all view and data setup happens in onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
