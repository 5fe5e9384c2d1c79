/*
 * Draws a text string tiled in staggered rows across the view, turned 45 degrees, as a translucent
 * overlay. setBounds must run before draw. It enlarges the stored width and height and picks a
 * shift so that the rotated grid still covers every corner. draw measures the text on each call
 * and derives the row and column counts from those sizes plus a fixed 30-pixel gap.
 */
package com.melvenex.beldaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.Log;

import com.melvenex.beldaro.R;

/**
 * Text watermark
 * 1. Text tiled at 45 degrees.
 * 2. Spacing of each row is equal, the spacing between each column is equal
 */

public final class WatermarkDrawable extends Drawable {
    private final String tag = "TextWatermarkDrawable";
    private final String text;
    private TextPaint paint;

    private int width;
    private int height;

    /**
     * Shift applied before rotating, set to one third of the right edge; it stays zero until
     * setBounds runs.
     */
    private int offset;

    public WatermarkDrawable(Context context, String txt) {
        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(context.getResources().getColor(R.color.black8));
        this.paint.density = context.getResources().getDisplayMetrics().density;
        this.paint.setDither(true);
        this.paint.setTextSize(30.0F);
        this.paint.setFilterBitmap(true);
        this.text = txt;
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas != null) {
            canvas.save();

            Rect localRect = new Rect();
            paint.getTextBounds(text, 0, text.length(), localRect);
            int textWidth = localRect.width();
            int textHeight = localRect.height();

            // The extra row and column cover the remainder left by the integer division. Example:
            // a height of 2880 and text 22 px tall give 2880 / 52 = 55, so 56 rows.
            int rowNum = (height / (textHeight + 30)) + 1;
            int columnNum = (width / (textWidth + 30)) + 1;

            // shift the canvas up and left, then rotate it -45° around (width/2, height/2)
            canvas.translate(-offset, -offset);//Must be negative

            //rotation
            canvas.rotate(-45, width / 2.0F, height / 2.0F);

            // transparent background
            canvas.drawColor(Color.TRANSPARENT);

            float startX = 0;
            float startY = 0;

            Log.i(tag, "=================================");
            for (int row = 0; row < rowNum; row++) {
                // Odd rows start half a text width further left, which staggers neighbouring rows
                // into a brick pattern.
                if (row % 2 != 0) {
                    startX = -textWidth / 2;
                } else {
                    startX = 0;
                }
                // startY is the baseline, so the glyphs of row 0 sit just above the rotated
                // origin.
                startY = row * (textHeight + 30);
                for (int col = 0; col < columnNum; col++) {
                    canvas.drawText(text, startX + col * (textWidth + 30), startY, paint);
                }
            }

            canvas.restore();
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Example: bounds 0,0,1080,1920 give scale 480, width 2040, height 2880, offset 360 and
        // drawable bounds -480,-480,1560,2400.
        int maxValue = right > bottom ? right : bottom;
        int scale = maxValue / 4;

        // this make sure that the rotated canvas is completely filled
        width = right + scale * 2;
        height = bottom + scale * 2;

        offset = right / 3;

        super.setBounds(left - scale, top - scale, right + scale, bottom + scale);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }
}
