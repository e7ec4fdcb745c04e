package com.cymezo.idpicture.adapter;

import android.view.View;

    /**
     * Sends a footer row click to onFooterClickListener. It carries no position.
     */
    class FooterClickListener implements View.OnClickListener {
        final SearchSpecsAdapter adapter;
        FooterClickListener(SearchSpecsAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            adapter.listener.onFooterClickListener(view);
        }
    }
