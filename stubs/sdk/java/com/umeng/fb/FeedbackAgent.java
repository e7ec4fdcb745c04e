/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent, which no registry serves. There is no
 * feedback server and no feedback screen here: sync() has no replies to fetch and
 * startFeedbackActivity() opens nothing.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    /** The real call fetches the developer's replies; without a server there are none. */
    public void sync() {
    }

    /** The real call opens Umeng's conversation screen, which the stand-in does not have. */
    public void startFeedbackActivity() {
    }
}
