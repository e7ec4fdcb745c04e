/*
 * Positions the beauty switch near the top-right corner of the image shown in pictureView. For
 * dual-face photos, it also places the tips text just below the image. It works from the image's
 * displayed size, the view's padding and a margin resource, so it must run after pictureView has
 * been measured. The switch is then shown with a slide-in animation.
 */
package com.cymezo.idpicture.activity;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.AppUtils;

class BeautifyLayoutRunnable implements Runnable {

    final PictureEditBeautifyActivity activity;

    BeautifyLayoutRunnable(PictureEditBeautifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int[] widthAndHeight = activity.pictureView.getImageWH();
        int margin = activity.getResources().getDimensionPixelSize
                (R.dimen.picture_edit_beautify_rect_margin);
        int topPadding = activity.pictureView.getPaddingTop();
        int bottomPadding = activity.pictureView.getPaddingBottom();
        int leftPadding = activity.pictureView.getPaddingLeft();
        int rightPadding = activity.pictureView.getPaddingRight();
        int top, right;
        // When the image fills the width, it is centred vertically and the leftover height is
        // split evenly; e.g. measured height 1000, image height 600, paddings 20 and 30 and margin
        // 16 give top = (1000-600-20-30)/2+16+20 = 211.
        if (activity.pictureView.isFitWidth()) {
            right = activity.pictureView.getPaddingRight() + margin;//贴合右边
            //贴合顶部，或者图片居中
            top = (activity.pictureView.getMeasuredHeight() -
                    widthAndHeight[1] - topPadding - bottomPadding)
                    / 2 + margin + topPadding;
        } else {
            // Otherwise the image fills the height and is centred horizontally; e.g. width 800,
            // image width 500, paddings 10 each and margin 16 give right = 10+(800-500-20)/2+16 =
            // 166.
            right = rightPadding + (activity.pictureView
                    .getMeasuredWidth() - widthAndHeight[0] -
                    leftPadding - rightPadding) / 2 + margin;
            top = topPadding + margin;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                activity.beautySwitch.getLayoutParams();
        // A further 10 dp is added on both axes on top of the computed offsets.
        params.rightMargin = right + AppUtils.dpToPx(activity.context, 10);
        params.topMargin = top + AppUtils.dpToPx(activity.context, 10);
        activity.beautySwitch.setLayoutParams(params);
        activity.beautySwitch.setVisibility(View.VISIBLE);
        activity.beautySwitch.startAnimation(AnimationUtils
                .loadAnimation(activity.context, R.anim
                        .right_to_left_anim_100));

        if (activity.dualFace) {
            params = (RelativeLayout.LayoutParams)
                    activity.tipsText.getLayoutParams();
            // Because top already includes the margin, the text lands below the image's bottom
            // edge by the margin plus 10 dp.
            params.topMargin = top + widthAndHeight[1] +
                    AppUtils.dpToPx(activity.context, 10);
            activity.tipsText.setLayoutParams(params);
            activity.tipsText.setVisibility(View.VISIBLE);
        }
    }
}
