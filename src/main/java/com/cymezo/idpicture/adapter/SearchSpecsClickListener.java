/*
 * Forwards a click on a spec search result row, with the position captured at bind, to
 * SearchSpecsAdapter's listener, which bindHolder attaches only when it is set.
 */
package com.cymezo.idpicture.adapter;

import android.view.View;

class SearchSpecsClickListener implements View.OnClickListener {
    final SearchSpecsAdapter adapter;
    final int position;

    SearchSpecsClickListener(SearchSpecsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onItemClick(view, position);
    }
}
