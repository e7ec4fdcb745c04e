/*
 * An image view that outlines the area its drawable fills after an aspect-preserving fit, and can
 * overlay two selectable boxes on it. Each onDraw works out the fitted axis, scale and centering
 * offset, stores them in fields, and strokes a border around the fitted area for an optional draw
 * listener. On the first draw with boxes enabled, the two boxes given in image coordinates are
 * turned into view coordinates using those fields. A touch-down inside a box selects it and tells
 * the selection listener.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.BitmapProcessor;

public class BoundsImageViews extends ImageView {

    /**
     * ImageView 矩形数据
     */
    private boolean needRect = false;
    private RectF imageRect = null;
    private Paint borderPaint = null;

    /**
     * 选择框
     */
    private Paint selectPaint = null;
    private RectF firstRect = null;
    private RectF secondRect = null;
    private boolean firstSelected = true;
    private boolean secondSelected = false;
    private int selectedColor;
    /**
     * The box that is not selected gets unselectedColor, which has zero alpha, so only the
     * selected box is visible.
     */
    private int unselectedColor;
    /**
     * Stays true until onDraw first converts the boxes. After that, firstRect and secondRect are
     * drawn as they stand, so boxes passed in later through the setters are not converted.
     */
    private boolean needsInit = true;
    /**
     * Selection held while the rectangles are hidden through toggleRects, restored when they are
     * shown; it starts as the initial selection, the first rectangle.
     */
    private boolean savedFirstSelected = true;
    private boolean savedSecondSelected;

    private float halfStroke;
    private OnRectDrawListener drawListener = null;
    // 选择框相对人脸区域的放大比例
    double expandRatio = 1.1;


    private boolean fitWidth;
    private float offset;
    private double scale;
    private BoundsSelectListener touchListener;


    public BoundsImageViews(Context context, AttributeSet attrs) {
        super(context, attrs);

        //get the attributes specified in attrs.xml using the name we included
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BoundsImageViews,
                0, 0
        );

        int borderWidth = a.getDimensionPixelSize(R.styleable.BoundsImageViews_borderWidth, 0);
        int borderColor = a.getColor(R.styleable.BoundsImageViews_borderColor, -1);
        this.selectedColor = a.getColor(R.styleable.BoundsImageViews_selectedColor, -1);
        int selectWidth = a.getDimensionPixelSize(R.styleable.BoundsImageViews_selectWidth, 0);

        a.recycle();

        // Until the first draw, the image rectangle is a borderWidth square at the origin, and
        // this is what getImageWH reports.
        this.imageRect = new RectF(0, 0, borderWidth, borderWidth);
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        unselectedColor = 0x00000000;
        selectPaint = new Paint();
        selectPaint.setColor(selectedColor);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(selectWidth);

        this.halfStroke = borderWidth/2f;
    }

    /**
     * Reports the last drawn border rectangle, truncated to ints. It includes the half-stroke
     * grow, and the second one as well when a draw listener is set.
     */
    public int[] getImageWH() {
        int w = (int)imageRect.width();
        int h = (int)imageRect.height();
        return new int[] {w, h};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A failure in the ImageView's own drawing is printed, and the border and boxes are still
        // drawn.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Drawable drawable = this.getDrawable();
        if (drawable == null) {
            return;
        }

        RectF srcRect = new RectF(drawable.getBounds());
        float imageHeight = srcRect.height();
        float imageWidth = srcRect.width();

        float controlHeight = getHeight();
        float controlWidth = getWidth();

        // Width limits the fit when the height ratio is the larger. A 400x800 view with a 200x300
        // image gives 800/300 = 2.67 against 400/200 = 2, so fitWidth is true.
        this.fitWidth = (double) controlHeight/imageHeight > (double) controlWidth/imageWidth;
        float hPaddings = getPaddingLeft() + getPaddingRight();
        float vPaddings = getPaddingBottom() + getPaddingTop();


        float controlHeightRemoveBorder;
        float controlWidthRemoveBorder;

        // Continuing the example with no padding: scale is 2, the fitted height is 600, and the
        // offset is (800-600)/2 = 100, giving (0,100)-(400,700). The other branch centers along x
        // instead.
        if (this.fitWidth) {
            controlWidthRemoveBorder = getWidth() - hPaddings;

            this.scale = 1.0 * controlWidthRemoveBorder / imageWidth;
            int height = (int) (imageHeight * scale);
            this.offset = (controlHeight - height  - vPaddings) / 2f;

            this.imageRect.set(0, 0, controlWidthRemoveBorder, height);
            this.imageRect.offset(getPaddingLeft(), getPaddingTop() + offset);
        } else {
            controlHeightRemoveBorder = getHeight() - vPaddings;

            this.scale = 1.0 * controlHeightRemoveBorder/ imageHeight;
            int width = (int) (scale * imageWidth);
            this.offset = (controlWidth - width - hPaddings) / 2f;

            imageRect.set(0, 0, width, controlHeightRemoveBorder);
            imageRect.offset(offset + getPaddingLeft(), getPaddingTop());
        }

        // A stroke is centered on the outline, so growing by half the border width puts its inner
        // edge on the image edge.
        imageRect.top -= halfStroke;
        imageRect.bottom += halfStroke;
        imageRect.left -= halfStroke;
        imageRect.right += halfStroke;

        canvas.drawRect(imageRect, borderPaint);

        // The listener gets the rectangle grown by another half stroke, so it covers the border's
        // outer edge.
        if (drawListener != null) {
            imageRect.top -= halfStroke;
            imageRect.bottom += halfStroke;
            imageRect.left -= halfStroke;
            imageRect.right += halfStroke;
            drawListener.onRectDraw(imageRect);
        }

        if (needRect) {
            if (needsInit) {
                needsInit = false;
                // toViewRect moves the given RectF in place, which changes the objects passed to
                // the setters. Both boxes must be non-null whenever they are shown.
                firstRect = toViewRect(firstRect);
                secondRect = toViewRect(secondRect);
            }

            if (firstSelected) {
                selectPaint.setColor(selectedColor);
            } else {
                selectPaint.setColor(unselectedColor);
            }
            canvas.drawRect(firstRect, selectPaint);

            if (secondSelected) {
                selectPaint.setColor(selectedColor);
            } else {
                selectPaint.setColor(unselectedColor);
            }
            canvas.drawRect(secondRect, selectPaint);
        }
    }

    /**
     * Shifts the box so the face rectangle from BitmapProcessor is the origin, scales it, adds the
     * offset on the fitted axis and the padding, and grows it by expandRatio. The margin comes
     * from the unscaled size but is added after scaling. A 100 px wide box at scale 2 gives
     * offsetX = (int)(0.1*100)/2 = 5, so it spans 200 + 10 = 210 view pixels.
     */
    private RectF toViewRect(RectF rect) {
        rect.offset(-BitmapProcessor.INSTANCE.getFaceRect().left, -BitmapProcessor.INSTANCE.getFaceRect().top);
        double expandW = expandRatio;
        double expandH = expandRatio;

        int offsetX = (int)((expandW - 1) * rect.width()) / 2;
        int offsetY = (int)((expandH - 1) * rect.height()) / 2;

        RectF res;
        if (fitWidth) {
            res = new RectF((int)(scale * rect.left) - offsetX, offset + (int)(scale * rect.top) - offsetY,
                    offsetX + (int)(scale * rect.right), offsetY + (offset + (int)(scale * rect.bottom)));
        } else {
            res = new RectF(offset + (int)(scale * rect.left) - offsetX, (int)(scale * rect.top) - offsetY,
                    offsetX + (offset + (int)(scale * rect.right)), offsetY + (int)(scale * rect.bottom));
        }

        res.offset(getPaddingLeft(), getPaddingTop());

        return res;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Only a touch-down counts, and only while boxes are shown and a listener is set. The
            // first box is tested first, so a point inside both selects it. The listener is told
            // only when the selection changes, and the event still reaches the ImageView.
            if (touchListener != null && needRect) {
                if (firstRect.contains(x, y)) {
                    if (!firstSelected || secondSelected) {
                        touchListener.onFirstSelected();
                        firstSelected = true;
                        secondSelected = false;
                        invalidate();
                    }
                } else if (secondRect.contains(x, y)) {
                    if (firstSelected || !secondSelected) {
                        touchListener.onSecondSelected();
                        firstSelected = false;
                        secondSelected = true;
                        invalidate();
                    }
                }
            }

        }

        return super.onTouchEvent(event);
    }


    public void setBoundsListener(BoundsSelectListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setFirstRect(RectF firstRect) {
        this.firstRect = firstRect;
    }

    public void setSecondRect(RectF secondRect) {
        this.secondRect = secondRect;
    }

    public void setNeedRect(boolean needRect) {
        this.needRect = needRect;
    }

    /**
     * Both boxes become invisible until a touch selects one.
     */
    public void resetSelection() {
        firstSelected = false;
        secondSelected = false;
        invalidate();
    }

    /**
     * Hiding saves the current selection and showing restores the last saved one. Calling this
     * with true while the boxes are already shown undoes touches made since the last hide.
     */
    public void toggleRects(boolean isShow) {
        this.needRect = isShow;
        if (!isShow) {
            this.savedFirstSelected = this.firstSelected;
            this.savedSecondSelected = this.secondSelected;
        } else {
            this.firstSelected = this.savedFirstSelected;
            this.secondSelected = this.savedSecondSelected;
        }
        this.invalidate();
    }

    public boolean isFitWidth() {
        return fitWidth;
    }

    public void setDrawListener(OnRectDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    public static interface BoundsSelectListener {
        void onFirstSelected();

        void onSecondSelected();
    }

    public static interface OnRectDrawListener {
        void onRectDraw(RectF drawRect);
    }

}
