package com.cymezo.idpicture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal score bar. The filled part is value / max of the width, drawn in the low colour
 * below the low threshold, the middle colour below the middle threshold and the high colour
 * above. "value" is an animatable property (ObjectAnimator.ofInt(bar, "value", ...)).
 */
public class SegmentedRatingBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int lowColor = Color.RED, midColor = Color.YELLOW, highColor = Color.GREEN;
    /**
     * The thresholds start at 0, so until setThresholds is called every positive value gets the
     * high colour.
     */
    private int lowThreshold, midThreshold, max = 100;
    private int value;

    public SegmentedRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int low, int mid, int high) {
        lowColor = low;
        midColor = mid;
        highColor = high;
        invalidate();
    }

    public void setThresholds(int low, int mid, int max) {
        lowThreshold = low;
        midThreshold = mid;
        this.max = max;
        invalidate();
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // Track first, then the filled part on top of it.
        paint.setColor(0xFFE5E5E5);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // A zero or negative value draws only the track.
        if (value <= 0) {
            return;
        }
        // Each threshold is an exclusive upper bound. With low 40 and mid 70, 39 gets the low
        // colour, 40 the middle colour and 70 the high colour.
        paint.setColor(value < lowThreshold ? lowColor : value < midThreshold ? midColor : highColor);
        // A value above max is capped at the full width. For example, width 300, max 100 and value
        // 45 give a right edge of 135.
        rect.right = getWidth() * Math.min(value, max) / (float) max;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
