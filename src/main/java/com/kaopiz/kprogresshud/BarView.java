/*
 * Draws a pill-shaped progress bar: a white rounded outline with a white rounded fill inside it
 * whose right edge moves with progress relative to maxValue. onMeasure fixes the size in dp,
 * onSizeChanged and setMax recompute the two rectangles, and onDraw paints the outline first, then
 * the fill.
 */
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Simple BarView ( rounded rect )
 */
class BarView extends View implements Determinate
{
    private RectF borderRect;
    private RectF progressRect;

    private Paint strokePaint;
    private Paint fillPaint;

    /**
     * Gap in pixels between the view edge and the fill, so the fill sits inside the 2 dp outline.
     */
    private float padding;
    private int maxValue = 100;
    private int progress = 0;

    public BarView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(Helper.dpToPixel(2, getContext()));
        strokePaint.setColor(Color.WHITE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        padding = Helper.dpToPixel(5, getContext());
        // Built from the size at construction time (zero); onSizeChanged and setMax update it.
        progressRect = new RectF(padding, padding, (getWidth() - padding) * progress / maxValue, getHeight() - padding);
        borderRect = new RectF();
    }

    // Sets the maximum progress value
    @Override
    public void setMax(int value)
    {
        // Stores the maximum, then recomputes progressRect and redraws.
        this.maxValue = value;
        // The right edge is (width - padding) * progress / maxValue in float pixels; for example
        // width 200, padding 10, progress 50 and max 100 give 190 * 50 / 100 = 95.
        progressRect.set(padding, padding, (getWidth() - padding) * progress / maxValue, getHeight() - padding);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // A corner radius of half the height turns each rectangle into a pill with fully round
        // ends.
        canvas.drawRoundRect(borderRect, borderRect.height() / 2, borderRect.height() / 2, strokePaint);
        canvas.drawRoundRect(progressRect, progressRect.height() / 2, progressRect.height() / 2, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored; the view always asks for 100 by 20 dp.
        setMeasuredDimension(Helper.dpToPixel(100, getContext()), Helper.dpToPixel(20, getContext()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        int parentBorder = Helper.dpToPixel(2, getContext());
        // The outline is inset by the 2 dp stroke width so the stroke, which is drawn centred on
        // the edge, stays inside the view bounds.
        borderRect.set(parentBorder, parentBorder, w - parentBorder, h - parentBorder);
        progressRect.set(padding, padding, (w - padding) * progress / maxValue, h - padding);
    }
}
