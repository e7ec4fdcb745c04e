package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.data.PhotoCategory;
import com.cymezo.idpicture.util.AppUtils;

class MyPhotoListCategoriesListener implements com.a.a.t.b_2<org.b.i> {
    final MyPhotoListActivity activity;

    MyPhotoListCategoriesListener(MyPhotoListActivity myPhotoListActivity) {
        activity = myPhotoListActivity;
    }

    /**
     * Each category is stored in the shared map by id, and loading of its specs starts at once.
     */
    @Override
    public void a(org.b.i json) {
        try {
            org.b.f categories = json.e("categories");
            for (int i = 0; i < categories.a(); i++) {
                org.b.i category = categories.f(i);
                String iconUrl = category.h("icon_url");
                String name = category.h("name");
                int categoryId = category.d("id");
                PhotoCategory dataMap = new PhotoCategory(name, iconUrl, categoryId);
                AppState.getSpecDataMap().put(categoryId, dataMap);
                activity.accountHelper.loadSpecs(activity.context, categoryId);
            }
            // After the loop, the selected index is set to the map size, so two categories give 2.
            AppState.setSelectedCategoryIndex(AppState.getSpecDataMap().size());
        } catch (org.b.g e) {
            e.printStackTrace();
            activity.refreshLayout.setRefreshing(false);
            activity.hideLoading();
            AppUtils.showRetryError(activity.context);
        }
    }
}
