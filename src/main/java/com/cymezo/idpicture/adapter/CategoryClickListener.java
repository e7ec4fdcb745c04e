/*
 * Handles a tap on a category row in three steps. It logs an analytics event named after the
 * category, records the category's id as the selected one in AppState, and hands that category's
 * cached spec JSON to the adapter's loadSpecs. If the lookup gives null, loadSpecs shows a toast
 * instead.
 */
package com.cymezo.idpicture.adapter;

import android.view.View;

import com.cymezo.idpicture.global.AppState;

class CategoryClickListener implements View.OnClickListener {

    final PhotoCategoryAdapter owner;
    final int position;

    CategoryClickListener(PhotoCategoryAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // 统计证件照类型分布情况
        com.umeng.analytics.MobclickAgent.onEvent(owner.context, owner.categories.get(position).getName());

        AppState.setSelectedCategoryId(owner.categories.get(position).getId());

        owner.loadSpecs(AppState.getSpecsJsonMap().get(owner.categories.get(position).getId()), position);
    }
}
