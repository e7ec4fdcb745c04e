/*
 * Turns numeric messages from background work into updates of the background-edit activity's views
 * and shared state, running on the handler's thread. Message 11 builds the alpha mask from the
 * shared BitmapProcessor mask, allocates a same-sized ARGB display bitmap with its canvas, and
 * stores the chosen color triple both on the activity and in BitmapProcessor. The other codes
 * refresh the preview, restyle the revoke button, cycle the loading tips, resize the brush preview
 * or open the beautify screen. Every case returns false, so the message is not reported as
 * consumed.
 */
package com.cymezo.idpicture.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.ColorItem;
import com.cymezo.idpicture.util.BitmapProcessor;

class BackgroundEditHandler implements Handler.Callback {
    final PictureEditBackgroundActivity activity;

    BackgroundEditHandler(PictureEditBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only codes 10 to 15 are handled, and any other code has no effect.
        switch (msg.what) {
            case 10:
                activity.pictureView.setImageBitmap(BitmapProcessor.INSTANCE
                        .getOriginalBitmap());
                break;
            case 11:
                activity.hideLoading();
                activity.completeText.setVisibility(View.VISIBLE);
                // Without a view or a mask, completeText is still shown, but displayBitmap, canvas
                // and currentColor keep their earlier values.
                if (activity.pictureView != null && BitmapProcessor.INSTANCE
                        .getMaskBitmap() != null) {
                    activity.originalBitmap = BitmapProcessor.toAlphaMask(
                            BitmapProcessor.INSTANCE.getMaskBitmap());

                    // msg.obj must be a ColorItem here; the mask runnable sends the colorList
                    // entry at selectedIndex.
                    ColorItem colorItem = (ColorItem) msg.obj;
                    activity.displayBitmap = Bitmap.createBitmap(activity.originalBitmap
                            .getWidth(), activity.originalBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    activity.canvas = new Canvas(activity.displayBitmap);
                    // The triple holds the item's main color, its alternate color and the selected
                    // list index, in that order.
                    activity.currentColor = new int[]{colorItem.getColor(),
                            colorItem.getAltColor(), activity.selectedIndex};
                    BitmapProcessor.INSTANCE.setCurrentColor(activity.currentColor);
                    activity.maskPainter.setBitmap(activity.originalBitmap);
                    // The painter accepts touches only while the erase panel is shown.
                    if (!activity.erasePanelShown) {
                        activity.maskPainter.setTouchable(false);
                    } else {
                        activity.maskPainter.setTouchable(true);
                    }
                }
                break;

            case 12:
                activity.revokeButton.setBackgroundResource(R.drawable
                        .circle_blue_35);
                activity.revokeButton.setImageResource(R.drawable
                        .revoke_click);
                break;

            case 13:
                // tipIndex is capped at 2, so loadingTips needs at least three entries for
                // this lookup to stay in range.
                activity.showLoading(activity.loadingTips
                        [activity.tipIndex], true);
                // Trace: the first message shows tip 0 and sets tipIndex to 1, the second shows
                // tip 1 and sets it to 2, and every later message shows tip 2.
                activity.tipIndex++;
                if (activity.tipIndex >= 2) {
                    activity.tipIndex = 2;
                }
                break;

            case 15:
                activity.hideLoading();
                activity.startActivityWithFade(new Intent(activity.context,
                        PictureEditBeautifyActivity.class));
                break;

            case 14:
                // msg.obj must be a boxed Integer, and the painter gets the raw value before it is
                // clamped.
                int size = (Integer) msg.obj;
                activity.maskPainter.setBrushSize(size);
                // The preview square is three times the size, with a floor of 4, so size 2 gives a
                // 12-pixel square and size 10 gives 30.
                size = Math.max(size, 4);
                RelativeLayout.LayoutParams params = new RelativeLayout
                        .LayoutParams(size * 3, size * 3);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                activity.bigPreview.setLayoutParams(params);
                break;
        }
        return false;
    }
}
