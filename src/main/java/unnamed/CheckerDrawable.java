/*
 * onBoundsChange paints the board into a bitmap the size of the bounds, and draw scales that
 * bitmap into the bounds through a paint that carries the alpha and colour filter. Nothing is
 * drawn before the first change of bounds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A grey and white checkerboard of square cells, shown under colours that are not opaque. The
 * bitmap is rebuilt whenever the bounds change.
 */
public class CheckerDrawable extends Drawable {
    public final int cellPx;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Bitmap bitmap;

    public CheckerDrawable(int cellPx) {
        // Clamped to at least 1 so that the loops in onBoundsChange always move forward.
        this.cellPx = Math.max(1, cellPx);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Empty bounds still give a 1 by 1 bitmap, because Bitmap.createBitmap rejects a width or
        // height of zero.
        int w = Math.max(1, bounds.width()), h = Math.max(1, bounds.height());
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFFFFFFF);
        Paint grey = new Paint();
        grey.setColor(0xFFCBCBCB);
        for (int y = 0; y < h; y += cellPx) {
            // Odd rows start one cell in, so the grey cells alternate: with cellPx 10, row y=0
            // draws at x 0, 20, 40 and row y=10 at x 10, 30, 50.
            for (int x = ((y / cellPx) % 2) * cellPx; x < w; x += 2 * cellPx) {
                canvas.drawRect(x, y, x + cellPx, y + cellPx, grey);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
