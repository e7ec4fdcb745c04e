package com.cymezo.idpicture.view;

import android.app.Activity;
import android.content.Intent;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.AppUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares the app's link with a text to WeChat Moments, Sina Weibo or QZone through the Umeng
 * social SDK. Only a completed share reaches the callback (it earns the share discount or the
 * free save); a cancelled or failed one shows a toast.
 */
public class ShareHelper implements UMShareListener {
    private static final String SHARE_URL = "http://www.photo-studio.example";
    private final Activity activity;
    private ShareCallback callback;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only one callback is held. A later call replaces it, and null stops completed shares from
     * being reported.
     */
    public void setShareCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /** Recommends the app to friends, as the price of a free save. */
    public void shareFriendToWeixinCircle() {
        action(R.string.share_text).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
    }

    /** Shares from the order confirmation, for the share discount. */
    public void shareConfirmToWeixinCircle() {
        action(R.string.share_discount_text).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
    }

    public void shareFriendToSina() {
        action(R.string.share_text).setPlatform(SHARE_MEDIA.SINA).share();
    }

    public void shareToQzone() {
        action(R.string.share_text).setPlatform(SHARE_MEDIA.QZONE).share();
    }

    /** Lets the user pick one of the three platforms. */
    public void openShareDialog() {
        action(R.string.share_text).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE).open();
    }

    private ShareAction action(int textRes) {
        // Every share reports to this helper, so whichever callback is set when the answer arrives
        // decides what a completed share earns.
        return new ShareAction(activity).withText(activity.getString(textRes)).withTargetUrl(SHARE_URL)
                .setCallback(this);
    }

    /** The Weibo and QQ answers come back as results of the activity that shared. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // This must be called from the sharing activity's onActivityResult. Otherwise the outcome
        // of those platforms never reaches onResult, onError or onCancel.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // A completed share with no callback set is dropped without notice.
        if (callback != null) {
            callback.onShareSuccess();
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        AppUtils.showToast(activity, activity.getString(R.string.share_fail), false);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        // A cancel shows the same toast as a failure, and neither one reaches the callback, so
        // nothing is earned.
        AppUtils.showToast(activity, activity.getString(R.string.share_fail), false);
    }

    public interface ShareCallback {
        /** The share was completed. */
        void onShareSuccess();
    }
}
