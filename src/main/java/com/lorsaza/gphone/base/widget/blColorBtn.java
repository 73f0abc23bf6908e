/*
 * A FrameLayout that draws a colour swatch, as a circle when shape is 2 and as a rectangle
 * otherwise. The swatch is filled with fillColor and outlined with a stroke. A checkerboard is
 * drawn underneath whenever the fill is not fully opaque, so transparency shows. onSizeChanged
 * sizes the checkerboard and builds the shader the circle path paints with, and setFillColor
 * changes the fill and redraws.
 */
package com.lorsaza.gphone.base.widget;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.CheckerDrawable;
import unnamed.DisplayUtils;

public class blColorBtn extends FrameLayout {
  public Paint fillPaint, strokePaint, checkerPaint;
  public int strokeColor, fillColor, shape;
  /**
   * Stroke width in pixels, converted from 3dp in the constructor.
   */
  public float strokeWidth; /* raw pixels */

  /* draw checker board for bkground since it could be transparent */
  public CheckerDrawable checkerDrawable;

  public blColorBtn(Context context, AttributeSet attrs) {
    super(context, attrs);
    // In the layout editor DisplayUtils is initialised here, before the dipToPx calls below.
    if (this.isInEditMode()) {
      DisplayUtils.init(getContext());
    }
    // A ViewGroup skips onDraw by default, so without this the swatch would not be drawn.
    setWillNotDraw(false);
    // The default shape is not 2, so a new button draws a rectangle.
    shape = 1;
    fillColor = 0xffffffff;
    strokeColor = 0xa0808080;
    strokeWidth = DisplayUtils.dipToPx(3);

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(fillColor);

    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(strokeWidth);
    strokePaint.setColor(strokeColor);

    checkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    checkerDrawable = new CheckerDrawable(DisplayUtils.dipToPxRounded(5));
  }

  @Override
  public void onDraw(Canvas canvas) {
    final int w = getWidth(), h = getHeight();
    // Nothing is drawn at zero size, which also covers the time before onSizeChanged has set the
    // checker shader.
    if ((w == 0 || h == 0)) {
      return;
    }
    /* shape 2 is a circle, any other value a rectangle */
    if (shape == 2) {
      final float cx = w / 2.0f, cy = h / 2.0f;
      // The fill radius stops at the stroke's inner edge, and the stroke is centred half a width
      // in. For example, a 100x80 view with a 6px stroke has r 40, a fill radius of 34 and a
      // stroke on radius 37 covering 34 to 40.
      final float r = Math.min(w, h) / 2.0f;
      final float rr = r - strokeWidth;
      // The circle draws the checkerboard through the shader paint, so it is clipped to the circle
      // shape.
      if (Color.alpha(fillColor) != 255) {
        canvas.drawCircle(cx, cy, rr, checkerPaint);
      }
      if (Color.alpha(fillColor) > 0) {
        canvas.drawCircle(cx, cy, rr, fillPaint);
      }
      // A stroke narrower than half a pixel, or fully transparent, is skipped.
      if (strokeWidth >= 0.5 && Color.alpha(strokeColor) > 0) {
        canvas.drawCircle(cx, cy, r - strokeWidth/2.0f, strokePaint);
      }
    } else {
      if (Color.alpha(fillColor) != 255) {
        // The rectangle draws the checker bitmap straight into the drawable's bounds, which are
        // set to the full view size in onSizeChanged.
        canvas.drawBitmap(checkerDrawable.bitmap, null, checkerDrawable.getBounds(), checkerDrawable.paint);
      }
      if (Color.alpha(fillColor) > 0) {
        // The fill is inset by the full stroke width, and the stroke rectangle by half, so the
        // stroke band lies inside the view.
        canvas.drawRect(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth, fillPaint);
      }
      if (strokeWidth >= 0.5 && Color.alpha(strokeColor) > 0) {
        canvas.drawRect(strokeWidth/2.0f, strokeWidth/2.0f, w - strokeWidth/2.0f, h - strokeWidth/2.0f, strokePaint);
      }
    }
    super.onDraw(canvas);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (0 != w && 0 != h) {
      // The bounds are set and a new shader is built from the checker bitmap only for non-zero
      // sizes.
      checkerDrawable.setBounds(0, 0, w, h);
      checkerPaint.setShader(new BitmapShader(checkerDrawable.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }
  }

  /**
   * Only the fill changes; the new alpha also decides whether the checkerboard is drawn on the
   * next pass.
   */
  public void setFillColor(int color) {
    this.fillColor = color;
    fillPaint.setColor(fillColor);
    invalidate();
  }
}
