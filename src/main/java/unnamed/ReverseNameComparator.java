package unnamed;

import java.util.Comparator;

/**
 * Orders items by name in descending order; items with a null name compare as equal.
 */
public class ReverseNameComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		NamedItem item1 = (NamedItem) o1;
		NamedItem item2 = (NamedItem) o2;
		String Name1 = item1.getName();
		String Name2 = item2.getName();
		// Negating compareTo reverses the order. For example, "b" against "a" gives -1, so "b"
		// sorts first.
		return (null == Name1 || null == Name2) ? 0 : (Name1.compareTo(Name2) * -1);
	}
}
