/*
 * One comparator class in which the mode picks the ordering. Modes 0 and 1 cast both arguments to
 * File and delegate to two CrashlyticsReportPersistence methods, and mode 2 compares strings from
 * index 4 onward. Any other mode uses String.compareTo. The four shared instances fix modes 0 to
 * 3.
 */
package unnamed;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.util.Comparator;

public final class MultiComparator implements Comparator {
	public final int mode;
	public MultiComparator(final int mode) {
		this.mode = mode;
	}

	@Override
	public final int compare(Object p1, Object p2) {
		switch (this.mode) {
			case 0:
				return CrashlyticsReportPersistence.鰝((File)p1, (File)p2);
			case 1:
				return CrashlyticsReportPersistence.轛((File)p1, (File)p2);
			case 2: {
				final String s1 = (String) p1;
				final String s2 = (String) p2;
				// Compares from the fifth character on, shorter strings first.
				final int min = Math.min(s1.length(), s2.length());
				// The first four characters never count, so "aaaaZ" and "bbbbZ" compare equal.
				// Strings that match up to the shorter length fall through to the length check,
				// e.g. "abcdXY" sorts before "abcdXYZ".
				for (int i = 4; i < min; i++) {
					final char c1 = s1.charAt(i);
					final char c2 = s2.charAt(i);
					if (c1 != c2) {
						return c1 < c2 ? -1 : 1;
					}
				}
				final int len1 = s1.length();
				final int len2 = s2.length();
				if (len1 == len2) {
					return 0;
				}
				return len1 < len2 ? -1 : 1;
			}
			default:
				return ((String)p1).compareTo((String)p2);
		}
	}

	static public final MultiComparator oldestFirst = new MultiComparator(0),
			newestFirst = new MultiComparator(1),
			bySessionId = new MultiComparator(2),
			naturalOrder = new MultiComparator(3);
}
