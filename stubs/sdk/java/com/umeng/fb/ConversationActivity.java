/*
 * Stand-in for the Umeng feedback SDK's conversation screen, which no registry serves. The real
 * one shows the messages exchanged with the developer; without a feedback server, here it is a
 * plain Activity.
 */
package com.umeng.fb;

import android.app.Activity;

public class ConversationActivity extends Activity {
}
