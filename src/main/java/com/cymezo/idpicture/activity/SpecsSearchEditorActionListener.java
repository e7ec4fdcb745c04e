/*
 * Starts a spec search when the soft keyboard reports done, search or an unspecified action.
 */
package com.cymezo.idpicture.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SpecsSearchEditorActionListener implements TextView.OnEditorActionListener {

    final SpecsSearchActivity activity;

    SpecsSearchEditorActionListener(SpecsSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * 监听软键盘上的搜索按钮,其他动作直接返回true
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // && binds tighter than ||, so for the three listed actions the result is whatever
        // search() returns. Example: IME_ACTION_GO makes the left side true, so search() is
        // skipped.
        return actionId != EditorInfo.IME_ACTION_DONE
                && actionId != EditorInfo.IME_ACTION_SEARCH
                && actionId != EditorInfo.IME_ACTION_UNSPECIFIED
                || activity.search();
    }
}
