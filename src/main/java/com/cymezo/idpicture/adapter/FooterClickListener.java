package com.cymezo.idpicture.adapter;

import android.view.View;

    /**
     * Sends a footer row click to onFooterClick. It carries no position.
     */
    class FooterClickListener implements View.OnClickListener {
        final SearchSpecsAdapter adapter;
        FooterClickListener(SearchSpecsAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            adapter.listener.onFooterClick(view);
        }
    }
