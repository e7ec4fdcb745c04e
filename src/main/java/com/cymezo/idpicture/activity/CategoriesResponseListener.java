package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.data.PhotoCategory;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.util.AppUtils;

/**
 * Stores each category in the shared spec map and starts loading that category's data.
 */
class CategoriesResponseListener implements com.a.a.t.b_2<org.b.i> {

    CategoriesResponseListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(org.b.i json) {
        try {
            org.b.f jsonCategories = json.e("categories");
            for (int i = 0; i < jsonCategories.a(); ++i) {
                org.b.i o = jsonCategories.f(i);
                String iconUrl = o.h("icon_url");
                String categoryName = o.h("name");
                int serverId = o.d("id");
                PhotoCategory pc = new PhotoCategory(categoryName, iconUrl, serverId);
                // Keyed by server id, so a repeated id replaces the earlier entry.
                AppState.getSpecDataMap().put(
                        serverId, pc
                );
                activity.orderLoader.loadCategory(activity.context, serverId);
            }
            // Set to the map size, which is one past the last index.
            AppState.setSelectedCategoryIndex(AppState.getSpecDataMap().size());
        } catch (org.b.g e) {
            activity.swipeRefresh.setRefreshing(false);
            AppUtils.showRetryError(activity.context);
            e.printStackTrace();
        }
    }

    private final OrderListActivity activity;
}
