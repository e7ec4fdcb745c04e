/*
 * When the category request fails, shows the error as a toast and parses the category JSON cached
 * under "CATEGORY" instead, so the main screen still fills from the last saved response.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;
import com.cymezo.idpicture.util.SpecLoader;

class CategoryErrorListener implements Response.ErrorListener {
    final MainActivity activity;

    CategoryErrorListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(activity.context, ErrorMessages.getMessage(error, activity.context), true);
        activity.parseCategories(SpecLoader.readCachedJson(activity.context, "CATEGORY"));
    }
}
