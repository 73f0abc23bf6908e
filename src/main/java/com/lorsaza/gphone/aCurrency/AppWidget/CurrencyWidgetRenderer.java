/*
 * Renders a currency-pair widget off screen into bitmaps. It inflates a layout chosen by the
 * widget's style value, fills it with flags, codes, formatted values, a status icon and either a
 * history curve or an error text, then measures, lays out and draws it at fixed portrait and
 * landscape sizes. drawWidget stamps the saved config with the session rates' update time and
 * saves it, then hands the bitmap for the current orientation to a RemoteViews. CurveSeries adapts
 * a HistoryEntry to the CurveView model so the chart can plot the daily last, low and high rates.
 * Rates come from the application's session state and history from its cache object.
 */
package com.lorsaza.gphone.aCurrency.AppWidget;

import android.content.Context;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.History.CurveView;
import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.R;

import unnamed.AppUtil;
import unnamed.DisplayUtils;
import unnamed.HistoryCache;
import unnamed.HistoryEntry;
import unnamed.PackageUtils;
import unnamed.RateSet;

public class CurrencyWidgetRenderer {
    /**
     * Adapts a HistoryEntry to CurveView: x is the day index from 0 to days.size() - 1, y spans
     * the rate range padded on both sides, and stored zeros are reported as NaN.
     */
    public static class CurveSeries extends CurveView.CurveModel {
        public final double upperBound;
        public final double lowerBound;
        public final HistoryEntry series;

        public CurveSeries(HistoryEntry series) {
            this.series = series;

            // A flat range is widened so the chart has height: with min = max = 1.2, hi becomes
            // 2.4 and lo becomes 0.
            double lo = series.minRate;
            double hi = series.maxRate;
            if (lo == hi) {
                hi += hi;
                lo -= lo;
            }

            // Both bounds are then padded by a sixteenth of the span; continuing the example, step
            // = 2.4 / 16 = 0.15, giving bounds -0.15 and 2.55.
            final int yDivCount = 16;
            double step = (hi - lo) / (double)yDivCount;
            hi += step;
            lo -= step;

            lowerBound = lo;
            upperBound = hi;
        }

        @Override
        public int getCount() {
            return series.days.size();
        }

        @Override
        public double getMinX() {
            return 0;
        }

        @Override
        public double getMaxX() {
            return series.days.size() - 1;
        }

        @Override
        public double getMinY() {
            return lowerBound;
        }

        @Override
        public double getMaxY() {
            return upperBound;
        }

        @Override
        public double getStepX() {
            return 1;
        }

        @Override
        public double getStepY() {
            // Grid step is an eighth of the padded span, e.g. (2.55 - (-0.15)) / 8 = 0.3375.
            final int yDivCount = 8;
            return (upperBound - lowerBound) / (double)yDivCount;
        }

        /**
         * Rounds x to the nearest day and clamps it into the list, so 2.6 reads day 3 and -1 reads
         * day 0; with an empty days list the upper clamp is -1, so the result is still 0.
         */
        public final int clampIndex(double x) {
            int index = (int)Math.round(x);
            return Math.max(0, Math.min(series.days.size() - 1, index));
        }

        @Override
        public double getValueAt(double x) {
            int index = clampIndex(x);
            double value = series.lasts.get(index);
            // A stored 0 means no data for that day and is returned as NaN.
            return value == 0 ? Double.NaN : value;
        }

        @Override
        public double getLowAt(double x) {
            // Same zero-to-NaN rule as getValueAt, read from the daily minimums.
            int index = clampIndex(x);
            double value = series.mins.get(index);
            return value == 0 ? Double.NaN : value;
        }

        @Override
        public double getHighAt(double x) {
            // Same zero-to-NaN rule, read from the daily maximums.
            int index = clampIndex(x);
            double value = series.maxes.get(index);
            return value == 0 ? Double.NaN : value;
        }

        @Override
        public Rect getLabelBounds(Paint paint) {
            return null;
        }

        @Override
        public Rect getMaxLabelBounds(Paint paint) {
            return null;
        }

        @Override
        public String formatX(double x) {
            return null;
        }

        @Override
        public String formatY(double y) {
            return null;
        }
    }

