/*
 * Helpers for comparing string regions and for find-and-replace. replaceIgnoreCase finds each
 * match with Kotlin's indexOf and rebuilds the string in one StringBuilder.
 */
package unnamed;

public class StringUtils2 extends ScopedBase {
    public static final boolean regionMatchesOf(String a, int _aOffset, String b, int _bOffset,
                                          int len, boolean ignoreCase) {
        if (!ignoreCase) {
            return a.regionMatches(_aOffset, b, _bOffset, len);
        }
        return a.regionMatches(ignoreCase, _aOffset, b, _bOffset, len);
    }
    
    public static String replaceIgnoreCase(String source, String what, String to, boolean flagIn,
                                              int flags) {
        boolean ignoreCase = flagIn;
        // The flag value 4 forces a case-sensitive search, whatever flagIn says.
        if ((flags & 4) != 0) {
            ignoreCase = false;
        }
        int pos = kotlin.text.StringsKt.indexOf(source, what, 0, ignoreCase);
        if (pos >= 0) {
            // An empty pattern still moves the search forward by one, so the next search starts
            // past the current match.
            int patternLength = what.length(), matchLength = (patternLength >= 1 ? patternLength : 1);
            // The capacity is sized for a single replacement. A negative value, from int overflow,
            // is reported as OutOfMemoryError.
            final int len = source.length() - patternLength + to.length();
            if (len < 0) {
                throw new OutOfMemoryError();
            }
            final StringBuilder sb = new StringBuilder(len);
            int offs = 0;
            // Example: source "aXbX", what "x", to "y", ignoring case. The matches at 1 and 3
            // append "a","y" then "b","y", the next search returns -1, and the result is "ayby".
            do {
                sb.append(source, offs, pos).append(to);
                offs = pos + patternLength;
                if (pos >= source.length()) {
                    break;
                } else {
                    pos = kotlin.text.StringsKt.indexOf(source, what, pos + matchLength, ignoreCase);
                }
            } while (pos > 0);
            sb.append(source, offs, source.length());
            return sb.toString();
        }
        return source;
    }
}
