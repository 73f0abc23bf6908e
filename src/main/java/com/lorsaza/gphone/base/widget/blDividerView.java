/*
 * A view drawn as a thin divider line whose background is a colour resource with its alpha
 * replaced. Orientation 0, also used when the attribute is absent, fixes the height to 1dp unless
 * the parent gives an exact height. Any other value fixes the width in the same way.
 */
package com.lorsaza.gphone.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import unnamed.DeviceStateUtils;
import unnamed.DisplayUtils;

/**
 * A 1dp divider line, horizontal unless the orientation attribute says otherwise.
 */
public final class blDividerView extends View {

  public int orientation;

  public blDividerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    final int color = ContextCompat.getColor(getContext(), 2131099805);
    // Masking with 0x00ffffff drops the resource colour's alpha, and OR-ing 0x68000000 sets a
    // fixed alpha, whatever alpha the resource has.
    setBackgroundColor(color & 0x00ffffff | 0x68000000);
    if (null != attrs) {
      final TypedArray a = getContext().obtainStyledAttributes(attrs, DeviceStateUtils.ORIENTATION_ATTRS);
      // A missing attribute, or null attrs, leaves orientation at 0, which is horizontal.
      orientation = a.getInt(0, 0/*horizontal*/);
      a.recycle();
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (orientation == 0) {
      // An exact spec is kept, so a layout_height of 4dp stays 4dp, while wrap_content is replaced
      // by 1dp.
      if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(DisplayUtils.dipToPxRounded(1), MeasureSpec.EXACTLY);
    } else {
      if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(DisplayUtils.dipToPxRounded(1), MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
