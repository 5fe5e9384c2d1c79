/*
 * Draws a filled shape whose top corners are rounded, with a radius fixed at construction from the
 * screen density. setColor, setAlpha and setColorFilter all change one shared Paint and then
 * redraw.
 */
package com.melvenex.beldaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with one colour, the two top corners rounded.
 */
public final class CornerDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float radius;

    public CornerDrawable(Context context) {
        // Converts 16 dp to pixels: at density 2 the radius is 32 px.
        this.radius = 16 * context.getResources().getDisplayMetrics().density;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The path is rebuilt on every draw so the shape follows the current bounds.
        path.reset();
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the first two corners are rounded.
        path.addRoundRect(new RectF(bounds), new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners leave transparent pixels whatever the colour.
        return PixelFormat.TRANSLUCENT;
    }
}
