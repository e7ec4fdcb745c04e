package com.cymezo.idpicture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button drawn as a dot the size of the view, for picking a brush size: the dot is
 * filled in the text colour when checked and only outlined otherwise.
 */
public class CircleRadioButton extends RadioButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removes the standard radio mark, so only the dot is drawn.
        setButtonDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The outline is 1 dp wide.
        float strokeWidth = getResources().getDisplayMetrics().density;
        paint.setColor(getCurrentTextColor());
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(isChecked() ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        // The radius is reduced by the stroke width so the outline, which reaches outward from the
        // radius, stays inside the view.
        canvas.drawCircle(cx, cy, Math.min(cx, cy) - strokeWidth, paint);
    }
}
