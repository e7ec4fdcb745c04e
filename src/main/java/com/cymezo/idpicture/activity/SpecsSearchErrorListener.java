/*
 * On a failed search request, shows the error as a toast, hides loading and shows the no-result
 * layout. This leaves the screen in the same state as a parse failure in
 * SpecsSearchSuccessListener.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class SpecsSearchErrorListener implements Response.ErrorListener {

    final SpecsSearchActivity activity;

    SpecsSearchErrorListener(SpecsSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(activity.context, ErrorMessages.getMessage(error, activity.context), true);
        activity.hideLoading();
        activity.noResultLayout.setVisibility(View.VISIBLE);
    }
}
