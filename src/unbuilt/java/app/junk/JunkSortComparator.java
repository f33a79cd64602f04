/*
 * Raw Comparator whose kind, fixed at construction, picks the element type that each call casts to
 * and the ordering. Fifteen shared instances cover kinds 0 to 14. Kind 14 has no case and so uses
 * the default, which compares Strings. byName orders FileEntry objects largest first and
 * byMessengerSize orders them newest first, so pick an instance by its case rather than its name.
 */
package app.junk;

import app.messenger.model.FileEntry;
import app.utils.TrackOrders;

import com.ralsaren.totalcleaner.AppEntry;
import com.google.android.exoplayer2.metadata.mp4.SlowMotionData;

import f8.i0_2;

import jc.a0;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sorting.SortOrders;

public final class JunkSortComparator implements Comparator {

	public static final JunkSortComparator bySize = new JunkSortComparator(0);

	public static final JunkSortComparator byAppSize = new JunkSortComparator(1);

	public static final JunkSortComparator byName = new JunkSortComparator(2);

	public static final JunkSortComparator byMessengerSize = new JunkSortComparator(3);

	public static final JunkSortComparator byCount = new JunkSortComparator(4);

	public static final JunkSortComparator byDate = new JunkSortComparator(5);

	public static final JunkSortComparator byExtension = new JunkSortComparator(6);

	public static final JunkSortComparator byCategory = new JunkSortComparator(7);

	public static final JunkSortComparator byGroup = new JunkSortComparator(8);

	public static final JunkSortComparator byPath = new JunkSortComparator(9);

	public static final JunkSortComparator byChildren = new JunkSortComparator(10);

	public static final JunkSortComparator byModified = new JunkSortComparator(11);

	public static final JunkSortComparator byFormat = new JunkSortComparator(12);

	public static final JunkSortComparator byKind = new JunkSortComparator(13);

	public static final JunkSortComparator byLabel = new JunkSortComparator(14);

	public final int kind;

	public JunkSortComparator(int kind) {
		this.kind = kind;
	}

	@Override
	public final int compare(Object o1, Object o2) {

		switch (kind) {
		default: {
			String s1 = (String) o1;
			String s2 = (String) o2;
			// Natural String order, used by byLabel and by any kind without a case.
			return s1.compareTo(s2);
		}
		case 1: {
			AppEntry a1 = (AppEntry) o1;
			AppEntry a2 = (AppEntry) o2;
			// Oldest timestamp first.
			return Long.compare(a1.timestamp, a2.timestamp);
		}
		case 13: {
			je.c_2 first = (je.c_2) o1;
			je.c_2 second = (je.c_2) o2;
			// Elements whose s() is true come first; otherwise they are ordered by u().q(),
			// ascending.
			return first.s() && !second.s() ? -1
					: second.s() && !first.s() ? 1 : Integer.compare(first.u().q(), second.u().q());
		}
		case 6: {
			i0_2 first = (i0_2) o1;
			i0_2 second = (i0_2) o2;
			// Higher h comes first.
			return second.h - first.h;
		}
		case 8: {
			List list1 = (List) o1;
			List list2 = (List) o2;
			// Chains the comparisons: first the lists' largest elements under one pair of orders,
			// then the list sizes, then the largest elements under a second pair of orders, with
			// f() giving the result.
			return com.google.common.collect.k_2.a
					.c((q9.c_2.i_2) Collections.max(list1, SortOrders.firstTrackOrder),
							(q9.c_2.i_2) Collections.max(list2, byPath), ContentComparator.byCategory)
					.a(list1.size(), list2.size())
					.c((q9.c_2.i_2) Collections.max(list1, TrackOrders.trackOrder),
							(q9.c_2.i_2) Collections.max(list2, SortOrders.secondTrackOrder), byChildren)
					.f();
		}
		case 11: {
			a0.c_2 first = (a0.c_2) o1;
			a0.c_2 second = (a0.c_2) o2;
			return first.a().compareTo(second.a());
		}
		case 0: {
			JunkItem j1 = (JunkItem) o1;
			JunkItem j2 = (JunkItem) o2;
			// Larger JunkItem first, with sizes compared as floats.
			return Float.compare(j2.size, j1.size);
		}
		case 2: {
			FileEntry fe1 = (FileEntry) o1;
			FileEntry fe2 = (FileEntry) o2;
			// Larger FileEntry first.
			return Long.compare(fe2.getSize(), fe1.getSize());
		}
		case 3: {
			FileEntry f1 = (FileEntry) o1;
			FileEntry f2 = (FileEntry) o2;
			// Newest modification time first.
			return Long.compare(f2.getLastModified(), f1.getLastModified());
		}
		case 4: {
			f7.b_2 x1 = (f7.b_2) o1;
			f7.b_2 x2 = (f7.b_2) o2;
			return x1.a(x2);
		}
		case 5: {
			SlowMotionData.Segment s1 = (SlowMotionData.Segment) o1;
			SlowMotionData.Segment s2 = (SlowMotionData.Segment) o2;
			// Orders by a, then by b, then by c.
			return com.google.common.collect.k_2.a.b(s1.a, s2.a).b(s1.b, s2.b).a(s1.c, s2.c).f();
		}
		case 7: {
			List list1 = (List) o1;
			List list2 = (List) o2;
			// Compares the two lists by their largest elements in natural order; an empty list
			// makes Collections.max throw NoSuchElementException.
			return ((q9.c_2.b_2) Collections.max(list1)).compareTo((q9.c_2.b_2) Collections.max(list2));
		}
		case 9:
			// Kinds 9 and 10 delegate to the static c and e of the element type.
			return q9.c_2.i_2.c((q9.c_2.i_2) o1, (q9.c_2.i_2) o2);
		case 10:
			return q9.c_2.i_2.e((q9.c_2.i_2) o1, (q9.c_2.i_2) o2);
		case 12: {
			File file1 = (File) o1;
			File file2 = (File) o2;
			// Reverse order of file names, so b.txt comes before a.txt.
			return file2.getName().compareTo(file1.getName());
		}
		}
	}
}
