/*
 * Passes a spec row click and its bound position to SpecsAdapter's listener; bindHolder attaches
 * it only when that listener is non-null.
 */
package com.cymezo.idpicture.adapter;

import android.view.View;

class SpecsClickListener implements View.OnClickListener {
    final SpecsAdapter adapter;
    final int position;

    SpecsClickListener(SpecsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onItemClick(view, position);
    }
}