    /**
     * The widget host shows the portrait bitmap (mask 1, widget4x3Bg) in portrait and the
     * landscape one (mask 2, widget3x2Bg) in landscape.
     */
    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape, including undefined or square, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Saves the config with the session update time before rendering, so a later isStale check
     * measures from these rates, then renders only the bitmap for the current orientation (mask 1
     * or 2) and leaves the other ImageView unchanged.
     */
    public static void drawWidget(Context context, RemoteViews updateViews, WidgetPrefs.WidgetConfig config, boolean err) {
        CurrencyApplication app = CurrencyApplication.getInstance2();
        config.updatedAt = app.getSessionState().updateTime;
        WidgetPrefs.saveConfig(context, config);

        Bitmap[] bitmaps = renderBitmaps(
            context,
            config.time,
            config.baseCurrency,
            config.targetCurrency,
            config.rate,
            config.color,
            config.textColor,
            config.swapped,
            null,
            config.isStale(),
            err,
            isPortrait(context) ? 1 : 2
        );

        // Only the slot named by the mask is filled, so the null checks skip the slot that was not
        // rendered.
        if (bitmaps[0] != null) {
            updateViews.setImageViewBitmap(R.id.widget4x3Bg, bitmaps[0]);
        }
        if (bitmaps[1] != null) {
            updateViews.setImageViewBitmap(R.id.widget3x2Bg, bitmaps[1]);
        }
    }

    /**
     * Builds the widget view tree and draws it into up to two bitmaps: bit 1 of targetsMask
     * requests the portrait size of 156x196 dp, bit 2 the landscape size of 196x144 dp. Slots that
     * are not requested stay null. refreshMinutes is used only to select the layout.
     */
    public static Bitmap[] renderBitmaps(
        Context context,
        int refreshMinutes,
        String baseCurrency,
        String targetCurrency,
        double amount,
        int color,
        int textColor,
        boolean swapped,
        HistoryEntry existingHistory,
        boolean stale,
        boolean errorState,
        int targetsMask
    ) {
        CurrencyApplication app = CurrencyApplication.getInstance2();
        RateSet rates = app.getSessionState();
        HistoryCache historyCache = app.bus;

        // The throwaway parent lets inflate build the root's layout params without attaching the
        // view anywhere.
        LinearLayout dummyParent = new LinearLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        RelativeLayout layout;
        // The style value picks the layout; any value not listed, such as 4, falls to app_widget2.
        switch (refreshMinutes) {
            case 512:
                layout = (RelativeLayout)inflater.inflate(R.layout.app_widget1, dummyParent, false);
                break;
            case 768:
                layout = (RelativeLayout)inflater.inflate(R.layout.app_widget3, dummyParent, false);
                break;
            case 1024:
                layout = (RelativeLayout)inflater.inflate(R.layout.app_widget4, dummyParent, false);
                break;
            case 2560:
                layout = (RelativeLayout)inflater.inflate(R.layout.app_widget7, dummyParent, false);
                break;
            case 2816:
                layout = (RelativeLayout)inflater.inflate(R.layout.app_widget8, dummyParent, false);
                break;
            case 3072:
                layout = (RelativeLayout)inflater.inflate(R.layout.app_widget9, dummyParent, false);
                break;
            case 3328:
                layout = (RelativeLayout)inflater.inflate(R.layout.app_widget10, dummyParent, false);
                break;
            case 3584:
                layout = (RelativeLayout)inflater.inflate(R.layout.app_widget11, dummyParent, false);
                break;
            default:
                layout = (RelativeLayout)inflater.inflate(R.layout.app_widget2, dummyParent, false);
                break;
        }

        // Every layout variant must contain these appWidget2 ids, because the found views are used
        // without null checks.
        ImageView fromFlag = layout.findViewById(R.id.appWidget2FromFlag);
        ImageView toFlag = layout.findViewById(R.id.appWidget2ToFlag);

        TextView fromValue = layout.findViewById(R.id.appWidget2FromValue);
        fromValue.setTextColor(textColor);
        TextView toValue = layout.findViewById(R.id.appWidget2ToValue);
        toValue.setTextColor(textColor);

        // Currency codes take the accent color, while the values above take textColor.
        TextView fromCode = layout.findViewById(R.id.appWidget2FromCode);
        fromCode.setTextColor(color);
        TextView toCode = layout.findViewById(R.id.appWidget2ToCode);
        toCode.setTextColor(color);
        
        ImageView statusIcon = layout.findViewById(R.id.appWidget2WarnIcon);
        CurveView curveView = layout.findViewById(R.id.appWidget2Curve);
        // The curve is drawn as a bare line with no axis, grid, dots or vertical lines, and touch
        // is off because the view is only drawn into a bitmap.
        curveView.axisEnabled = false;
        curveView.gridEnabled = false;
        curveView.dotsEnabled = false;
        curveView.verticalLinesEnabled = false;
        curveView.touchDisabled = true;

        // 4 dp of horizontal padding keeps the line off the side edges; top and bottom are 0, so
        // the curve uses the full height.
        final int PAD_LEFT = DisplayUtils.dipToPxRounded(4);
        final int PAD_RIGHT = DisplayUtils.dipToPxRounded(4);
        final int PAD_TOP = 0;
        final int PAD_BOTTOM = 0;
        curveView.padding.left = PAD_LEFT;
        curveView.padding.top = PAD_TOP;
        curveView.padding.right = PAD_RIGHT;
        curveView.padding.bottom = PAD_BOTTOM;

        TextView errorText = layout.findViewById(R.id.appWidget2ErrText);

        fromFlag.setImageDrawable(AppUtil.getDrawableByName(context, baseCurrency));
        toFlag.setImageDrawable(AppUtil.getDrawableByName(context, targetCurrency));

        fromCode.setText(baseCurrency);
        toCode.setText(targetCurrency);

        boolean showCurrencySymbol = PrefActivity.isShowCurrencySymbol(context);
        int fractionDigits = PrefActivity.getMaxFractionDigits(context);
        // When swapped, the top line shows the amount in the base currency and the bottom line its
        // converted value; otherwise the top line shows the base-to-target unit rate, and the
        // bottom line still shows the converted amount.
        if (swapped) {
            fromValue.setText(RateSet.formatAmount(baseCurrency, amount, showCurrencySymbol, fractionDigits));
            double converted = rates.convert(baseCurrency, targetCurrency, amount);
            toValue.setText(RateSet.formatAmount(targetCurrency, converted, showCurrencySymbol, fractionDigits));
        } else {
            double rate = rates.getRate(baseCurrency, targetCurrency);
            fromValue.setText(RateSet.formatRate(rate));
            double converted = rates.convert(baseCurrency, targetCurrency, amount);
            toValue.setText(RateSet.formatAmount(targetCurrency, converted, showCurrencySymbol, fractionDigits));
        }

        // Values are blanked when the app is not signed with the expected key
        Signature sig = PackageUtils.getSigningSignature(context);
        // Compares the signing certificate's hash code with a fixed value; because it runs after
        // the texts are set, it overrides them while flags and codes stay.
        if (sig == null || sig.hashCode() != -1105923880) {
            fromValue.setText(null);
            toValue.setText(null);
        }

        // The error state hides the curve and shows the network error text with the err icon; the
        // stale flag is not checked in this branch.
        if (errorState) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.err);

