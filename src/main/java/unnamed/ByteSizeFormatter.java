/*
 * Formats a byte count as a scaled number with an optional unit label. On first call, the labels
 * are loaded from string resources into static fields. The value is then divided by 1000 on API 26
 * and later, or by 1024 before that, once per step up to peta. One of three lazily created
 * DecimalFormats rounds it. In right-to-left locales the result is wrapped with BidiFormatter. The
 * two wrappers fix the unit flags, and ellipsize is a separate truncation helper.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.text.TextUtilsCompat;

import java.text.DecimalFormat;

public final class ByteSizeFormatter {
    /**
     * Unit labels are read once from resources. A null unitBytes means they have not been loaded
     * yet.
     */
    public static String unitBytes, unitKilo, unitMega, unitGiga,
            unitTera, unitPeta, unitKiloLong, unitMegaLong,
            unitGigaLong, unitTeraLong, unitPetaLong;
    /**
     * These are created on first use, for fractionDigits of 2, of 0, and of any other value
     * respectively.
     */
    public static DecimalFormat twoDecimalFormat, oneDecimalFormat, wholeFormat;
    
    public static String formatBytes(long bytes, int fractionDigits, boolean appendUnitWithSpace,
            boolean appendLongUnitWithoutSpace) {
        
        // Only unitBytes is tested, so all eleven labels are loaded together on the first call.
        if (unitBytes == null) {
            Context context = BaseApplication.getInstance();
            unitBytes = context.getString(2131820633);
            unitKilo = context.getString(2131820658);
            unitMega = context.getString(2131820663);
            unitGiga = context.getString(2131820648);
            unitTera = context.getString(2131820717);
            unitPeta = context.getString(2131820690);
            unitKiloLong = context.getString(2131820657);
            unitMegaLong = context.getString(2131820662);
            unitGigaLong = context.getString(2131820647);
            unitTeraLong = context.getString(2131820716);
            unitPetaLong = context.getString(2131820689);
        }
        
        int scaleUp;
        // API 26 (O) and later scale by 1000; earlier versions scale by 1024.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            scaleUp = 1000;
        } else {
            scaleUp = 1024;
        }
        
        float value = bytes;
        String unit = null;
        
        // Each step divides while the value still reaches scaleUp, stopping at peta. Example on
        // API 26+: 1,500,000 becomes 1500 with the kilo label, then 1.5 with the mega label.
        if (value >= scaleUp) {
            unit = (appendLongUnitWithoutSpace ? unitKiloLong : unitKilo);
            value /= scaleUp;
            if (value >= scaleUp) {
                unit = (appendLongUnitWithoutSpace ? unitMegaLong : unitMega);
                value /= scaleUp;
                if (value >= scaleUp) {
                    unit = (appendLongUnitWithoutSpace ? unitGigaLong : unitGiga);
                    value /= scaleUp;
                    if (value >= scaleUp) {
                        unit = (appendLongUnitWithoutSpace ? unitTeraLong : unitTera);
                        value /= scaleUp;
                        if (value >= scaleUp) {
                            unit = (appendLongUnitWithoutSpace ? unitPetaLong : unitPeta);
                            value /= scaleUp;
                        }
                    }
                }
            }
        } else {
            // Long-unit mode has no label for plain bytes, so unit stays null and only the number
            // is printed.
            unit = (appendLongUnitWithoutSpace ? null : unitBytes);
        }
        
        final double printValue = value;
        DecimalFormat df;
        // Trailing zeros are dropped by these patterns. For example, 1.5 prints as "1.5" with
        // "0.##" and as "2" with "0", which rounds half-even.
        if (fractionDigits == 2) {
            if (twoDecimalFormat == null) {
                twoDecimalFormat = new DecimalFormat("0.##");
            }
            df = twoDecimalFormat;
        } else if (fractionDigits == 0) {
            if (wholeFormat == null) {
                wholeFormat = new DecimalFormat("0");
            }
            df = wholeFormat;
        } else {
            if (oneDecimalFormat == null) {
                oneDecimalFormat = new DecimalFormat("0.#");
            }
            df = oneDecimalFormat;
        }
        try {
            df.setGroupingSize(3);
        } catch (Exception ignored) { }
        String printText = df.format(printValue);
        // With appendUnitWithSpace the unit follows a space; with appendLongUnitWithoutSpace alone
        // it is joined directly; otherwise only the number is returned.
        if (appendUnitWithSpace && unit != null) {
            printText = StringConcat.concat3(printText, " ", unit);
        } else if (appendLongUnitWithoutSpace && unit != null) {
            printText = printText + unit;
        }
        // right-to-left locale: wrap so number and unit keep their order
        if (TextUtilsCompat.getLayoutDirectionFromLocale(LocaleManager.getCurrentLocale()) == 1) {
            final TextDirectionHeuristicCompat flippedLayout =
                    TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;
            // The formatter is built for an RTL context. Passing true as unicodeWrap's last
            // argument isolates the text so it does not reorder the content around it.
            BidiFormatter bidiFormatter =
                    new BidiFormatter.Builder(true).build();
            // The builder's default heuristic.
            TextDirectionHeuristicCompat heuristic = flippedLayout;
            return (printText != null
                    ? bidiFormatter.unicodeWrap(printText, heuristic, true).toString() : null);
        }
        return printText;
    }
    
    /**
     * Uses short unit labels and applies the space flag as given.
     */
    public static String formatBytesPlain(long bytes, int fractionDigits,
            boolean appendUnitWithSpace) {
        
        return formatBytes(bytes, fractionDigits, appendUnitWithSpace, false);
    }
    
    /**
     * Null gives "", and a maxLen below 2 is raised to 2. Longer strings keep maxLen-1 characters
     * plus an ellipsis, so "abcdef" with 4 gives "abc…", which is 4 characters long.
     */
    public static String ellipsize(String string, int maxLen) {
        StringBuilder sb;
        if (string == null) return "";
        if (maxLen <= 1) maxLen = 2;
        if (string.length() <= maxLen) return string;
        sb = new StringBuilder();
        sb.append(string, 0, maxLen - 1);
        sb.append('\u2026');
        return sb.toString();
    }
    
    /**
     * Always puts a space before a short unit label.
     */
    public static String formatBytesShort(long bytes,
            int fractionDigits) {
        
        return formatBytes(bytes, fractionDigits, true, false);
    }
}
