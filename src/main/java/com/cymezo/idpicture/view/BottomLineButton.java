/*
 * A radio button that strokes a strip of lineWidth pixels along its bottom edge. The strip's
 * colour comes from the lineColor state list for the button's current drawable state or, without
 * that attribute, from the text colour. onSizeChanged places the strip, and onDraw strokes it
 * after the normal button drawing. The button listens to its own checked changes to recolour the
 * paint and redraw.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.cymezo.idpicture.R;

public class BottomLineButton extends RadioButton implements CompoundButton.OnCheckedChangeListener {

    private int lineWidth;
    private Paint linePaint = new Paint();
    private Rect bounds;

    private ColorStateList lineColor = null;

    /**
     * Only the two-argument constructor reads the line attributes; views built with this one or the
     * three-argument one keep a plain linePaint and a zero lineWidth, so no strip shows.
     */
    public BottomLineButton(Context context) {
        super(context);
    }

    public BottomLineButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        //get the attributes specified in attrs.xml using the name we included
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BottomLineButton,
                0, 0
        );

        lineWidth = a.getDimensionPixelSize(R.styleable.BottomLineButton_lineWidth, 0);
        lineColor = a.getColorStateList(R.styleable.BottomLineButton_lineColor);
        a.recycle();

        this.linePaint = new Paint();
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor == null ? getCurrentTextColor() : lineColor.getColorForState(getDrawableState(), lineColor.getDefaultColor()));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);

        // The button holds only one checked-change listener, so a later setOnCheckedChangeListener
        // call by other code replaces this one, and the line then keeps its colour.
        this.setOnCheckedChangeListener(this);
    }

    /**
     * This constructor also registers no checked-change listener, so the line colour never follows
     * the checked state.
     */
    public BottomLineButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The strip spans the full width and the bottom lineWidth pixels. onDraw depends on this
        // rectangle, which exists only after the first size change.
        this.bounds = new Rect(
                0,
                this.getHeight()-lineWidth,
                this.getWidth(),
                this.getHeight()
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(bounds, linePaint);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        linePaint.setColor(lineColor == null ? getCurrentTextColor() : lineColor.getColorForState(getDrawableState(), lineColor.getDefaultColor()));
        invalidate();
    }
}