            curveView.setVisibility(View.INVISIBLE);
            curveView.setModel(null);
            errorText.setText(R.string.network_error);
            errorText.setVisibility(View.VISIBLE);
        } else {
            // Asks for 14 days of history, first with the last argument true and, if that returns
            // null, again with false; only a null from both calls counts as no history.
            HistoryEntry history = historyCache.loadWithFallback(context, rates, -1, 14, baseCurrency, targetCurrency,
                    true);
            if (history == null) {
                history = historyCache.loadWithFallback(context, rates, -1, 14, baseCurrency, targetCurrency, false);
            }
            if (history != null) {
                // Assigns the model field directly, then requests layout and a redraw before the
                // view is shown.
                curveView.model = new CurveSeries(history);
                curveView.requestLayout();
                curveView.invalidate();
                curveView.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.INVISIBLE);
            } else {
                // With no history from either call, the curve is hidden and the auth_failed text
                // is shown in its place.
                curveView.setVisibility(View.INVISIBLE);
                curveView.setModel(null);
                errorText.setText(R.string.auth_failed);
                errorText.setVisibility(View.VISIBLE);
            }

            // Outside the error state, the icon either shows the stale drawable or is hidden.
            if (stale) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.stale);
            } else {
                statusIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Index 0 is the portrait size and index 1 the landscape size; they match mask bits 1 and
        // 2 and the result slots that drawWidget puts into widget4x3Bg and widget3x2Bg.
        int[] widths = new int[] {
            DisplayUtils.dipToPxRounded(156),
            DisplayUtils.dipToPxRounded(196),
        };

        int[] heights = new int[] {
            DisplayUtils.dipToPxRounded(196),
            DisplayUtils.dipToPxRounded(144),
        };

        Bitmap[] bitmaps = new Bitmap[2];
        for (int i = 0; i < 2; i++) {
            // Skips a size whose mask bit is clear; e.g. mask 2 renders only i = 1.
            if ((i == 0 && (targetsMask & 0x00000001) == 0) ||
                (i == 1 && (targetsMask & 0x00000002) == 0)) {
                continue;
            }

            int width = widths[i];
            int height = heights[i];

            // EXACTLY specs force the target size, and the measured size read back is used for
            // both the layout pass and the bitmap, so the drawing fills the bitmap exactly.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

            layout.measure(widthSpec, heightSpec);
            width = layout.getMeasuredWidth();
            height = layout.getMeasuredHeight();
            layout.layout(0, 0, width, height);

            // The same view tree is measured and laid out again for each size, so the second
            // bitmap comes from its own layout pass.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            layout.draw(canvas);
            bitmaps[i] = bitmap;
        }
        return bitmaps;
    }
}
