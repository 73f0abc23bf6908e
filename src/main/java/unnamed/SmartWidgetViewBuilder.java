/*
 * Produces the widget image as a new bitmap on each build call, reading the currency
 * configuration, session rates, swatch index and display preferences as they are at that moment.
 * Width and height start at the widget dimensions, and callers may change them before build, as
 * SmartControl does for its larger screen. Every text size and baseline scales with the height.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.aCurrency.se.SmartExtPrefWnd;

/**
 * Draws the SmartWatch widget: the base currency against the target at the swatch index, the
 * amount converted, and the rate with its change, as the display settings ask.
 */
public class SmartWidgetViewBuilder {
    public final Context context;
    public int width;
    public int height;

    public SmartWidgetViewBuilder(Context context) {
        this.context = context;
        width = context.getResources().getDimensionPixelSize(R.dimen.smart_watch_widget_width);
        height = context.getResources().getDimensionPixelSize(R.dimen.smart_watch_widget_height);
    }

    public Bitmap build() {
        final CurrencyApplication app = CurrencyApplication.getInstance2();
        final CurrencyPrefs pair = app.getCurrencyConfig();
        final RateSet rates = app.getSessionState();
        final int index = SmartExtPrefWnd.getSwatchIndex(context);
        final String from = pair.currencyCode;
        // An index past the end of the list, for example after currencies were removed, falls back
        // to the first target.
        final String to = pair.currencyCodes.get(index < pair.currencyCodes.size() ? index : 0);
        final boolean symbol = PrefActivity.isShowCurrencySymbol(context);
        final int digits = PrefActivity.getMaxFractionDigits(context);

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // Each line is centred on the horizontal middle of the bitmap.
        final float x = width / 2f;
        // The three lines sit at 1/5, 1/2 and 4/5 of the height, with text sizes of 1/7, 1/5 and
        // 1/8 of it. For a height of 110 that gives baselines 22, 55 and 88 and sizes of about
        // 15.7, 22 and 13.75.
        paint.setTextSize(height / 7f);
        canvas.drawText(RateSet.formatAmount(from, pair.rate, symbol, digits) + " " + from + " =", x, height / 5f, paint);
        paint.setTextSize(height / 5f);
        // Shows the configured amount of the base currency converted into the target, formatted
        // with the same symbol and digit settings as the top line.
        canvas.drawText(RateSet.formatAmount(to, rates.convert(from, to, pair.rate), symbol, digits), x, height / 2f, paint);
        paint.setTextSize(height / 8f);
        String rate = to + " " + RateSet.formatRate(rates.getRate(from, to));
        if (PrefActivity.isShowPercentageChange(context))
            rate += " " + RateSet.formatChange(rates.getChange(from, to));
        canvas.drawText(rate, x, height * 4 / 5f, paint);
        return bitmap;
    }
}
