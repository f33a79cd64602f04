/*
 * Raw Comparator whose kind, fixed at construction, picks both the element type that each call
 * casts to and the order. The shared instances cover kinds 0, 1, 2, 3 and 6. Elements of another
 * type throw ClassCastException, and a kind with no case makes every pair compare equal.
 */
package app.junk;

import com.ralsaren.totalcleaner.AppEntry;

import app.messenger.model.FileEntry;

import java.util.Comparator;


/**
 * Kind fixes the element type and order. The library comparators of the other kinds are kept in
 * src/unbuilt/java/app/junk/ContentComparator.java.
 */
public final class ContentComparator implements Comparator {

	public static final ContentComparator bySize = new ContentComparator(0);

	public static final ContentComparator bySelectionThenLabel = new ContentComparator(1);

	public static final ContentComparator bySmallest = new ContentComparator(2);

	public static final ContentComparator byOldest = new ContentComparator(3);

	public static final ContentComparator byScore = new ContentComparator(6);

	public final int kind;

	public ContentComparator(int kind) {
		this.kind = kind;
	}

	@Override
	public final int compare(Object o1, Object o2) {

		switch (kind) {
		case 0: {
			JunkItem j1 = (JunkItem) o1;
			JunkItem j2 = (JunkItem) o2;
			// The arguments are swapped, so larger JunkItems sort first.
			return Float.compare(j2.size, j1.size);
		}
		case 1: {
			AppEntry a1 = (AppEntry) o1;
			AppEntry a2 = (AppEntry) o2;
			// Selected entries come first: if only a2 is selected, the result is 1 and a1 goes
			// after it. When both have the same selection, labels decide in case-insensitive
			// order.
			return a1.selected == a2.selected ? a1.getLabel().compareToIgnoreCase(a2.getLabel())
					: (a2.selected ? 1 : 0) - (a1.selected ? 1 : 0);
		}
		case 3: {
			FileEntry f1 = (FileEntry) o1;
			FileEntry f2 = (FileEntry) o2;
			return Long.compare(f1.getLastModified(), f2.getLastModified());
		}
		case 2: {
			FileEntry fe1 = (FileEntry) o1;
			FileEntry fe2 = (FileEntry) o2;
			return Long.compare(fe1.getSize(), fe2.getSize());
		}
		case 6: {
			Integer i1 = (Integer) o1;
			Integer i2 = (Integer) o2;
			int score1 = i1.intValue();
			int score2 = i2.intValue();
			// -1 sorts before every other value
			if (score1 == -1) {
				// The other values sort ascending by subtraction; for example, [3, -1, 1] becomes
				// [-1, 1, 3].
				return score2 == -1 ? 0 : -1;
			} else {
				return score2 == -1 ? 1 : i1.intValue() - i2.intValue();
			}
		}
		}
		return 0;
	}
}
