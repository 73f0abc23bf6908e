/*
 * Draws its drawable as a horizontal row of tiles over the padded content area. updateScale caches
 * the drawable and content sizes and picks the scale that fits one whole tile. drawTiles centres
 * one tile, steps left to find where the row starts, then draws tiles rightwards, at alpha 160
 * except for the centre tile. Bitmaps are drawn with the view's own paint, and other drawables go
 * through drawDrawableTiles. setMeasuredSize applies the size caps while keeping the measured
 * aspect ratio.
 */
package com.lorsaza.gphone.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import unnamed.AspectRatioImageView;
import unnamed.DeviceStateUtils;
import unnamed.DisplayUtils;

/**
 * Draws the image as horizontal tiles: the centered tile is opaque,
 * the other tiles are translucent. Supports maximum width/height.
 * @see AspectRatioImageView
 */
public class blBoundedTileHorzImageView extends AspectRatioImageView {

	/**
	 * True while drawTiles runs; the finally block in onDraw also clears it, so a thrown exception
	 * cannot leave it set.
	 */
	public boolean drawing;
	/**
	 * Padded content size cached by updateScale; 0 means not yet sized, and drawTiles then draws
	 * nothing.
	 */
	public int viewWidth  = 0;
	public int viewHeight = 0;

	public Matrix matrix = new Matrix();

	/**
	 * Bitmap pixel size for bitmap drawables, otherwise the intrinsic size; cached so updateScale
	 * can tell when nothing changed.
	 */
	public int drawableWidth  = 0;
	public int drawableHeight = 0;
	/**
	 * Factor that fits one tile inside the content area, shared by both tile loops.
	 */
	public float scale = 1;
	/**
	 * Bitmap filtering keeps the scaled tiles smooth; only its alpha changes from tile to tile.
	 */
	public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	/**
	 * 0 means no limit.
	 */
	public int maxWidth, maxHeight;

