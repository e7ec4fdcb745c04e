/*
 * Stand-in for the Umeng social SDK's Sina Weibo share callback activity, which no registry
 * serves. activity/WBShareActivity extends it; here it is a plain Activity.
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
