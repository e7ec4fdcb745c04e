/*
 * Opens WebInfoActivity with a fixed notice page address in its url extra when the list's header
 * notice bar is tapped, using the fade transition.
 */
package com.cymezo.idpicture.adapter;

import android.content.Intent;
import android.view.View;

import com.cymezo.idpicture.activity.WebInfoActivity;
import com.cymezo.idpicture.global.BaseActivity;

class NoticeClickListener implements View.OnClickListener{
    final OrderListAdapter adapter;

    NoticeClickListener(OrderListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((BaseActivity) adapter.context).startActivityWithFade(new Intent(adapter.context, WebInfoActivity.class).
                putExtra("url", "http://www.photo-notice.example/m/notice/"));
    }
}
