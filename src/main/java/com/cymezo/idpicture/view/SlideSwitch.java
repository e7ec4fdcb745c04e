package com.cymezo.idpicture.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cymezo.idpicture.R;

/**
 * An on/off switch: a tap slides the knob to the other end, fades the track colour in or out,
 * and tells the listener once the slide ends. It starts on, as the beautify it switches does.
 */
public class SlideSwitch extends View {
    /**
     * Starting as true matches the initial alpha of 255 and the knob placed at onValue in
     * onSizeChanged.
     */
    boolean checked = true;
    SlideListener listener;
    /** Knob offsets from the left end: at rest, when on, when off, and while drawing. */
    int currentValue, onValue, offValue, animatedValue;
    /** Opacity of the "on" track colour, 0 when off and 255 when on. */
    int alpha = 255;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private ValueAnimator animator;

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    void updateView() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The knob is as tall as the view, so it travels the width minus its own size.
        onValue = w - h;
        offValue = 0;
        // A resize snaps the knob to the end that matches checked and drops any position reached
        // mid-slide.
        currentValue = checked ? onValue : offValue;
        animatedValue = currentValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only lifting the finger toggles the switch. A tap while a slide is running is ignored,
        // so two animators never move the knob at once.
        if (event.getAction() == MotionEvent.ACTION_UP && (animator == null || !animator.isRunning())) {
            // The slide starts from the resting offset and runs to the opposite end in 200 ms.
            animator = ValueAnimator.ofInt(currentValue, checked ? offValue : onValue).setDuration(200);
            animator.addUpdateListener(new SlideAnimationUpdater(this));
            // !checked is captured now as the state this slide leads to.
            animator.addListener(new SlideAnimationListener(this, !checked));
            animator.start();
        }
        // Every event is consumed. A view that does not consume ACTION_DOWN is never sent the
        // ACTION_UP of that gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(getResources().getColor(R.color.Primary));
        // The primary colour is laid over the grey track, so alpha alone fades the track between
        // its off and on looks.
        paint.setAlpha(alpha);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob's centre is its offset plus the radius. Its 0.85 size leaves a rim of track
        // showing: a height of 48 gives a radius of 24 and a knob radius of 20.4.
        canvas.drawCircle(animatedValue + radius, radius, radius * 0.85f, paint);
    }

    public interface SlideListener {
        void onOpen();

        void onClose();
    }
}
