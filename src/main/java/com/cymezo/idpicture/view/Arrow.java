/*
 * Draws a two-stroke chevron pointing left, right, up or down inside the largest centered square
 * of the view. The constructor reads stroke width, colour and direction from the layout attributes
 * into the Paint and the direction field. onSizeChanged sizes an offscreen square bitmap and its
 * canvas to the shorter view side. onDraw strokes the chevron onto that bitmap with one of the
 * four helpers, then copies the bitmap onto the view canvas, centered along the longer side. The
 * bitmap and canvas are made only in onSizeChanged, so drawing depends on it having run.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.cymezo.idpicture.R;

public class Arrow extends View {

    /**
     * Compared with the int read from the direction attribute; any other value draws a left arrow.
     */
    public static final int LEFT  = 0;
    public static final int RIGHT = 1;
    public static final int UP    = 2;
    public static final int DOWN  = 3;

    private Canvas canvas;
    private Bitmap bitmap;
    private Paint paint;

    private int direction = LEFT;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int side = 0;

    public Arrow(Context context, AttributeSet attrs) {
        super(context, attrs);

        //get the attributes specified in attrs.xml using the name we included
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.Arrow,
                0, 0
        );

        int paintWidth = a.getDimensionPixelSize(R.styleable.Arrow_arrowWidth, 0);
        int paintColor = a.getColor(R.styleable.Arrow_arrowColor, -1);
        direction = a.getInt(R.styleable.Arrow_direction, LEFT);
        a.recycle();

        this.paint = new Paint();
        paint.setStrokeWidth(paintWidth);
        paint.setColor(paintColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = this.getWidth();
        this.viewHeight = this.getHeight();
        // side is the shorter dimension: a 200x120 view gives side 120.
        this.side = (this.viewWidth > this.viewHeight ? this.viewHeight : this.viewWidth);
        // A zero width or height makes side 0; the bitmap keeps at least 1 px, since
        // Bitmap.createBitmap throws for a zero size.
        this.bitmap = Bitmap.createBitmap(Math.max(this.side, 1), Math.max(this.side, 1), Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.bitmap);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (this.direction) {
            case LEFT:
                drawLeftArrow(side);
                break;
            case RIGHT:
                drawRightArrow(side);
                break;
            case UP:
                drawUpArrow(side);
                break;
            case DOWN:
                drawDownArrow(side);
                break;
            default:
                drawLeftArrow(side);
                break;
        }
        // Centers the square along the longer side: with a 200x120 view and side 120, the bitmap
        // is drawn at x = (200-120)/2 = 40.
        if (this.viewWidth > this.viewHeight) {
            canvas.drawBitmap(this.bitmap, (this.viewWidth - this.viewHeight)/2, 0, null);
        } else {
            canvas.drawBitmap(this.bitmap, 0, (this.viewHeight - this.viewWidth)/2, null);
        }

    }

    /**
     * The tip sits at 3/8 across and half way down, and both arms end 5/8 across, a quarter from
     * top and bottom. With side 80 the tip is (30,40) and the arms end at (50,20) and (50,60).
     * Multiplying before dividing keeps 3/8 from truncating to zero.
     */
    private void drawLeftArrow(int side) {
        Point start = new Point(side*3/8, side/2);
        Point upEnd = new Point(side*5/8, side/4);
        Point downEnd = new Point(side*5/8, side*3/4);
        canvas.drawLine(start.x, start.y, upEnd.x, upEnd.y, paint);
        canvas.drawLine(start.x, start.y, downEnd.x, downEnd.y, paint);
    }

    /**
     * Mirror of the left arrow: the tip is 5/8 across and the arms reach back to 3/8.
     */
    private void drawRightArrow(int side) {
        Point start = new Point(side*5/8, side/2);
        Point upEnd = new Point(side*3/8, side/4);
        Point downEnd = new Point(side*3/8, side*3/4);
        canvas.drawLine(start.x, start.y, upEnd.x, upEnd.y, paint);
        canvas.drawLine(start.x, start.y, downEnd.x, downEnd.y, paint);
    }

    /**
     * The left arrow's points with x and y swapped, so the tip sits 3/8 down and the arms open
     * downward.
     */
    private void drawUpArrow(int side) {
        Point start = new Point(side/2, side*3/8);
        Point upEnd = new Point(side/4, side*5/8);
        Point downEnd = new Point(side*3/4, side*5/8);
        canvas.drawLine(start.x, start.y, upEnd.x, upEnd.y, paint);
        canvas.drawLine(start.x, start.y, downEnd.x, downEnd.y, paint);
    }

    /**
     * Vertical mirror of the up arrow: the tip is 5/8 down and the arms rise to 3/8.
     */
    private void drawDownArrow(int side) {
        Point start = new Point(side/2, side*5/8);
        Point upEnd = new Point(side/4, side*3/8);
        Point downEnd = new Point(side*3/4, side*3/8);
        canvas.drawLine(start.x, start.y, upEnd.x, upEnd.y, paint);
        canvas.drawLine(start.x, start.y, downEnd.x, downEnd.y, paint);
    }

}
