package com.alsania.view;

import com.alsania.domain.ContactBean;

import java.util.Comparator;

/**
 * Orders contacts by index letter with "@" first and "#" last; everything else compares as
 * strings.
 */
public class IndexComparator implements Comparator {

	public int compareIndex(ContactBean c1, ContactBean c2) {

		// When both letters are equal, including specials such as "@" and "@", they compare as
		// equal so the order stays consistent for that pair.
		if (c1.getIndexLetter().equals(c2.getIndexLetter())) {
			return 0;
		} else if (c1.getIndexLetter().equals("@") || c2.getIndexLetter().equals("#")) {
			return -1;
		} else if (c1.getIndexLetter().equals("#") || c2.getIndexLetter().equals("@")) {
			return 1;
		} else {
			return c1.getIndexLetter().compareTo(c2.getIndexLetter());
		}

	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareIndex((ContactBean) o1, (ContactBean) o2);
	}
}
