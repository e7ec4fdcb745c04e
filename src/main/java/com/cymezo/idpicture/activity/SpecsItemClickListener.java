/*
 * Handles a tap on a spec row by recording its position, marking a spec as picked, setting the
 * current spec from the global list at that position, and then going back.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

import com.cymezo.idpicture.adapter.SpecsAdapter;
import com.cymezo.idpicture.global.AppState;

class SpecsItemClickListener implements SpecsAdapter.OnItemClickListener {

    final SpecsItemActivity activity;

    SpecsItemClickListener(SpecsItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position must be a valid index into AppState's spec list, or the lookup below throws.
        AppState.setSelectedSpecIndex(position);
        AppState.setSpecPicked(true);
        AppState.setCurrentSpec(AppState
                .getSpecList().get(position));
        activity.onBackPressed();
    }
}
