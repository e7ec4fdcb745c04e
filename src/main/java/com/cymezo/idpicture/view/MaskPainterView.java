package com.cymezo.idpicture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lies over the picture and lets the finger edit its alpha mask: brush alpha 255 paints the
 * mask (keeps the person), 0 erases it. The mask is shown fitted and centred like the picture.
 * While a stroke is drawn the listener gets a magnified view of the mask around the finger; when
 * it ends, the edited mask. Undo restores the mask from before the last stroke.
 */
public class MaskPainterView extends View {
    /**
     * The magnifier shows a square this many dp of the view wide.
     */
    private static final int MAGNIFIER_DP = 50;
    /**
     * undoMask holds only one step back.
     */
    private Bitmap bitmap, mask, undoMask;
    private Canvas maskCanvas;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix viewToMask = new Matrix();
    private final float[] point = new float[2];
    /**
     * touchX -1 means no stroke is in progress.
     */
    private float scale = 1, lastX, lastY, touchX = -1, touchY;
    private int brushSize = 10;
    private boolean touchable;
    private MaskPainterListener listener;

    public MaskPainterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        // SRC writes the brush alpha itself, so alpha 0 clears the mask.
        brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.RED);
    }

    public void setMaskListener(MaskPainterListener listener) {
        this.listener = listener;
    }

    /** Starts editing a copy of the given alpha mask and reports it as the first result. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The ALPHA_8 copy keeps only the alpha, and edits never touch the given bitmap.
        mask = bitmap.copy(Bitmap.Config.ALPHA_8, true);
        maskCanvas = new Canvas(mask);
        // An undo step from an earlier picture is dropped.
        undoMask = null;
        updateMatrix();
        if (listener != null) {
            listener.onMaskResult(mask);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getMaskBitmap() {
        return mask;
    }

    public void setBrushAlpha(int alpha) {
        brush.setAlpha(alpha);
    }

    /** The brush width in dp. */
    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void undo() {
        if (undoMask != null) {
            // The snapshot becomes the mask, so the bitmap the listener got before is no longer
            // edited. After one undo there is nothing left to undo.
            mask = undoMask;
            maskCanvas = new Canvas(mask);
            undoMask = null;
            if (listener != null) {
                listener.onMaskResult(mask);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        // Before layout the width is 0, and onSizeChanged builds the matrix later.
        if (mask == null || getWidth() == 0) {
            return;
        }
        Matrix maskToView = new Matrix();
        // A 600x800 mask in a 1080x1080 view scales by 1.35 and is shifted 135 px right.
        maskToView.setRectToRect(new RectF(0, 0, mask.getWidth(), mask.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        maskToView.invert(viewToMask);
        // scale is view pixels per mask pixel.
        scale = maskToView.mapRadius(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable || mask == null) {
            // Returning false lets touches reach the views beneath.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The snapshot is taken before the first dab, so undo removes the whole stroke.
                undoMask = mask.copy(Bitmap.Config.ALPHA_8, true);
                lastX = x;
                lastY = y;
                // lastX/lastY equal the point here, so the first line has zero length and the
                // round cap draws a dot.
                stroke(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                stroke(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stroke(x, y);
                // Hides the brush outline drawn in onDraw.
                touchX = -1;
                invalidate();
                if (listener != null) {
                    listener.hideMagnifier();
                    listener.onMaskResult(mask);
                    // The result comes before onMaskEdited.
                    listener.onMaskEdited();
                }
                // Returns before the magnifier would be shown again.
                return true;
            default:
                return true;
        }
        touchX = x;
        touchY = y;
        invalidate();
        if (listener != null) {
            listener.showMagnifier(magnify(), (int) x, (int) y, getWidth());
        }
        return true;
    }

    /** Paints the brush from the last touch point to this one into the mask. */
    private void stroke(float x, float y) {
        float[] line = {lastX, lastY, x, y};
        viewToMask.mapPoints(line);
        // The width is converted to mask pixels: 10 dp at density 3 and scale 1.35 is about 22
        // mask pixels.
        brush.setStrokeWidth(brushWidth() / scale);
        maskCanvas.drawLine(line[0], line[1], line[2], line[3], brush);
        lastX = x;
        lastY = y;
    }

    private float brushWidth() {
        return brushSize * getResources().getDisplayMetrics().density;
    }

    /** The mask around the finger, black where it keeps the picture, with the brush outline. */
    private Bitmap magnify() {
        point[0] = lastX;
        point[1] = lastY;
        viewToMask.mapPoints(point);
        // 50 dp at density 3 and scale 1.35 is about 111 mask pixels; the minimum of 1 keeps the
        // bitmap size above zero.
        int side = Math.max(1, (int) (MAGNIFIER_DP * getResources().getDisplayMetrics().density / scale));
        Bitmap view = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(view);
        canvas.drawColor(Color.WHITE);
        // The mask is shifted so the finger's mask point lands in the centre. An ALPHA_8 bitmap is
        // drawn in the paint's colour, which is black by default.
        canvas.drawBitmap(mask, side / 2f - point[0], side / 2f - point[1], new Paint());
        // Ring radius in mask pixels, matching the stroke width.
        canvas.drawCircle(side / 2f, side / 2f, brushWidth() / scale / 2, ring);
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outlines the brush under the finger while a stroke is drawn.
        if (touchX >= 0) {
            // Here the radius is in view pixels, so there is no division by scale.
            canvas.drawCircle(touchX, touchY, brushWidth() / 2, ring);
        }
    }

    public interface MaskPainterListener {
        void onMaskResult(Bitmap result);

        void showMagnifier(Bitmap bmp, int x, int y, int viewWidth);

        /** The stroke ended: the magnifier can go. */
        void hideMagnifier();

        /** An edit was finished and can be undone. */
        void onMaskEdited();
    }
}
