package com.lorsaza.gphone.aCurrency.History;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The history chart: the model's value line over its low-high band, scaled from the model's
 * minimum and maximum into the view less padding. The axis with its labels, the grid, the
 * vertical lines, the dots and the touched day's values are drawn only where enabled.
 */
public class CurveView extends View {
    /**
     * What a CurveView draws: getCount() samples spread evenly from minX to maxX; NaN means no
     * value, low or high at that x. The steps space the grid lines and labels.
     */
    public abstract static class CurveModel {
        public abstract int getCount();
        public abstract double getMinX();
        public abstract double getMaxX();
        public abstract double getMinY();
        public abstract double getMaxY();
        public abstract double getStepX();
        public abstract double getStepY();
        public abstract double getValueAt(double x);
        public abstract double getLowAt(double x);
        public abstract double getHighAt(double x);
        /** The size of an x label, or null for no x labels. */
        public abstract Rect getLabelBounds(Paint paint);
        /** The size of the widest y label, or null for no y labels. */
        public abstract Rect getMaxLabelBounds(Paint paint);
        public abstract String formatX(double x);
        public abstract String formatY(double y);
    }

    public boolean axisEnabled = true;
    public boolean gridEnabled = true;
    public boolean dotsEnabled = true;
    public boolean verticalLinesEnabled = true;
    public boolean touchDisabled;
    public final Rect padding = new Rect();
    public CurveModel model;
    public double touchedX = Double.NaN;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float density;
    // The plot area of the last draw, which touches map back to x.
    public float left, top, right, bottom;

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        int pad = Math.round(8 * density);
        padding.set(pad, pad, pad, pad);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setModel(CurveModel model) {
        this.model = model;
        touchedX = Double.NaN;
        invalidate();
    }

    public static double sampleX(CurveModel m, int i) {
        int count = m.getCount();
        return count > 1 ? m.getMinX() + i * (m.getMaxX() - m.getMinX()) / (count - 1) : m.getMinX();
    }

    public final float toX(CurveModel m, double x) {
        double span = m.getMaxX() - m.getMinX();
        return (float) (left + (span > 0 ? (x - m.getMinX()) / span : 0.5) * (right - left));
    }

    public final float toY(CurveModel m, double y) {
        double span = m.getMaxY() - m.getMinY();
        return (float) (bottom - (span > 0 ? (y - m.getMinY()) / span : 0.5) * (bottom - top));
    }

    @Override
    public void onDraw(Canvas canvas) {
        final CurveModel m = model;
        if (m == null || m.getCount() <= 0) {
            return;
        }
        final float gap = 4 * density;
        Rect xLabel = axisEnabled ? m.getLabelBounds(paint) : null;
        Rect yLabel = axisEnabled ? m.getMaxLabelBounds(paint) : null;
        left = padding.left + (yLabel != null ? yLabel.width() + gap : 0);
        top = padding.top;
        right = getWidth() - padding.right;
        bottom = getHeight() - padding.bottom - (xLabel != null ? xLabel.height() + gap : 0);
        if (right <= left || bottom <= top) {
            return;
        }
        final int count = m.getCount();
        final double stepX = m.getStepX(), stepY = m.getStepY();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(0xFFCCCCCC);
        if (gridEnabled && stepY > 0) {
            for (double y = m.getMinY(); y <= m.getMaxY(); y += stepY) {
                canvas.drawLine(left, toY(m, y), right, toY(m, y), paint);
            }
        }
        if (verticalLinesEnabled && stepX > 0) {
            for (double x = m.getMinX(); x <= m.getMaxX(); x += stepX) {
                canvas.drawLine(toX(m, x), top, toX(m, x), bottom, paint);
            }
        }

        // The band runs along the highs and back along the lows, broken where either is NaN.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x402196F3);
        Path band = new Path();
        int runStart = -1;
        for (int i = 0; i <= count; i++) {
            double x = i < count ? sampleX(m, i) : 0;
            boolean ok = i < count && !Double.isNaN(m.getLowAt(x)) && !Double.isNaN(m.getHighAt(x));
            if (ok && runStart < 0) {
                runStart = i;
            } else if (!ok && runStart >= 0) {
                band.moveTo(toX(m, sampleX(m, runStart)), toY(m, m.getHighAt(sampleX(m, runStart))));
                for (int j = runStart; j < i; j++) {
                    band.lineTo(toX(m, sampleX(m, j)), toY(m, m.getHighAt(sampleX(m, j))));
                }
                for (int j = i - 1; j >= runStart; j--) {
                    band.lineTo(toX(m, sampleX(m, j)), toY(m, m.getLowAt(sampleX(m, j))));
                }
                band.close();
                runStart = -1;
            }
        }
        canvas.drawPath(band, paint);

        // The value line, broken where a value is NaN, with a dot on each value.
        paint.setColor(0xFF1565C0);
        paint.setStrokeWidth(2 * density);
        float lastX = Float.NaN, lastY = Float.NaN;
        for (int i = 0; i < count; i++) {
            double x = sampleX(m, i);
            double v = m.getValueAt(x);
            if (Double.isNaN(v)) {
                lastX = Float.NaN;
                continue;
            }
            float px = toX(m, x), py = toY(m, v);
            if (!Float.isNaN(lastX)) {
                canvas.drawLine(lastX, lastY, px, py, paint);
            }
            if (dotsEnabled) {
                canvas.drawCircle(px, py, 3 * density, paint);
            }
            lastX = px;
            lastY = py;
        }

        if (axisEnabled) {
            paint.setStrokeWidth(1);
            paint.setColor(0xFF666666);
            canvas.drawLine(left, top, left, bottom, paint);
            canvas.drawLine(left, bottom, right, bottom, paint);
            if (yLabel != null && stepY > 0) {
                for (double y = m.getMinY(); y <= m.getMaxY(); y += stepY) {
                    canvas.drawText(m.formatY(y), padding.left, toY(m, y) + yLabel.height() / 2f, paint);
                }
            }
            // X labels are drawn left to right, each only where it does not overlap the last one.
            if (xLabel != null && stepX > 0) {
                float free = 0;
                for (double x = m.getMinX(); x <= m.getMaxX(); x += stepX) {
                    String s = m.formatX(x);
                    float w = paint.measureText(s), px = toX(m, x) - w / 2;
                    if (px >= free && px + w <= getWidth()) {
                        canvas.drawText(s, px, bottom + gap + xLabel.height(), paint);
                        free = px + w + gap;
                    }
                }
            }
        }

        // The touched day: a marker line and its date and value at the top.
        if (!touchDisabled && !Double.isNaN(touchedX)) {
            paint.setColor(0xFFD32F2F);
            float px = toX(m, touchedX);
            canvas.drawLine(px, top, px, bottom, paint);
            String s = m.formatX(touchedX) + "  " + m.formatY(m.getValueAt(touchedX));
            float w = paint.measureText(s);
            canvas.drawText(s, Math.max(left, Math.min(px - w / 2, right - w)), top - paint.ascent(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final CurveModel m = model;
        if (touchDisabled || m == null || m.getCount() <= 0 || right <= left) {
            return super.onTouchEvent(event);
        }
        // The touch picks the nearest sample.
        int i = Math.round((event.getX() - left) / (right - left) * (m.getCount() - 1));
        touchedX = sampleX(m, Math.max(0, Math.min(m.getCount() - 1, i)));
        invalidate();
        return true;
    }
}
