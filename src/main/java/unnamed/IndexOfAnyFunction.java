/*
 * Searches a CharSequence from a start index for any string in the list and returns the hit
 * position with the matched length, or null when nothing matches. It is called through 籔 with the
 * text first and the start index second. A single string with case-sensitive matching takes a
 * direct search. Otherwise every position is tried in order, and at each position the strings are
 * tried in list order, so an earlier position always beats an earlier list entry.
 */
package unnamed;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * <p>Finds the first occurrence of any of a set of potential substrings.</p>
 *
 * Returns a pair of the found index and the length of the matched string, or null if none found.
 */
public final class IndexOfAnyFunction extends ffa implements fhs {
   
   public final List<String> strings;
   public final boolean ignoreCase;

   public IndexOfAnyFunction(List<String> strings, boolean ignoreCase) {
      super(2);
      this.strings = strings;
      this.ignoreCase = ignoreCase;
   }

   @Override
   public Object 籔(Object index, Object startIndex){
      CharSequence it = (CharSequence)index;
      int startIndex2 = ((Number)startIndex).intValue();
      drv pair;
      label68: {
         // Fast path for one case-sensitive string; a negative search result means no hit.
         if (!ignoreCase && strings.size() == 1) {
            int size = strings.size();
            if (size == 0) {
               throw new NoSuchElementException("List is empty.");
            }
            if (size != 1) {
               throw new IllegalArgumentException("List has more than one element.");
            }
            String string = strings.get(0);
            int numIndex = ajk.龘(it, string, startIndex2, false, 4);
            pair = numIndex < 0 ? null : new drv<>(numIndex, string);
         } else {
            // In this branch a negative start becomes 0.
            startIndex2 = startIndex2 < 0 ? 0 : startIndex2;
            bba progression = new daw(startIndex2, it.length());
            int numIndex = progression.鷜;
            int i2 = progression.ఋ;
            // The scan covers positions from startIndex2 to numIndex inclusive, moving by i2; if
            // that range is empty for the sign of i2, nothing is checked and the result is null.
            if (i2 > 0 && startIndex2 <= numIndex || i2 < 0 && numIndex <= startIndex2) {
               while (true) {
                  String patternIndex = null;
                  // The first string in list order that matches at this position wins, so when
                  // candidates overlap, the list order decides which length is reported.
                  for (String objectString : strings) {
                     boolean matches;
                     if (it instanceof String) {
                        matches = fyo.蘬(objectString, 0, (String) it, startIndex2, objectString.length(), ignoreCase);
                     } else {
                        matches = ajk.黲(objectString, 0, it, startIndex2, objectString.length(), ignoreCase);
                     }
                     if (matches) {
                        patternIndex = objectString;
                        break;
                     }
                  }
                  if (patternIndex != null) {
                     pair = new drv<>(startIndex2, patternIndex);
                     break label68;
                  }
                  // The position is compared with == only after it has been checked, so the last
                  // position tried is exactly numIndex.
                  if (startIndex2 == numIndex) {
                     break;
                  }

                  startIndex2 += i2;
               }
            }

            pair = null;
         }
      }
      drv pair2;
      if (pair != null) {
         // The matched string is replaced by its length: a hit on "abc" at 5 comes back as 5 and
         // 3.
         pair2 = new drv<>(pair.ゼ, ((String)pair.鷜).length());
      } else {
         pair2 = null;
      }
      return pair2;
   }

   
}
