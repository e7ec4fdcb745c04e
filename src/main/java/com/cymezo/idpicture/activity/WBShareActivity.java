/*
 * Declares a Weibo share callback activity with no added behaviour.
 */
package com.cymezo.idpicture.activity;

public class WBShareActivity extends com.umeng.socialize.media.WBShareCallBackActivity {
}
