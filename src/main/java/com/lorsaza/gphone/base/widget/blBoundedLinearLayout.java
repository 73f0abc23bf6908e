/*
 * A LinearLayout that caps its size at maxWidth and maxHeight, read from XML attributes. onMeasure
 * first measures normally, then measures again with an EXACTLY spec at the cap for each dimension
 * that came out larger than a positive cap.
 */
package com.lorsaza.gphone.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.DeviceStateUtils;

/**
 * Support maximum width/height.
 */
public class blBoundedLinearLayout extends LinearLayout {

  /**
   * A value of 0 means no limit, which is also what a layout without attributes gets.
   */
  public int maxWidth, maxHeight;

  public blBoundedLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (null != attrs) {
      final TypedArray a = getContext().obtainStyledAttributes(attrs, DeviceStateUtils.BILLING_ATTRS);
      // Index 1 of the styled attributes is the width cap and index 0 the height cap; a missing
      // attribute gives 0.
      maxWidth = a.getDimensionPixelSize(1, 0);
      maxHeight = a.getDimensionPixelSize(0, 0);
      a.recycle();
    } else {
      maxWidth = maxHeight = 0;
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    final int w = getMeasuredWidth(), h = getMeasuredHeight();
    boolean remeasure = false;
    // For example, with maxWidth 300 a measured width of 500 is forced to exactly 300, while 250
    // is left as it is.
    if (maxWidth > 0 && maxWidth < w) {
      widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY);
      remeasure = true;
    }
    if (maxHeight > 0 && maxHeight < h) {
      heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY);
      remeasure = true;
    }
    // The second pass runs only when a cap applied; a dimension that was within its cap keeps its
    // original spec.
    if (remeasure) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
