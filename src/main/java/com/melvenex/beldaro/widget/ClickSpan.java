/*
 * Subclasses supply onClick; this class only changes how the span is painted.
 */
package com.melvenex.beldaro.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable link in a text: underlined, in the link colour. Callers give the click.
 */
public abstract class ClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call applies the paint's link colour first. The two lines after it replace
        // that colour and force the underline.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#1A237E"));
        ds.setUnderlineText(true);
    }
}
