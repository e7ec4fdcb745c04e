/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent, which no registry serves. There is no
 * feedback server here: sync() has no replies to fetch, and startFeedbackActivity() opens the
 * SDK's conversation screen, ConversationActivity, as the real call does.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /** The real call fetches the developer's replies; without a server there are none. */
    public void sync() {
    }

    /** Opens Umeng's conversation screen. */
    public void startFeedbackActivity() {
        Intent intent = new Intent();
        intent.setClass(context, ConversationActivity.class);
        context.startActivity(intent);
    }
}
