package com.cymezo.idpicture.util;

import android.content.Context;

import com.cymezo.idpicture.global.AppState;

/**
 * On a network error, shows a toast, then loads the category from its cached file. The load
 * message is sent under the same rule as for a successful response.
 */
class SpecsCacheFallbackListener implements com.a.a.t.a_2 {
    private final int categoryID;
    private final Context context;
    private final SpecLoader loader;

    SpecsCacheFallbackListener(SpecLoader loader, Context context, int categoryID) {
        this.loader =loader;
        this.context = context;
        this.categoryID = categoryID;
    }

    @Override
    public void a(com.a.a.y error) {
        AppUtils.showToast(context, ErrorMessages.getMessage(error, context), true);
        org.b.i jsonObject = SpecLoader.readCachedJson(context, "SPECS_" + categoryID);
        try {
            int category_id = jsonObject.d("category_id");
            AppState.getImageMap().put(category_id, jsonObject);
            loader.parseSpecs(jsonObject);
            if (AppState.getImageMap().size() == AppState.getSelectedCategoryIndex())
                loader.handler.obtainMessage(SpecLoader.MSG_SPECS_LOADED).sendToTarget();
        } catch (org.b.g | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
