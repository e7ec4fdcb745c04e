/*
 * Receives the decoded icon that PhotoCategoryAdapter fetches for a category row. On the first
 * result it saves the icon as a PNG in the app's internal files under the given name, then marks
 * the category loaded. Offline binding later reads the icon back from that same file.
 */
package com.cymezo.idpicture.adapter;

import android.graphics.Bitmap;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.cymezo.idpicture.util.ImageUtils;

class CategoryImageSubscriber extends BaseBitmapDataSubscriber {

    final PhotoCategoryAdapter owner;
    final int position;
    final String fileName;

    CategoryImageSubscriber(PhotoCategoryAdapter owner, int position, String fileName) {
        this.owner = owner;
        this.position = position;
        this.fileName = fileName;
    }

    @Override
    public void onNewResultImpl(@android.support.annotation.Nullable Bitmap bitmap) {
        // The loaded flag means a row bound again later does not write the file a second time.
        if (!owner.categories.get(position).isLoaded()) {
            ImageUtils.saveBitmapToInternal(owner.context, bitmap, fileName, Bitmap.CompressFormat.PNG);
            owner.categories.get(position).setLoaded(true);
        }
    }

    /**
     * A failed fetch leaves the category unloaded, so the next bind with network tries again.
     */
    @Override
    public void onFailureImpl(DataSource dataSource) {

    }
}
