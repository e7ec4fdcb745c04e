/*
 * Draws a focus frame: a rectangle inset 5 px from each edge, with a short tick pointing inward
 * from the middle of each side. The frame is stroked into an offscreen bitmap the size of the
 * view; onSizeChanged makes it, and onDraw clears, redraws and copies it to the view canvas at the
 * origin. Colour and stroke width come from the layout attributes. The two setters can change them
 * later by updating the paint and requesting a redraw.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cymezo.idpicture.R;

public class CameraFocusView extends View {

    private Canvas canvas;
    private Bitmap bitmap;
    private Paint paint;

    private int viewWidth;
    private int viewHeight;

    /**
     * These are the defaults the one-argument constructor uses; a stroke width of 0 draws a
     * hairline. The setters change only the paint, so these fields keep the values set at
     * construction.
     */
    private int paintColor = -1;
    private int paintWidth = 0;

    public CameraFocusView(Context context) {
        super(context);
        this.paint = new Paint();
        paint.setStrokeWidth(paintWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(paintColor);
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //get the attributes specified in attrs.xml using the name we included
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CameraFocusView,
                0, 0
        );

        paintColor = a.getColor(R.styleable.CameraFocusView_focusColor, -1);
        paintWidth = a.getDimensionPixelSize(R.styleable.CameraFocusView_focusWidth, 0);
        a.recycle();

        this.paint = new Paint();
        paint.setStrokeWidth(paintWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(paintColor);
    }

    public void setPaintColor(int color) {
        this.paint.setColor(color);
        this.invalidate();
    }

    public void setPaintWidth(int width) {
        this.paint.setStrokeWidth(width);
        this.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = this.getWidth();
        this.viewHeight = this.getHeight();
        // The bitmap keeps at least 1 px a side, since a zero width or height makes
        // Bitmap.createBitmap throw.
        this.bitmap = Bitmap.createBitmap(Math.max(this.viewWidth, 1), Math.max(this.viewHeight, 1), Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.bitmap);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFocusFrame();
        canvas.drawBitmap(this.bitmap, 0, 0, null);
    }

    private void drawFocusFrame() {
        // The 5 px inset is used again for the ticks below, so each tick starts on the frame line.
        Rect rect = new Rect(5, 5, viewWidth-5, viewHeight-5);

        // CLEAR erases the earlier frame, so a new colour or width replaces the old one.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawRect(rect, paint);

        // Ticks are a tenth of the shorter side. A 300x200 view gives len 20, so the top tick runs
        // from (150,5) to (150,25).
        int side = viewHeight > viewWidth ? viewWidth : viewHeight;
        int len = side / 10;
        canvas.drawLine(viewWidth/2, 5, viewWidth/2, len + 5, paint);
        canvas.drawLine(viewWidth/2, viewHeight-5, viewWidth/2, viewHeight - 5 - len, paint);
        canvas.drawLine(5, viewHeight/2, len + 5, viewHeight/2, paint);
        canvas.drawLine(viewWidth - 5, viewHeight/2, viewWidth - 5 - len, viewHeight/2, paint);
    }

}
