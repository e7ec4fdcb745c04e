package com.cymezo.idpicture.util;

import com.cymezo.idpicture.data.SpecInfo;
import com.cymezo.idpicture.global.AppState;

/**
 * Stores price and share discount as the standard spec; any missing field skips the update.
 */
final class PriceResponseListener implements com.a.a.t.b_2<org.b.i> {
    @Override
    public void a(org.b.i response) {
        try {
            int price = response.d("price");
            int share_discount = response.d("share_discount");
            AppState.setStandardSpec(new SpecInfo(price, share_discount));
        } catch (org.b.g e) {
            e.printStackTrace();
        }
    }
}
