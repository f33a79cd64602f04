// Library-only parts of app/junk/ContentComparator.java (ExoPlayer and other library comparators),
// moved here unchanged (PROJECT.md Conventions 1). Never compiled.
package app.junk;

import s9.e0_2;

	/**
	 * Instance of kind 4; like the others here, it works only on elements of the type that its
	 * case casts to.
	 */
	public static final ContentComparator byPath = new ContentComparator(4);

	public static final ContentComparator byRank = new ContentComparator(5);

	public static final ContentComparator byCategory = new ContentComparator(7);

	public static final ContentComparator byGroup = new ContentComparator(8);

	public static final ContentComparator byOrder = new ContentComparator(9);

		/**
		 * Default branch, which byOrder's kind 9 reaches among the instances here: orders e0_2.b_2
		 * by field a, ascending, using subtraction.
		 */
		default: {
			e0_2.b_2 b1 = (e0_2.b_2) o1;
			e0_2.b_2 b2 = (e0_2.b_2) o2;
			return b1.a - b2.a;
		}

		/**
		 * Delegates to the static c of the element type.
		 */
		case 7: {
			q9.c_2.i_2 c1 = (q9.c_2.i_2) o1;
			q9.c_2.i_2 c2 = (q9.c_2.i_2) o2;
			return q9.c_2.i_2.c(c1, c2);
		}

		case 8: {
			com.google.android.exoplayer2.ui.b_2.c_2 x1 = (com.google.android.exoplayer2.ui.b_2.c_2) o1;
			com.google.android.exoplayer2.ui.b_2.c_2 x2 = (com.google.android.exoplayer2.ui.b_2.c_2) o2;
			// Higher b comes first; ties go by c, then by d, each in natural order.
			int z = Integer.compare(x2.b, x1.b);
			if (z == 0) {
				z = x1.c.compareTo(x2.c);
				if (z == 0)
					z = x1.d.compareTo(x2.d);
			}
			return z;
		}

		case 4: {
			h9.b_2.a_2 a1 = (h9.b_2.a_2) o1;
			h9.b_2.a_2 a2 = (h9.b_2.a_2) o2;
			// The arguments are swapped, so higher b sorts first.
			return Integer.compare(a2.b, a1.b);
		}

		case 5: {
			p9.f_2.b_2 a1 = (p9.f_2.b_2) o1;
			p9.f_2.b_2 a2 = (p9.f_2.b_2) o2;
			// Ascending by the nested a.b.
			return Integer.compare(a1.a.b, a2.a.b);
		}