	public blBoundedTileHorzImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (null != attrs) {
      final TypedArray a = getContext().obtainStyledAttributes(attrs, DeviceStateUtils.BILLING_ATTRS);
      // Index 1 is read as the width cap and index 0 as the height cap; a missing attribute gives
      // 0.
      maxWidth = a.getDimensionPixelSize(1, 0);
      maxHeight = a.getDimensionPixelSize(0, 0);
      a.recycle();
    } else {
      maxWidth = maxHeight = 0;
    }
	}

	@Override
	public void setScaleType(ImageView.ScaleType scaleType) {
		// the scale type is fixed
	}

	@Override
	public void invalidateDrawable(Drawable dr) {
		// Setting a drawable's alpha while tiling makes it invalidate itself; ignoring that here
		// keeps a draw from requesting another draw.
		if (!drawing) {
			super.invalidateDrawable(dr);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Any failure while drawing is logged rather than thrown out of onDraw.
		try {
			drawTiles(canvas);
		} catch (Throwable e) {
			Log.w("blBoundedTileHorzImageView", "drawTiles failed", e);
		} finally {
			drawing = false;
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateScale();
	}

	@Override
	public boolean setFrame(int l, int t, int r, int b) {
		// The scale is recomputed only when the frame actually moved or resized.
		final boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			updateScale();
		}
		return changed;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Each way of setting the image recomputes the scale for the new drawable.
		updateScale();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateScale();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		updateScale();
	}

	public final void drawTiles(Canvas canvas) {
		// These early returns come before drawing is set, so nothing needs resetting when they are
		// taken.
		if (drawableWidth == 0 || drawableHeight == 0) {
			return;
		}
		final Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		if (viewWidth == 0 || viewHeight == 0) {
			return;
		}

		drawing = true;

		// The save count is taken before the clip and translate, so restoreToCount later undoes
		// both together.
		final int saveCount = canvas.getSaveCount();
		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(),
				getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());

		// After this translation, tile positions are measured from the top-left of the content
		// area.
		canvas.translate(getPaddingLeft(), getPaddingTop());

		final float gap = DisplayUtils.dipToPx(0);
		// w is the step between tile left edges; with the gap of 0 it equals the scaled drawable
		// width.
		final float w = drawableWidth * scale + gap;
		final float h = drawableHeight * scale;
		float x = Math.round((viewWidth  - w) * 0.5f);
		float y = Math.round((viewHeight - h) * 0.5f);

		//move to the first tile, counting the tiles before the centered one
		int centerPos = 0;
		final int offset = getPaddingLeft();
		// Tiles keep being drawn while their left edge is below this value.
		final float width = offset + viewWidth - getPaddingRight();
		// For example, a 300x100 content area with a 100x50 drawable gives scale 2, w 200 and x
		// 50; with no padding one step moves x to -150, and centerPos becomes 1.
		for (float i = x; i > offset; i -= w) {
			x -= w;
			centerPos++;
		}

		// Bitmaps get their alpha through the paint, so the drawable's own alpha is not changed on
		// this path.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable)drawable).getBitmap() != null) {
			final Bitmap bm = ((BitmapDrawable)drawable).getBitmap();

			int counter = 0;
			for (; x < width; x += w) {
				// The matrix is rebuilt for each tile, scaling first and then moving to (x, y), so
				// the bitmap is drawn at 0,0 in tile space.
				matrix.reset();
				matrix.setScale(scale, scale);
				matrix.postTranslate(x, y);

				canvas.save();
				canvas.concat(matrix);

				// Continuing the example, tiles start at -150, 50 and 250; only the one at 50,
				// whose counter equals centerPos, is drawn fully opaque.
				if (counter != centerPos) {
					paint.setAlpha(160);
					canvas.drawBitmap(bm, 0, 0, paint);
				} else {
					paint.setAlpha(255);
					canvas.drawBitmap(bm, 0, 0, paint);
				}

				// Restoring after each tile stops the per-tile matrices from building on each
				// other.
				canvas.restore();
				counter++;
			}
		} else {
			drawDrawableTiles(canvas, drawable, centerPos, x, width, w, y);
		}

		canvas.restoreToCount(saveCount);

		drawing = false;
	}

	@SuppressLint("WrongConstant")
	public final void drawDrawableTiles(Canvas canvas, Drawable drawable, int centerPos, float x, float width, float w, float y) {
		// The drawable's alpha before tiling is read here so it can be put back after each
		// translucent tile.
		final int globalAlpha = drawable.getAlpha();

		int counter = 0;
		for (; x < width; x += w) {
			matrix.reset();
			matrix.setScale(scale, scale);
			matrix.postTranslate(x, y);

			canvas.save();
			canvas.concat(matrix);

			// The centre tile is drawn at the alpha that was restored after the previous tile, or
			// at the original alpha if it comes first. Side tiles use 160, and the alpha is then
			// set back to the saved value, or to 255 when that value is Integer.MAX_VALUE.
			if (counter != centerPos) {
				drawable.setAlpha(160);
				drawable.draw(canvas);
				if (globalAlpha != Integer.MAX_VALUE) {
					drawable.setAlpha(globalAlpha);
				} else {
					drawable.setAlpha(255);
				}
			} else {
				drawable.draw(canvas);
			}

			canvas.restore();
			counter++;
		}
	}

	@Override
	public void setMeasuredSize(int measuredWidth, int measuredHeight, int w, int h) {
		// The caps keep this measured aspect ratio. For example, 800x400 with maxWidth 400 gives
		// ratio 2, so the size becomes 400x200 before maxHeight is checked.
		double ratio = (double)measuredWidth / measuredHeight;
		int newWidth = -1, newHeight = -1;
		boolean changed = false;
		if (maxWidth > 0 && maxWidth < measuredWidth) {
			newWidth = maxWidth;
			newHeight = (int)(newWidth / ratio + 0.5);
			changed = true;
		}
		// The height limit is then checked against the width-clamped height, if any. The width
		// follows the ratio but, when the width limit did not apply, never drops below the
		// measured width: 800x400 with only maxHeight 200 gives 800x200.
		if (maxHeight > 0 && (changed ? maxHeight < newHeight : maxHeight < measuredHeight)) {
			newHeight = maxHeight;
			newWidth = (int)(ratio * newHeight + 0.5);
			if (!changed && newWidth < measuredWidth) {
				newWidth = measuredWidth;
			}
			changed = true;
		}
		if (changed) {
			measuredWidth = newWidth;
			measuredHeight = newHeight;
		}

		// The measured size is stored unchanged when neither cap applied.
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	public final void updateScale() {
		// matrix is still null if this is reached from a superclass constructor, because field
		// initializers run only after super() returns.
		if (matrix == null) {
			return;
		}

		final Drawable d = getDrawable();
		if (d == null) {
			return;
		}

		int dw;
		int dh;
		// The bitmap's own pixel size is preferred, since drawTiles draws the bitmap at that size
		// before scaling.
		if (d instanceof BitmapDrawable) {
			final Bitmap bm = ((BitmapDrawable)d).getBitmap();
			if (bm != null) {
				dw = bm.getWidth();
				dh = bm.getHeight();
			} else {
				dw = d.getIntrinsicWidth();
				dh= d.getIntrinsicHeight();
			}
		} else {
			dw = d.getIntrinsicWidth();
			dh = d.getIntrinsicHeight();
		}

		// Content size excluding padding, matching the clip used in drawTiles.
		final int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		final int vh = getHeight() - getPaddingTop() - getPaddingBottom();

		// Unchanged sizes keep the current scale and skip the division below.
		if (dw == drawableWidth && dh == drawableHeight && vw == viewWidth && vh == viewHeight) {
			return;
		}

		drawableWidth = dw;
		drawableHeight = dh;
		viewWidth = vw;
		viewHeight = vh;

		// Fits one whole tile: 100x50 in 300x100 gives min(3, 2) = 2. A zero drawable size makes
		// this infinite, but drawTiles skips drawing in that case.
		scale = Math.min((float)vw / drawableWidth, (float)vh / drawableHeight);
	}
}
