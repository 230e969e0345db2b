/*
 * Holds either a typeface or a colour, never both, and the constructor chosen decides which one
 * the paint gets. Android calls updateMeasureState while measuring the text and updateDrawState
 * while drawing it.
 */
package ecommerce_166.android.app.view;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Styles an error message under a field: in the given typeface, or in the given colour.
 */
public class ErrorTextSpan extends MetricAffectingSpan {

    private final Typeface typeface;
    /**
     * The colour is an Integer rather than an int so that null can mark the typeface form.
     */
    private final Integer color;

    public ErrorTextSpan(Typeface typeface) {
        this.typeface = typeface;
        this.color = null;
    }

    public ErrorTextSpan(int color) {
        this.typeface = null;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The typeface is applied again while drawing, so drawn text matches the size it was
        // measured at.
        updateMeasureState(paint);
        if (color != null) {
            paint.setColor(color);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
