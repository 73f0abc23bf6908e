/*
 * Wraps a blAutoResizeTextView together with one RectF bounds object, which the constructor
 * allocates once per measurer.
 */
package com.lorsaza.gphone.base.gab.widget;

import android.graphics.RectF;

public class TextSizeMeasurer implements blAutoResizeTextView.Measurer {
    public TextSizeMeasurer(blAutoResizeTextView textView) {
        this.textView = textView;
        bounds = new RectF();
    }

    public final blAutoResizeTextView textView;
    public final RectF bounds;
}
