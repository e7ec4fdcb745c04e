package com.cymezo.idpicture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round colour swatch: an inner circle filled top to bottom with a gradient of the given
 * colours, or showing an image instead, inside an outer ring of its own colour.
 */
public class CircleButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    /**
     * Transparent until colours are set.
     */
    private int[] inColors = {0, 0};
    private int outColor;
    private Drawable inSrc;

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** An image shown in the inner circle in place of the colours; 0 shows the colours. */
    public void setInSrc(int drawableRes) {
        // Passing 0 brings the gradient back.
        inSrc = drawableRes == 0 ? null : getResources().getDrawable(drawableRes);
        invalidate();
    }

    /** Copies the colours: callers reuse the array for every item. */
    public void setInCircleColor(int[] colors) {
        // Only the first two entries are used, so at least two are needed.
        inColors = colors.clone();
        invalidate();
    }

    public void setOutCircleColor(int color) {
        outColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The circle fits the shorter side.
        float radius = Math.min(cx, cy);
        // The ring is a tenth of the radius wide.
        float inner = radius * 0.9f;
        // The shader from the last gradient draw stays on the paint, so it is cleared to draw the
        // ring in its plain colour.
        paint.setShader(null);
        paint.setColor(outColor);
        canvas.drawCircle(cx, cy, radius, paint);
        if (inSrc != null) {
            clip.reset();
            clip.addCircle(cx, cy, inner, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            // The image fills the square around the inner circle, and the clip cuts it round.
            inSrc.setBounds((int) (cx - inner), (int) (cy - inner), (int) (cx + inner), (int) (cy + inner));
            inSrc.draw(canvas);
            canvas.restore();
        } else {
            // The gradient runs vertically over the inner circle's height and clamps outside it.
            paint.setShader(new LinearGradient(0, cy - inner, 0, cy + inner, inColors[0], inColors[1], Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, cy, inner, paint);
        }
    }
}
